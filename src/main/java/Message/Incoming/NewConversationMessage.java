/*
 * Announces a new conversation with the customer's id, display name and a flag that marks it as a
 * transfer.
 */
package Message.Incoming;

import Message.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class NewConversationMessage implements Message {
	private static final String DISPLAY_NAME_PROPERTY = "displayName";
	private static final String ID_PROPERTY = "id";
	private static final String TRANSFER_PROPERTY = "transfer";
	private final String _displayName;
	private final String _id;
	private final Boolean _transfer;

	public NewConversationMessage(JsonElement newConversation) {
		JsonObject anonUserDetailsObj = (JsonObject) newConversation;
		_displayName = anonUserDetailsObj.get(DISPLAY_NAME_PROPERTY).getAsString();
		_id = anonUserDetailsObj.get(ID_PROPERTY).getAsString();
		// getAsBoolean yields a primitive that is boxed, so _transfer is never null once
		// construction succeeds.
		_transfer = anonUserDetailsObj.get(TRANSFER_PROPERTY).getAsBoolean();
	}

	public String getDisplayName() {
		return _displayName;
	}

	public String getId() {
		return _id;
	}
	
	public Boolean getTransfer() {
		return _transfer;
	}

	public MessageType getType() {
		return MessageType.NEW_CONVERSATION;
	}
	
}
