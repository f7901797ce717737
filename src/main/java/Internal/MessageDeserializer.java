/*
 * Called by ClientLibrary to read the replies to ping and login requests. Each call parses the
 * text, looks up every known key, then builds the message for the first key found in a fixed
 * priority order. Text with none of the keys fails with UNRECOGNIZED_MESSAGE carrying the raw
 * JSON.
 */
package Internal;

import Exception.ClientLibraryException;
import Exception.ErrorCode;

import Message.Common.EndConversationMessage;
import Message.Common.PingMessage;
import Message.Common.SmsHdMessage;
import Message.Common.SmsMessage;
import Message.Incoming.AuthResponse;
import Message.Incoming.CustomerTransferAlert;
import Message.Incoming.ErrorMessage;
import Message.Incoming.HdAgentListResponse;
import Message.Incoming.NewConversationMessage;
import Message.Incoming.TransferResponse;
import Message.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Maps a server JSON object to a Message by the top-level key it contains. That key's value is
 * passed to the matching message constructor.
 */
public class MessageDeserializer
{
    /**
     * Top-level key names the server uses to mark the message type.
     */
    private static final String PING = "ping";
    private static final String AUTHENTICATION_RESPONSE = "authenticationResponse";
    private static final String SMS_MESSAGE = "sms";
    private static final String END_CONVERSATION = "endConversation";
    private static final String HD_AGENT_LIST_RESPOPNSE = "HDAgentListResponse";
    private static final String SMS_HD = "smsHD";
    private static final String TRANSFER_RESPONSE = "transferResponse";
    private static final String ERROR_RESPONSE = "error";
    private static final String NEW_CONVERSATION_MESSAGE = "newConversation";
    private static final String USER_TRANSFER_ALERT = "userTransferAlert";

    public Message deserializeMessage(String jsonMessage) throws ClientLibraryException
    {
        // Unpack JSON message
        JsonObject rcvdJsonMessage = new JsonParser().parse(jsonMessage).getAsJsonObject();


        // Message variables for deserialization
        JsonElement ping;
        JsonElement authResponse;
        JsonElement hdAgentListResponse;
        JsonElement smsHd;
        JsonElement smsMessage;
        JsonElement transferResponse;
        JsonElement endConversation;
        JsonElement error;
        JsonElement newConversation;
        JsonElement userTransferAlert;

        // Parsing happens above, outside this block, so malformed JSON or a top level that is not
        // an object raises Gson's own unchecked exception, not ClientLibraryException.
        try
        {
            // Absent keys give null, which the chain below tests.
            ping = rcvdJsonMessage.get(PING);
            authResponse = rcvdJsonMessage.get(AUTHENTICATION_RESPONSE);
            hdAgentListResponse = rcvdJsonMessage.get(HD_AGENT_LIST_RESPOPNSE);
            smsHd = rcvdJsonMessage.get(SMS_HD);
            smsMessage = rcvdJsonMessage.get(SMS_MESSAGE);
            transferResponse = rcvdJsonMessage.get(TRANSFER_RESPONSE);
            endConversation = rcvdJsonMessage.get(END_CONVERSATION);
            error = rcvdJsonMessage.get(ERROR_RESPONSE);
            newConversation = rcvdJsonMessage.get(NEW_CONVERSATION_MESSAGE);
            userTransferAlert = rcvdJsonMessage.get(USER_TRANSFER_ALERT);

            Message deserializedMessage;

            // If several keys are present, the first match in this order wins, which differs from
            // the lookup order above. For example, an object holding both "sms" and "error"
            // becomes an SmsMessage.
            if(ping != null)
            {
                deserializedMessage = new PingMessage(ping);
            } else if (authResponse != null) {
                deserializedMessage = new AuthResponse(authResponse);
            } else if (smsMessage != null) {
                deserializedMessage = new SmsMessage(smsMessage);
            } else if (endConversation != null) {
                deserializedMessage = new EndConversationMessage(endConversation);
            } else if (newConversation != null) {
                deserializedMessage = new NewConversationMessage(newConversation);
            } else if (error != null) {
                deserializedMessage = new ErrorMessage(error);
            } else if (hdAgentListResponse != null) {
                deserializedMessage = new HdAgentListResponse(hdAgentListResponse);
            } else if (smsHd != null) {
                deserializedMessage = new SmsHdMessage(smsHd);
            } else if (transferResponse != null) {
                deserializedMessage = new TransferResponse(transferResponse);
            } else if (userTransferAlert != null) {
                deserializedMessage = new CustomerTransferAlert(userTransferAlert);
            } else {
                // If reference deserialization fails, throw exception.
                throw new ClientLibraryException(ErrorCode.UNRECOGNIZED_MESSAGE,jsonMessage);
            } // ENDIF

            return deserializedMessage;
        } catch (NullPointerException e) {
            throw new ClientLibraryException(ErrorCode.UNRECOGNIZED_MESSAGE,jsonMessage);
        }
    } // ENDMETHOD deserializeMessage
}
