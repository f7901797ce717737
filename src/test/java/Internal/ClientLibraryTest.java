/*
 * Drives ClientLibrary end to end against a HelpDeskServer started fresh for each test on a port
 * the system picks, with accounts read from stubs/agents.txt. Each client is a Gui that turns
 * every GuiGlue callback into one text line. Tests call ClientActions and then wait for the
 * expected line by prefix, so callbacks that arrive later are still matched in the order they
 * came. Every Gui made is kept in _guis so that teardown quits its library before the server
 * closes, even when a test fails midway. Agent ids 1 and 2 follow from the server numbering valid
 * account lines from 1 in file order.
 */
package Internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import Exception.ClientLibraryException;
import Exception.ErrorCode;

import Interface.GuiGlue;

import Server.HelpDeskServer;

import User.HdAgentBean;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job through ClientLibrary as a GUI uses it, against the stand-in server in stubs/.
 */
public class ClientLibraryTest
{
    /**
     * Prefix of the line errorAlert records for an access-denied code, which refused counts; the
     * code appears in decimal, as errorAlert writes it.
     */
    private static final String DENIED = "error " + ErrorCode.ACCESS_DENIED.getCode();

    private HelpDeskServer _server;
    private final List<Gui> _guis = new ArrayList<Gui>();

    @Before
    public void startServer() throws Exception
    {
        // Port 0 lets the system pick a free port, which connect reads back through getPort; the
        // accounts file is read here, relative to the working directory.
        _server = new HelpDeskServer(0, "stubs/agents.txt");
        // run blocks while accepting connections, so it needs its own thread; close in stopServer
        // ends it.
        new Thread(_server).start();
    }

    @After
    public void stopServer() throws Exception
    {
        // Quits every library this test opened, including ones whose login failed, before the
        // server socket and its connections are closed.
        for (Gui gui : _guis)
            gui._library.quit();
        _server.close();
    }

    /**
     * A GUI that records each callback as one line, and waits for them.
     */
    private static class Gui implements GuiGlue
    {
        private final List<String> _events = new ArrayList<String>();
        /**
         * Index of the first event not yet consumed by await; count ignores it and scans every
         * event.
         */
        private int _next = 0;
        private ClientLibrary _library;
        private ClientLibrary.ClientActions _actions;

        private synchronized void record(String event)
        {
            _events.add(event);
            // Wakes any thread blocked in await so that it rescans with the new event.
            notifyAll();
        }

        /** Waits up to five seconds for an event, after the last one waited for, that starts with prefix. */
        private synchronized String await(String prefix) throws InterruptedException
        {
            long end = System.currentTimeMillis() + 5000;
            while (true)
            {
                // Scanning starts after the last match, so two awaits for the same prefix need two
                // separate events, and an event older than the last match can never satisfy a
                // later await.
                for (int i = _next; i < _events.size(); i++)
                {
                    if (_events.get(i).startsWith(prefix))
                    {
                        _next = i + 1;
                        return _events.get(i);
                    }
                }
                long left = end - System.currentTimeMillis();
                // fail throws an AssertionError, which ends the wait and shows every event
                // recorded so far.
                if (left <= 0)
                    fail("no \"" + prefix + "\" in " + _events);
                // wait releases the lock so that record can add events, and returns on notifyAll
                // or at the deadline; a spurious wake-up only causes another scan.
                wait(left);
            }
        }

        /**
         * Counts matches over the whole list, whether or not await has consumed them.
         */
        private synchronized int count(String prefix)
        {
            int count = 0;
            for (String event : _events)
                if (event.startsWith(prefix))
                    count++;
            return count;
        }

        /** The action must be refused at once by GateKeeper. */
        private void refused(Runnable action)
        {
            // Nothing waits between the two counts, so the refusal's errorAlert must be recorded
            // before action.run returns; a denial that came back later from the server would leave
            // the count unchanged and fail.
            int before = count(DENIED);
            action.run();
            assertEquals(before + 1, count(DENIED));
        }

        /**
         * Each callback becomes one space-separated line whose first word is the prefix tests
         * await, e.g. newConversation("3", "Carl", false) records "new 3 Carl false".
         */
        public void transferComplete() { record("transferComplete"); }
        public void authenticationComplete(String userId, String displayName) { record("auth " + userId + " " + displayName); }
        public void incomingSms(String message) { record("sms " + message); }
        public void incomingSmsHD(String id, String username, String message) { record("smsHD " + id + " " + username + " " + message); }
        public void newConversation(String customerId, String customerName, boolean sendGreeting) { record("new " + customerId + " " + customerName + " " + sendGreeting); }
        public void errorAlert(int errorCode, String errorMsg) { record("error " + errorCode + " " + errorMsg); }
        public void endConversation() { record("end"); }
        public void customerTransfered(String customerId, String customerName) { record("transferred " + customerId + " " + customerName); }

