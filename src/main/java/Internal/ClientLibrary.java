package Internal;

import Exception.ClientLibraryException;
import Exception.ErrorCode;

import Interface.GuiGlue;

import Message.Common.EndConversationMessage;
import Message.Common.PingMessage;
import Message.Common.SmsHdMessage;
import Message.Common.SmsMessage;
import Message.Incoming.AuthResponse;
import Message.Incoming.ErrorMessage;
import Message.Message;
import Message.Message.MessageType;
import Message.Outgoing.AuthRequest;
import Message.Outgoing.GetHelpRequest;
import Message.Outgoing.LogoutMessage;
import Message.Outgoing.RTARequest;
import Message.Outgoing.TransferRequest;

import User.CustomerBean;
import User.HdAgentBean;
import User.User;

import java.io.IOException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/*
 * This is class that should be instantiated when initializing the client.
 */
public class ClientLibrary

{
    /**
     * Holds only constant keys and builds a new parser on each call, so one instance can serve
     * every ClientLibrary and thread.
     */
    private static final MessageDeserializer DESERIALIZER = new MessageDeserializer();
    private final Network _network;
    private final GuiGlue _guiGlue;
    private Thread _incomingMessageHandler;
    private User _user;
    /**
     * Set and cleared only through conversationStarted and conversationEnded. GateKeeper reads it
     * to allow SMS, ending a conversation, transfer and ready-to-accept.
     */
    private boolean _inConversation = false;

    /*
    * Constructor
    */
    public ClientLibrary(String ip, int port, GuiGlue glue) throws ClientLibraryException
    {
        // The trust store properties are JVM-wide. They must be set before
        // SSLSocketFactory.getDefault first runs, because the default SSL context reads them only
        // once.
        try {

            // Points SSL at the trust store holding the server cert
            System.setProperty("javax.net.ssl.trustStore","truststore.jks");
            System.setProperty("javax.net.ssl.trustStorePassword","<truststore-password>");

            // Creates new socket.
            SSLSocketFactory sslSocketfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
            SSLSocket socket = (SSLSocket) sslSocketfactory.createSocket(ip, port);

            // Creates the new network interface for this session.
            socket.startHandshake(); //Send initial handshake to server
            // The handshake completes first, so a server certificate the trust store rejects fails
            // here as an IOException and becomes NO_SERVER_CONNECTION.
            _network = new Network(socket);

            _guiGlue = glue;

            // The ping round trip runs last, after _guiGlue is set. Its failures surface as
            // INTERNAL_ERROR or UNEXPECTED_MESSAGE, not NO_SERVER_CONNECTION.
            sendPing();
        }
        catch (IOException e) {
            e.printStackTrace(System.out);
            throw new ClientLibraryException(ErrorCode.NO_SERVER_CONNECTION, e);
        }
    }

    /**
     * Authenticates user and instantiates a new CustomerBean.
     *
     * @param displayName The name for the client
     * @throws ClientLibraryException Unable to establish socket connection with Server
     * @throws ClientLibraryException The server has thrown an exception
     *
     * @return An instance of ClientLibrary::ClientActions
     */
    public ClientActions startAsCustomer(String displayName) throws ClientLibraryException
    {
        try {
            // The reply is read here on the caller's thread. The receiver thread starts only after
            // success, so it cannot consume the authentication response.
            String authRequest = AuthRequest.createAuthRequest(displayName);

            // Send authentication request.
            _network.sendMessage(authRequest);

            // Retrieve server response
            String jsonString = _network.retrieveIncomingMessage();

            Message incomingMessage = DESERIALIZER.deserializeMessage(jsonString);

            switch(incomingMessage.getType())
            {
                case AUTH_RESPONSE:
                    AuthResponse authResponse = (AuthResponse) incomingMessage;

                    String id = authResponse.getId();

                    CustomerBean customer = new CustomerBean(id, displayName);
                    _user = customer;

                    // The GUI learns the id before any incoming message is dispatched to it.
                    _guiGlue.authenticationComplete(id, displayName);
                    // Authentication successful, begin incoming message handler.
                    _incomingMessageHandler = new Thread(new IncomingMessageReciever(this, _network, _guiGlue));
                    _incomingMessageHandler.start();
                    break;
                // A server error goes to the GUI, _user is not set and no receiver starts, so
                // GateKeeper keeps refusing user-only actions.
                case ERROR:
                    ErrorMessage errorMessage = (ErrorMessage) incomingMessage;

                    int errorCode = errorMessage.getCode();
                    String errorMsg = errorMessage.getMessage();

                    _guiGlue.errorAlert(errorCode, errorMsg);
                break;
                default:
                    // Any other reply type, such as a ping, is treated as a protocol error.
                    throw new ClientLibraryException(ErrorCode.UNEXPECTED_MESSAGE);
            } // ENDSWITCH
        } catch(IOException e) {
            throw new ClientLibraryException(ErrorCode.INTERNAL_ERROR, e);
        } // ENDTRYCATCH

        // Returns user a message controller
        return new ClientActions();
    } // ENDMETHOD startAsCustomer

