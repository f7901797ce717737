/*
 * Carries a message exchanged between agents. The constructor reads the sender, the text and the
 * sender's display name from a JSON object. createResponse wraps the recipient and the text, so
 * createResponse("a1","hi") gives {"smsHD":{"to":"a1","sms":"hi"}}.
 */
package Message.Common;

import Message.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SmsHdMessage implements Message {
	private static final String SMS_HD_MESSAGE = "smsHD";
	private static final String SMS_PROPERTY = "sms";
	private static final String FROM_PROPERTY = "from";
	private static final String FROM_DISPLAY_PROPERTY = "fromDisplay";
	private static final String TO_PROPERTY = "to";
	
	private final String _msg;
	private final String _from;
	private final String _fromDisplay;
	
	/**
	 * A non-object element fails the cast. A missing property makes get return null, so
	 * getAsString throws.
	 */
	public SmsHdMessage(JsonElement incomingJsonMessage) {
		JsonObject hdToHdRequestObj = (JsonObject) incomingJsonMessage;
		_from = hdToHdRequestObj.get(FROM_PROPERTY).getAsString();
		_msg = hdToHdRequestObj.get(SMS_PROPERTY).getAsString();
		_fromDisplay = hdToHdRequestObj.get(FROM_DISPLAY_PROPERTY).getAsString();
	}
	
	public String getFrom() {
		return _from;
	}
	
	public String getMsg() {
		return _msg;
	}	
	
	/**
	 * The incoming and outgoing forms share the "sms" key. Outgoing uses "to" where incoming has
	 * "from" and "fromDisplay".
	 */
	public static String createResponse(String to, String message) {
		JsonObject sendHdMessage = new JsonObject();
		sendHdMessage.addProperty(TO_PROPERTY, to);
		sendHdMessage.addProperty(SMS_PROPERTY, message);
		
		JsonObject newsendHdMessage = new JsonObject();
		newsendHdMessage.add(SMS_HD_MESSAGE, sendHdMessage);
		
		return newsendHdMessage.toString();
	}
	
	public MessageType getType() {
		return MessageType.SMS_HD;
	}

	public String getFromDisplay() {
		return _fromDisplay;
	}
}
