/*
 * Turns one raw line received from the server into GUI and client-library calls. run deserializes
 * the string, switches on its type, casts to the matching message class and passes the fields to
 * GuiGlue. Ending a conversation and completing a transfer also notify ClientLibrary first. A
 * ClientLibraryException is printed and the message is dropped.
 */
package Internal;

import Exception.ClientLibraryException;
import Exception.ErrorCode;

import Interface.GuiGlue;

import Message.Common.SmsHdMessage;
import Message.Common.SmsMessage;
import Message.Incoming.CustomerTransferAlert;
import Message.Incoming.ErrorMessage;
import Message.Incoming.HdAgentListResponse;
import Message.Incoming.NewConversationMessage;
import Message.Message;

import User.HdAgentBean;

import java.util.List;

public class MessageHandler implements Runnable {

	private final ClientLibrary _clientLibrary;
	private final String _currentMessage;
	private final GuiGlue _guiGlue;
	/**
	 * Static, so one deserializer instance is shared by every handler.
	 */
	private static final MessageDeserializer DESERIALIZER = new MessageDeserializer();

	public MessageHandler(ClientLibrary clientLibrary, String receivedMessage, GuiGlue guiGlue) {
		_clientLibrary = clientLibrary;
		_currentMessage = receivedMessage;
		_guiGlue = guiGlue;
	}

	@Override
	public void run() {
		try {
			Message message = DESERIALIZER.deserializeMessage(_currentMessage);

			// Each cast below relies on the deserializer returning the class whose getType gives
			// that constant, as each shown message class does.
			switch (message.getType()) {
			case SMS_MESSAGE:
				SmsMessage smsMessage = (SmsMessage) message;
				String smsMsg = smsMessage.getMessage();
				_guiGlue.incomingSms(smsMsg);
				break;
			case END_CONVERSATION:
				// ClientLibrary is updated before the GUI callback runs.
				_clientLibrary.conversationEnded();
				_guiGlue.endConversation();
				break;
			case NEW_CONVERSATION:
				NewConversationMessage newConversation = (NewConversationMessage) message;
				String id = newConversation.getId();
				String displayName = newConversation.getDisplayName();
				Boolean transfer = newConversation.getTransfer();
				// As in the end case, the library records the start before the GUI is shown the
				// new conversation.
				_clientLibrary.conversationStarted();
				_guiGlue.newConversation(id, displayName, transfer);
				break;
			case HD_AGENT_LIST_RESPONSE:
						HdAgentListResponse hdAgentListResponse = (HdAgentListResponse) message;
				List<HdAgentBean> agents = hdAgentListResponse.getAgents();
				_guiGlue.hdAgentList(agents);
				break;
			case SMS_HD:
				SmsHdMessage smsHdMessage = (SmsHdMessage) message;
				String from = smsHdMessage.getFrom();
				String fromDisplay = smsHdMessage.getFromDisplay();
				String smsHdMsg = smsHdMessage.getMsg();
				_guiGlue.incomingSmsHD(from, fromDisplay, smsHdMsg);
				break;
			case TRANSFER_RESPONSE:
				_clientLibrary.conversationEnded();
				_guiGlue.transferComplete();
				break;
			case ERROR:
				ErrorMessage errorMessage = (ErrorMessage) message;
				int errorCode = errorMessage.getCode();
				String errorMsg = errorMessage.getMessage();
				_guiGlue.errorAlert(errorCode, errorMsg);
				break;
			case USER_TRANSFER_ALERT:
				CustomerTransferAlert userTransferMessage = (CustomerTransferAlert) message;
				// id and displayName were declared in the NEW_CONVERSATION case. A switch shares
				// one scope, so they are reassigned here; declaring them again would not compile.
				id = userTransferMessage.getId();
				displayName = userTransferMessage.getDisplayName();
				_guiGlue.customerTransfered(id, displayName);
				break;
			default:
				// Types without a case, such as PING or AUTH_RESPONSE, end up here. The exception
				// is caught just below, so the line is only logged.
				throw new ClientLibraryException(ErrorCode.UNRECOGNIZED_MESSAGE, _currentMessage);
			}
		} catch (ClientLibraryException e) {
			System.out.println("Couldn't understand: " + _currentMessage);
			// if you get an error deciphering a message, which shouldn't happen,
			// then just ignore it for now
		}
	}
}