    /**
     * Authenticates user and instantiates a new HdAgentBean
     *
     * @param username username of login. Should match display name as a courtsey.
     * @param password to be included with username to help authenticate user.
     * @throws ClientLibraryException Unable to establish socket connection with server
     * @throws ClientLibraryException The server has thrown an exception
     *
     * @return An instance of ClientLibrary::ClientActions
     */
    public ClientActions startAsAgent(String username, String password) throws ClientLibraryException
    {
        try {
            // Same flow as startAsCustomer, except that the display name comes from the server
            // reply rather than from an argument.
            String authRequest = AuthRequest.createAuthRequest(username,password);

            // Send authentication request.
            _network.sendMessage(authRequest);

            // Retrieve server response
            String jsonString = _network.retrieveIncomingMessage();

            Message incomingMessage = DESERIALIZER.deserializeMessage(jsonString);

            switch(incomingMessage.getType())
            {
                case AUTH_RESPONSE:
                    AuthResponse authResponse = (AuthResponse) incomingMessage;

                    String id = authResponse.getId();
                    String displayName = authResponse.getDisplayName();

                    HdAgentBean hdAgent = new HdAgentBean(id, displayName);
                    _user = hdAgent;

                    _guiGlue.authenticationComplete(id, displayName);
                    // Authentication successful, begin incoming message handler.
                    _incomingMessageHandler = new Thread(new IncomingMessageReciever(this, _network, _guiGlue));
                    _incomingMessageHandler.start();
                break;
                case ERROR:
                    ErrorMessage errorMessage = (ErrorMessage) incomingMessage;

                    int errorCode = errorMessage.getCode();
                    String errorMsg = errorMessage.getMessage();

                    _guiGlue.errorAlert(errorCode, errorMsg);
                break; // ENDCASE
                default:
                    throw new ClientLibraryException(ErrorCode.UNEXPECTED_MESSAGE);
            } // ENDSWITCH
        } catch(IOException e) {
            throw new ClientLibraryException(ErrorCode.INTERNAL_ERROR, e);
        } // ENDTRYCATCH

        // Returns user a message controller
        return new ClientActions();
    } // ENDMETHOD startAsAgent

    /**
     * Closes the current socket and cleans up after ClientLibrary
     */
    public void quit() throws ClientLibraryException
    {
        // Leaves _user and _inConversation unchanged.
        _network.close();
    } // ENDMETHOD quit

    /**
     * Null until an authentication succeeds, and again after logout. GateKeeper treats null as not
     * logged in.
     */
    public User getUser() { return _user; }

