/*
 * Holds one text message. Incoming objects are read from their "msg" property.
 */
package Message.Common;

import Message.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SmsMessage implements Message {
	private final String _smsMessage;
	private static final String SMS_MESSAGE = "sms";
	private static final String MSG_PROPERTY = "msg";
		
	/**
	 * Expects the object that holds "msg" directly. A missing "msg" makes get return null, so
	 * getAsString throws.
	 */
	public SmsMessage(JsonElement incomingJsonMessage) {
		JsonObject smsMessage = (JsonObject) incomingJsonMessage;
		_smsMessage = smsMessage.get(MSG_PROPERTY).getAsString();
	}
	
	public String getMessage() {
		return _smsMessage;
	}
	
	public MessageType getType() {
		return MessageType.SMS_MESSAGE;
	}
	
	/**
	 * @param message
	 * @return The server formatted sms message to send to the server
	 */
	public static String createResponse(String message) {
		// Nests the text twice, so createResponse("hi") gives {"sms":{"msg":"hi"}}.
		JsonObject sendMsgToFromAnon = new JsonObject();
		sendMsgToFromAnon.addProperty(MSG_PROPERTY, message);
		
		JsonObject newsendMsgToFromAnon = new JsonObject();
		newsendMsgToFromAnon.add(SMS_MESSAGE, sendMsgToFromAnon);
		
		return newsendMsgToFromAnon.toString();
	}	
}
