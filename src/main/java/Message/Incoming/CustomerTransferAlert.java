/*
 * Reports that a customer was transferred. It keeps the customer's id and display name, read as
 * strings from a JSON object.
 */
package Message.Incoming;

import Message.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class CustomerTransferAlert implements Message {
	private static final String DISPLAY_NAME_PROPERTY = "displayName";
	private static final String ID_PROPERTY = "id";
	private final String _displayName;
	private final String _id;

	/**
	 * Both properties are required; a missing one makes get return null, and getAsString then
	 * throws.
	 */
	public CustomerTransferAlert(JsonElement incomingJsonMessage) {
		JsonObject anonUserDetailsObj = (JsonObject) incomingJsonMessage;
		_displayName = anonUserDetailsObj.get(DISPLAY_NAME_PROPERTY).getAsString();
		_id = anonUserDetailsObj.get(ID_PROPERTY).getAsString();
	}

	public String getDisplayName() {
		return _displayName;
	}

	public String getId() {
		return _id;
	}

	public MessageType getType() {
		return MessageType.USER_TRANSFER_ALERT;
	}
	
}