        public void hdAgentList(List<HdAgentBean> hdAgentList)
        {
            List<String> agents = new ArrayList<String>();
            for (HdAgentBean agent : hdAgentList)
                agents.add(agent.getId() + " " + agent.getDisplayName());
            // Agents appear as "id name" in list order, e.g. "agents [1 Alice Smith, 2 Bob
            // Jones]".
            record("agents " + agents);
        }
    }

    private Gui connect() throws ClientLibraryException
    {
        Gui gui = new Gui();
        // Constructing the library already connects and throws when nothing listens; the Gui is
        // registered only after that succeeds, so a failed one is never quit in stopServer.
        gui._library = new ClientLibrary("localhost", _server.getPort(), gui);
        _guis.add(gui);
        return gui;
    }

    private Gui customer(String displayName) throws ClientLibraryException
    {
        Gui gui = connect();
        // Login completes later: the Gui learns the result through an auth or error event, not
        // from this return.
        gui._actions = gui._library.startAsCustomer(displayName);
        return gui;
    }

    private Gui agent(String username, String password) throws ClientLibraryException
    {
        Gui gui = connect();
        gui._actions = gui._library.startAsAgent(username, password);
        return gui;
    }

    private void pair(Gui customer, Gui agent) throws InterruptedException
    {
        customer._actions.readyToGetHelp();
        agent._actions.readyToHelp();
        // The trailing space keeps an id such as 1 from matching a conversation line for id 10.
        customer.await("new " + agent._library.getUser().getId() + " ");
        agent.await("new " + customer._library.getUser().getId() + " ");
    }

    /** Each of the two sends a line with non-ASCII text, and the other gets it unchanged. */
    private void chat(Gui one, Gui other) throws InterruptedException
    {
        // Runs both directions, first one to other and then other to one.
        for (Gui[] pair : new Gui[][] { { one, other }, { other, one } })
        {
            // The u-umlaut and sharp s check that non-ASCII text survives the trip through the
            // server unchanged.
            String text = "Gr\u00fc\u00dfe from " + pair[0]._library.getUser().getDisplayName();
            pair[0]._actions.sendMessage(text);
            assertEquals("sms " + text, pair[1].await("sms "));
        }
    }

