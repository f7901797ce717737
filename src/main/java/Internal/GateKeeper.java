package Internal;

import Exception.ClientLibraryException;
import Exception.ErrorCode;

import Message.Message.MessageType;

import User.CustomerBean;
import User.HdAgentBean;
import User.User;

/**
 * Checks run on the caller's thread. A refusal is reported to the GUI and returned as false rather
 * than thrown.
 */
public class GateKeeper
{
    /**
     * Grants clients access to requested operation based on what state they are in,
     * and what kind of user they are.
     *
     * @param clientLibrary The clientLibrary to be tested.
     * @param messageType The operation being requested.
     * @return true if grant access was successful, false otherwise.
     *
     * @see MessageType
     */
    public static boolean grantAccess(ClientLibrary clientLibrary, MessageType messageType)
    {
        try
        {
            // SMS_HD intentionally falls through to HD_AGENT_LIST_REQUEST so both share the agent
            // check. Message types with no case are granted without any check.
            User client = clientLibrary.getUser();

            // User type 1 is an HD agent, user type 0 is a customer.
            switch (messageType)
            {
                // Permissions to send SMS_HD is reserved for HD agents.
                case SMS_HD:

                // Permissions to recieve list of HD agents is reserved for HD agents.
                case HD_AGENT_LIST_REQUEST:
                    // If client is not an HD agent, revoke persmission.
                    if (!((client != null) && (client.getType() == HdAgentBean.TYPE)))
                        throw new ClientLibraryException(ErrorCode.ACCESS_DENIED);
                break;

                // Permissions to do a get help request is reserved for customers.
                case GET_HELP_REQUEST:
                    if (!((client != null) && (client.getType() == CustomerBean.TYPE)))
                        throw new ClientLibraryException(ErrorCode.ACCESS_DENIED);
                break;

                // Permissions to logout is reserved for customers and HD agents
                case LOGOUT:
                    if (clientLibrary.getUser() == null)
                        throw new ClientLibraryException(ErrorCode.NOT_LOGGED_IN);
                break;

                // Permissions to send a ready to accept request is reserved for HD agents.
                case READY_TO_ACCEPT:
                    // Agents may announce readiness only while not in a conversation, whereas
                    // transfer below requires being in one.
                    if (!((client != null) &&
                          (client.getType() == HdAgentBean.TYPE) &&
                          !clientLibrary.isInConversation()))
                        throw new ClientLibraryException(ErrorCode.ACCESS_DENIED);
                break;

                // Permissions to do a transfer request are reserved for HD agents.
                case TRANSFER_REQUEST:
                    if (!((client != null) &&
                          (client.getType() == HdAgentBean.TYPE) &&
                          clientLibrary.isInConversation()))
                        throw new ClientLibraryException(ErrorCode.ACCESS_DENIED);
                break;

                // Permission to send an SMS or to end a conversation is only given when in a conversation.
                case SMS_MESSAGE:
                case END_CONVERSATION:
                    // Only the conversation flag is checked here, not the user type, so customers
                    // and agents alike may send or end.
                    if (!clientLibrary.isInConversation())
                        throw new ClientLibraryException(ErrorCode.ACCESS_DENIED);
                break;
            } // ENDSWITCH
        } catch (ClientLibraryException e) {
            // Notifiy GUI that permission was not granted.
            clientLibrary.getGlue().errorAlert(e.getError().getCode(),e.getMessage());
            // The GUI gets the description as text, for example "Access Denied." with code 0x9005.
            return false;
        } // ENDTRYCATCH

        return true;
    } // ENDMETHOD grantAccess
} // ENDCLASS
