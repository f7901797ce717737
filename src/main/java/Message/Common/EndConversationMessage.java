/*
 * Represents the end of a conversation. The incoming payload is ignored, and createResponse builds
 * the outgoing request {"endConversation":true}.
 */
package Message.Common;

import Message.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class EndConversationMessage implements Message {
	private static final String END_CONVERSATION = "endConversation";

	/**
	 * The argument is accepted but not read.
	 */
	public EndConversationMessage(JsonElement endConversation) {
	}
	
	public MessageType getType() {
		return MessageType.END_CONVERSATION;
	}
	
	/**
	 * @return The server formatted endConversation request to send to the server
	 */
	public static String createResponse() {
		JsonObject endConvoRequest = new JsonObject();
		endConvoRequest.addProperty(END_CONVERSATION, true);
		
		return endConvoRequest.toString();	
	}	
}
