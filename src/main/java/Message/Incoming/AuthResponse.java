/*
 * Reads the id and display name that the server returns after authentication, both as strings.
 */
package Message.Incoming;

import Message.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AuthResponse implements Message {
	private final static String ID_PROPERTY = "id";
	private final static String DISPLAY_NAME_PROPERTY = "displayName";
	
	private final String _id;
	private final String _displayName;

	/**
	 * Throws if the element is not an object or if either property is missing.
	 */
	public AuthResponse(JsonElement incomingJsonMessage) {
		JsonObject authRequestMessage = (JsonObject) incomingJsonMessage;
		_id = authRequestMessage.get(ID_PROPERTY).getAsString();
		_displayName = authRequestMessage.get(DISPLAY_NAME_PROPERTY).getAsString();
	}

	public String getId() {
		return _id;
	}

	public String getDisplayName() {
		return _displayName;
	}
	
	public MessageType getType() {
		return MessageType.AUTH_RESPONSE;
	}
	
}
