/*
 * Stand-in for the help desk server, which is not part of this project. It speaks the protocol
 * that the client library's Message classes write and read (a TLS socket, one JSON object a line)
 * so that the library, its tests and its example can run. Agents log in from an accounts file of
 * lines "username password display name".
 */
package Server;

import Exception.ErrorCode;
import Exception.ErrorDesc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class HelpDeskServer implements Runnable
{
    private static final String KEYSTORE = "stubs/helpdesk.p12";
    private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

    private final SSLServerSocket _serverSocket;
    /** username -> { id, password, display name } */
    private final Map<String, String[]> _accounts = new LinkedHashMap<String, String[]>();
    private final List<Connection> _connections = new ArrayList<Connection>();
    private final List<Connection> _agents = new ArrayList<Connection>();
    private final List<Connection> _waiting = new ArrayList<Connection>();
    private final List<Connection> _ready = new ArrayList<Connection>();
    private int _nextId;

    public HelpDeskServer(int port, String accountsFile) throws IOException, GeneralSecurityException
    {
        for (String line : Files.readAllLines(Paths.get(accountsFile), StandardCharsets.UTF_8))
        {
            String[] fields = line.trim().split("\\s+", 3);
            if (fields.length == 3)
                _accounts.put(fields[0], new String[] { String.valueOf(++_nextId), fields[1], fields[2] });
        }

        // Its own context: the JVM's default one would fix the trust store before the client sets it.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE))
        {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        _serverSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port);
    } // ENDMETHOD HelpDeskServer

    public int getPort() { return _serverSocket.getLocalPort(); }

    /**
     * Accepts connections until close, each served on a thread of its own.
     */
    @Override
    public void run()
    {
        try
        {
            while (true)
            {
                Connection connection = new Connection(_serverSocket.accept());
                synchronized (this) { _connections.add(connection); }
                new Thread(connection).start();
            }
        }
        catch (IOException e)
        {
            System.out.println("Server stopped.");
        }
    } // ENDMETHOD run

    public synchronized void close() throws IOException
    {
        _serverSocket.close();
        for (Connection connection : _connections)
            connection._socket.close();
    } // ENDMETHOD close

    private static JsonObject wrap(String key, JsonElement value)
    {
        JsonObject message = new JsonObject();
        message.add(key, value);
        return message;
    }

    private static JsonObject person(Connection user)
    {
        JsonObject person = new JsonObject();
        person.addProperty("id", user._id);
        person.addProperty("displayName", user._displayName);
        return person;
    }

    private static void sendError(Connection to, ErrorCode code)
    {
        JsonObject error = new JsonObject();
        error.addProperty("id", code.getCode());
        error.addProperty("msg", new ErrorDesc(code).getDescription());
        to.send(wrap("error", error));
    }

    private static void sendNewConversation(Connection to, Connection with, boolean transfer)
    {
        JsonObject conversation = person(with);
        conversation.addProperty("transfer", transfer);
        to.send(wrap("newConversation", conversation));
    }

    /** Pairs the first waiting customer with the first ready agent while there are both. */
    private void match()
    {
        while (!_waiting.isEmpty() && !_ready.isEmpty())
        {
            Connection customer = _waiting.remove(0);
            Connection agent = _ready.remove(0);
            customer._partner = agent;
            agent._partner = customer;
            sendNewConversation(agent, customer, false);
            sendNewConversation(customer, agent, false);
        }
    }

    private void sendAgentList()
    {
        JsonArray list = new JsonArray();
        for (Connection agent : _agents)
            list.add(person(agent));
        for (Connection agent : _agents)
            agent.send(wrap("HDAgentListResponse", list));
    }

    private void endConversation(Connection user)
    {
        user._partner.send(wrap("endConversation", new JsonPrimitive(true)));
        user._partner._partner = null;
        user._partner = null;
    }

    private void logout(Connection user)
    {
        if (user._partner != null)
            endConversation(user);
        _waiting.remove(user);
        _ready.remove(user);
        user._displayName = null;
        if (_agents.remove(user))
            sendAgentList();
    }

    private void authenticate(Connection user, JsonObject request)
    {
        if (user._displayName != null)
        {
            sendError(user, ErrorCode.ALREADY_LOGGED_IN);
            return;
        }
        boolean agent = request.get("type").getAsInt() == 1;
        if (agent)
        {
            String[] account = _accounts.get(request.get("username").getAsString());
            if (account == null || !account[1].equals(request.get("password").getAsString()))
            {
                sendError(user, ErrorCode.AUTHORIZATION_FAILED);
                return;
            }
            for (Connection other : _agents)
            {
                if (other._id.equals(account[0]))
                {
                    sendError(user, ErrorCode.ALREADY_LOGGED_IN);
                    return;
                }
            }
            user._id = account[0];
            user._displayName = account[2];
        }
        else
        {
            user._id = String.valueOf(++_nextId);
            user._displayName = request.get("displayName").getAsString();
        }
        user._agent = agent;
        user.send(wrap("authenticationResponse", person(user)));
        if (agent)
        {
            _agents.add(user);
            sendAgentList();
        }
    } // ENDMETHOD authenticate

    private void transfer(Connection agent, String toId)
    {
        for (Connection other : _agents)
        {
            if (other != agent && other._id.equals(toId) && other._partner == null && agent._partner != null)
            {
                Connection customer = agent._partner;
                _ready.remove(other);
                agent._partner = null;
                customer._partner = other;
                other._partner = customer;
                agent.send(wrap("transferResponse", new JsonPrimitive(true)));
                sendNewConversation(other, customer, true);
                customer.send(wrap("userTransferAlert", person(other)));
                return;
            }
        }
        sendError(agent, ErrorCode.INVALID_RECIPIENT);
    } // ENDMETHOD transfer

    /**
     * Handles one line from a user. Runs under the server's lock, so the shared state and every
     * connection's output are used by one thread at a time.
     */
    private synchronized void handle(Connection user, String line)
    {
        try
        {
            dispatch(user, new JsonParser().parse(line).getAsJsonObject());
        }
        catch (RuntimeException e)
        {
            // Not JSON, or a message without the fields that its key needs.
            sendError(user, ErrorCode.UNRECOGNIZED_MESSAGE);
        }
    }

    private void dispatch(Connection user, JsonObject message)
    {
        String key = message.keySet().isEmpty() ? "" : message.keySet().iterator().next();
        JsonElement value = message.get(key);

        if (key.equals("ping"))
        {
            user.send(wrap("ping", new JsonPrimitive(true)));
            return;
        }
        if (key.equals("authenticationRequest"))
        {
            authenticate(user, value.getAsJsonObject());
            return;
        }
        if (!key.matches("getHelpRequest|readyToAccept|sms|endConversation|smsHD|transferRequest|logout"))
        {
            sendError(user, ErrorCode.UNRECOGNIZED_MESSAGE);
            return;
        }
        if (user._displayName == null)
        {
            sendError(user, ErrorCode.NOT_LOGGED_IN);
            return;
        }

        switch (key)
        {
            case "getHelpRequest":
                if (user._agent)
                    sendError(user, ErrorCode.ACCESS_DENIED);
                else if (_waiting.contains(user))
                    sendError(user, ErrorCode.ALREADY_IN_QUEUE);
                else if (user._partner != null)
                    sendError(user, ErrorCode.ALREADY_CONNECTED);
                else
                {
                    _waiting.add(user);
                    match();
                }
            break;
            case "readyToAccept":
                if (!user._agent)
                    sendError(user, ErrorCode.ACCESS_DENIED);
                else if (user._partner != null)
                    sendError(user, ErrorCode.ALREADY_CONNECTED);
                else if (!_ready.contains(user))
                {
                    _ready.add(user);
                    match();
                }
            break;
            case "sms":
                if (user._partner == null)
                    sendError(user, ErrorCode.NOT_IN_CONVO);
                else
                    user._partner.send(message);
            break;
            case "endConversation":
                if (user._partner == null)
                    sendError(user, ErrorCode.NOT_IN_CONVO);
                else
                    endConversation(user);
            break;
            case "smsHD":
                if (!user._agent)
                {
                    sendError(user, ErrorCode.ACCESS_DENIED);
                    break;
                }
                String to = value.getAsJsonObject().get("to").getAsString();
                for (Connection agent : _agents)
                {
                    if (agent._id.equals(to))
                    {
                        JsonObject sms = new JsonObject();
                        sms.addProperty("from", user._id);
                        sms.addProperty("fromDisplay", user._displayName);
                        sms.add("sms", value.getAsJsonObject().get("sms"));
                        agent.send(wrap("smsHD", sms));
                        return;
                    }
                }
                sendError(user, ErrorCode.INVALID_RECIPIENT);
            break;
            case "transferRequest":
                if (!user._agent)
                    sendError(user, ErrorCode.ACCESS_DENIED);
                else
                    transfer(user, value.getAsJsonObject().get("id").getAsString());
            break;
            default: // logout
                logout(user);
        } // ENDSWITCH
    } // ENDMETHOD dispatch

    private synchronized void disconnected(Connection user)
    {
        _connections.remove(user);
        if (user._displayName != null)
            logout(user);
    }

    /** One client's socket and what the server knows of its user. */
    private class Connection implements Runnable
    {
        private final Socket _socket;
        private final PrintWriter _out;
        private String _id;
        private String _displayName; // null while not logged in
        private boolean _agent;
        private Connection _partner;

        private Connection(Socket socket) throws IOException
        {
            _socket = socket;
            _out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        }

        private void send(JsonObject message)
        {
            _out.println(message.toString());
        }

        @Override
        public void run()
        {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(_socket.getInputStream(), StandardCharsets.UTF_8)))
            {
                String line;
                while ((line = in.readLine()) != null)
                    handle(this, line);
            }
            catch (IOException e)
            {
                // The client went away: the same as a closed stream.
            }
            finally
            {
                disconnected(this);
                try { _socket.close(); } catch (IOException e) { }
            }
        }
    } // ENDINNER CLASS

    /**
     * Runs the stand-in: HelpDeskServer PORT ACCOUNTS_FILE
     */
    public static void main(String[] args) throws Exception
    {
        HelpDeskServer server = new HelpDeskServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Help desk stand-in listening on port " + server.getPort());
        server.run();
    }
} // ENDCLASS