    @Test
    public void connectsWithAPingOrReportsNoServer() throws Exception
    {
        // A fresh connection has no user until a login succeeds.
        assertNull(connect()._library.getUser());

        int closedPort;
        // Binding port 0 and closing the socket at once gives a port that nothing listens on right
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0))
        {
            closedPort = socket.getLocalPort();
        }
        try
        {
            new ClientLibrary("localhost", closedPort, new Gui());
            fail("connected to nothing");
        }
        catch (ClientLibraryException e)
        {
            assertEquals(ErrorCode.NO_SERVER_CONNECTION, e.getError());
        }
    }

    @Test
    public void customerLogsIn() throws Exception
    {
        Gui carl = customer("Carl");
        // The server assigns the customer's id, so it is read from getUser; only the display name
        // is known in advance.
        assertEquals("auth " + carl._library.getUser().getId() + " Carl", carl.await("auth "));
        // 0 is the customer type.
        assertEquals(0, carl._library.getUser().getType());
    }

    @Test
    public void agentLogsInWithTheAccountsNameOrIsRefused() throws Exception
    {
        // The display name comes from the accounts file, not from the username typed.
        assertEquals("auth 1 Alice Smith", agent("alice", "secret1").await("auth "));

        // A wrong password still returns ClientActions; the failure arrives as an
        // AUTHORIZATION_FAILED event and no user is set.
        Gui intruder = agent("bob", "wrong");
        intruder.await("error " + ErrorCode.AUTHORIZATION_FAILED.getCode());
        assertNull(intruder._library.getUser());
    }

    @Test
    public void waitingCustomerAndReadyAgentArePaired() throws Exception
    {
        Gui carl = customer("Carl");
        Gui alice = agent("alice", "secret1");
        carl._actions.readyToGetHelp();
        alice._actions.readyToHelp();
        // false because a pairing from the queue is not a transfer.
        assertEquals("new 1 Alice Smith false", carl.await("new "));
        assertEquals("new " + carl._library.getUser().getId() + " Carl false", alice.await("new "));
    }

    @Test
    public void messagesGoBothWaysOnlyInAConversation() throws Exception
    {
        Gui carl = customer("Carl");
        Gui alice = agent("alice", "secret1");
        carl.refused(() -> carl._actions.sendMessage("anyone?"));

        pair(carl, alice);
        // Had the refused message gone out, the server's answer would have come before the pairing.
        assertEquals(0, carl.count("error " + ErrorCode.NOT_IN_CONVO.getCode()));
        chat(carl, alice);
    }

    @Test
    public void endingAConversationEndsItForThePartner() throws Exception
    {
        Gui carl = customer("Carl");
        Gui alice = agent("alice", "secret1");
        pair(carl, alice);
        carl._actions.endConversation();
        alice.await("end");
        // Once the partner has ended the conversation, Alice's library refuses a message at once
        // instead of sending it.
        alice.refused(() -> alice._actions.sendMessage("hello?"));
    }

    @Test
    public void agentsGetTheListOfLoggedInAgents() throws Exception
    {
        Gui alice = agent("alice", "secret1");
        agent("bob", "secret2");
        // Each login sends every logged-in agent the full list, so Alice first sees only herself;
        // this awaits the later list, which is in login order.
        alice.await("agents [1 Alice Smith, 2 Bob Jones]");
    }

    @Test
    public void agentMessagesAnotherAgentOrHearsOfAWrongId() throws Exception
    {
        Gui alice = agent("alice", "secret1");
        Gui bob = agent("bob", "secret2");
        alice._actions.sendHdMessage("2", "lunch?");
        // Recorded as sender id, sender name, then the text.
        assertEquals("smsHD 1 Alice Smith lunch?", bob.await("smsHD "));
        // No logged-in agent has id 99, so the message cannot be delivered.
        alice._actions.sendHdMessage("99", "anyone?");
        alice.await("error " + ErrorCode.INVALID_RECIPIENT.getCode());
    }

    @Test
    public void transferHandsTheCustomerToAnotherAgent() throws Exception
    {
        Gui carl = customer("Carl");
        Gui alice = agent("alice", "secret1");
        Gui bob = agent("bob", "secret2");
        pair(carl, alice);

        // Bob never called readyToHelp, yet the transfer goes through because he is logged in and
        // not in a conversation.
        alice._actions.transfer("2");
        alice.await("transferComplete");
        // true here, unlike a pairing from the queue, marks the conversation as a transfer.
        assertEquals("new " + carl._library.getUser().getId() + " Carl true", bob.await("new "));
        // Carl learns the new agent's id and display name.
        assertEquals("transferred 2 Bob Jones", carl.await("transferred "));

        // Chatting with Bob shows that Carl's partner really changed.
        chat(carl, bob);
    }

    @Test
    public void logoutEndsTheConversationAndOnlyWorksOnce() throws Exception
    {
        Gui carl = customer("Carl");
        Gui alice = agent("alice", "secret1");
        pair(carl, alice);
        carl._actions.logout();
        // Logging out ends Carl's conversation, so Alice gets an end event.
        alice.await("end");
        assertNull(carl._library.getUser());
        // A second logout finds no user and yields NOT_LOGGED_IN rather than another end.
        carl._actions.logout();
        carl.await("error " + ErrorCode.NOT_LOGGED_IN.getCode());
    }

    @Test
    public void quitLogsTheAgentOut() throws Exception
    {
        Gui alice = agent("alice", "secret1");
        Gui bob = agent("bob", "secret2");
        // Waiting for the two-agent list first moves Alice's cursor past the one-agent list from
        // her own login, so the next await can only match the list sent after Bob quits.
        alice.await("agents [1 Alice Smith, 2 Bob Jones]");
        // quit without a logout still removes Bob from the list the other agents get.
        bob._library.quit();
        alice.await("agents [1 Alice Smith]");
    }

    @Test
    public void gateKeeperRefusesWhatTheUsersStateDoesNotAllow() throws Exception
    {
        Gui carl = customer("Carl");
        Gui alice = agent("alice", "secret1");
        // Carl is a customer, so agent-only actions are refused, even a transfer to an existing
        // agent id.
        carl.refused(() -> carl._actions.readyToHelp());
        carl.refused(() -> carl._actions.transfer("1"));
        carl.refused(() -> carl._actions.sendHdMessage("1", "hi"));
        // Alice is an agent, so she cannot queue for help, and with no customer she has no one to
        // transfer.
        alice.refused(() -> alice._actions.readyToGetHelp());
        alice.refused(() -> alice._actions.transfer("2"));

        pair(carl, alice);
        // Once Alice is paired, a further readyToHelp is refused as well.
        alice.refused(() -> alice._actions.readyToHelp());
    }
}
