/*
 * Holds a server error as a numeric code plus text.
 */
package Message.Incoming;

import Message.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ErrorMessage implements Message {
	/**
	 * The numeric code is stored under the key "id", not under a key named after the code.
	 */
	private static final String ERROR_CODE_PROPERTY = "id";
	private static final String MSG_PROPERTY = "msg";
	private int _errorCode;
	private String _errorMessage;
	
	public ErrorMessage(JsonElement incomingJsonMessage) {
		JsonObject errorMessage = (JsonObject) incomingJsonMessage;
		// getAsInt throws if the value is not numeric.
		_errorCode = errorMessage.get(ERROR_CODE_PROPERTY).getAsInt();
		_errorMessage = errorMessage.get(MSG_PROPERTY).getAsString();
	}
	
	public int getCode() {
		return _errorCode;
	}
	
	public String getMessage() {
		return _errorMessage;
	}
	
	public MessageType getType() {
		return MessageType.ERROR;
	}
}