    /*
     * Pings the server to make sure it can be reached and is properly communicating with
     * the ClientLibrary
     */
    private void sendPing() throws ClientLibraryException
    {
        try {
            String pingMsg = PingMessage.generatePing();

            _network.sendMessage(pingMsg);

            // Retrieve server response
            String jsonString = _network.retrieveIncomingMessage();

            Message incomingMessage = DESERIALIZER.deserializeMessage(jsonString);

            // Only a PING reply is accepted. This runs before any login, while no receiver thread
            // is reading the connection.
            switch(incomingMessage.getType())
            {
                case PING:
                    break;
                default:
                    throw new ClientLibraryException(ErrorCode.UNEXPECTED_MESSAGE);
            }
        } catch (IOException e) {
            throw new ClientLibraryException(ErrorCode.INTERNAL_ERROR, e);
        }
    }

    public GuiGlue getGlue() { return _guiGlue; }

    public void conversationEnded()
    {
        _inConversation = false;
    }

    public void conversationStarted()
    {
        _inConversation = true;
    }

    public boolean isInConversation() { return _inConversation; }

    /**
     * Every action asks GateKeeper first. A refused action sends nothing, and the GUI gets
     * errorAlert instead.
     */
    public class ClientActions
    {
        /**
         * Instantiation restrictions
         */
        private ClientActions() { /* Disable Instantiation */ }

        /**
         * Sends SMS messages to opposite end of conversation.
         *
         * @param message The message contents
         */
        public void sendMessage(String message)
        {
            if( GateKeeper.grantAccess(ClientLibrary.this, MessageType.SMS_MESSAGE) )
            {
                String jsonMessage = SmsMessage.createResponse(message);
                _network.sendMessage(jsonMessage);
            } // ENDIF
        } // ENDMETHOD sendMessage

        /**
         * Sends SMS messages to specified HdAgent.
         *
         * @param toId The recipient's ID
         * @param message The message contents
         */
        public void sendHdMessage(String toId, String message)
        {
            if( GateKeeper.grantAccess(ClientLibrary.this, MessageType.SMS_HD) )
            {
                String jsonMessage = SmsHdMessage.createResponse(toId,message);
                _network.sendMessage(jsonMessage);
            } // ENDIF
        } // ENDMETHOD sendHdMessage

        public void endConversation()
        {
            if( GateKeeper.grantAccess(ClientLibrary.this, MessageType.END_CONVERSATION) )
            {
                // The flag is cleared before sending, so any later SMS or end request is refused
                // locally at once.
                conversationEnded();
                String jsonMessage = EndConversationMessage.createResponse();
                _network.sendMessage(jsonMessage);
            } // ENDIF
        } // ENDMETHOD endConversation

        public void readyToGetHelp()
        {
            if( GateKeeper.grantAccess(ClientLibrary.this, MessageType.GET_HELP_REQUEST) )
            {
                String jsonMessage = GetHelpRequest.createResponse();
                _network.sendMessage(jsonMessage);
            } // ENDIF
        } // ENDMETHOD readyToGetHelp

        public void readyToHelp()
        {
            if( GateKeeper.grantAccess(ClientLibrary.this, MessageType.READY_TO_ACCEPT) )
            {
                String jsonMessage = RTARequest.createResponse();
                _network.sendMessage(jsonMessage);
            } // ENDIF
        } // ENDMETHOD readyToHelp

        public void transfer(String id)
        {
            // Allowed only for an agent who is currently in a conversation.
            if( GateKeeper.grantAccess(ClientLibrary.this, MessageType.TRANSFER_REQUEST) )
            {
                String jsonMessage = TransferRequest.generateRequest(id);
                _network.sendMessage(jsonMessage);
            }
        } // ENDMETHOD transfer

        public void logout()
        {
            if( GateKeeper.grantAccess(ClientLibrary.this, MessageType.LOGOUT) )
            {
                String jsonMessage = LogoutMessage.createResponse();
                // The logout request is sent before _user is cleared and the receiver is
                // interrupted. The interrupt ends the receiver when it is waiting in join on a
                // handler thread.
                _network.sendMessage(jsonMessage);

                // Clean up the user settings
                _user = null;

                // Halt the IMR
                _incomingMessageHandler.interrupt();
            } // ENDIF
        } // ENDMETHOD logout
    } // ENDINNER CLASS
} // ENDCLASS
