package Message.Common;

import Message.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PingMessage implements Message {
	private static final String PING_PROPERTY = "ping";
	
	/**
	 * The payload is not read. Only the message type matters.
	 */
	public PingMessage(JsonElement jsonObj) {
	}

	/**
	 * @return - The server formatted ping request to send to the server
	 */
	public static String generatePing() {
		// Produces {"ping":true}.
		JsonObject jsonPing = new JsonObject();
		jsonPing.addProperty(PING_PROPERTY, true);
		return jsonPing.toString();
	}
	
	public MessageType getType() {
		return MessageType.PING;
	}
	
}
