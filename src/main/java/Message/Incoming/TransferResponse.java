/*
 * Signals that a transfer finished; it carries no fields.
 */
package Message.Incoming;

import Message.Message;

import com.google.gson.JsonElement;

public class TransferResponse implements Message {

	public TransferResponse(JsonElement transferResponse) {
	}
	
	public MessageType getType() {
		return MessageType.TRANSFER_RESPONSE;
	}

}
