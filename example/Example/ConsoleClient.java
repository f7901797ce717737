/*
 * Example program for the client library, not part of it: a console client that plays the GUI's
 * part. It prints each GuiGlue callback on a line and turns each line typed into a ClientActions
 * call.
 *
 *   ConsoleClient HOST PORT DISPLAY_NAME        logs in as a customer
 *   ConsoleClient HOST PORT USERNAME PASSWORD   logs in as a help desk agent
 *
 * Then: help, ready, end, hd ID TEXT, transfer ID, logout, quit; any other line is sent as chat.
 */
package Example;

import Exception.ClientLibraryException;

import Interface.GuiGlue;

import Internal.ClientLibrary;

import User.HdAgentBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ConsoleClient implements GuiGlue
{
    public void transferComplete() { System.out.println("transferComplete"); }
    public void authenticationComplete(String userId, String displayName) { System.out.println("authenticationComplete " + userId + " " + displayName); }
    public void incomingSms(String message) { System.out.println("incomingSms " + message); }
    public void incomingSmsHD(String id, String username, String message) { System.out.println("incomingSmsHD " + id + " " + username + ": " + message); }
    public void newConversation(String customerId, String customerName, boolean sendGreeting) { System.out.println("newConversation " + customerId + " " + customerName + " " + sendGreeting); }
    public void errorAlert(int errorCode, String errorMsg) { System.out.println("errorAlert 0x" + Integer.toHexString(errorCode) + " " + errorMsg); }
    public void endConversation() { System.out.println("endConversation"); }
    public void customerTransfered(String customerId, String customerName) { System.out.println("customerTransfered " + customerId + " " + customerName); }

    public void hdAgentList(List<HdAgentBean> hdAgentList)
    {
        List<String> agents = new ArrayList<String>();
        for (HdAgentBean agent : hdAgentList)
            agents.add(agent.getId() + " " + agent.getDisplayName());
        System.out.println("hdAgentList " + agents);
    }

    public static void main(String[] args) throws IOException
    {
        ClientLibrary library;
        ClientLibrary.ClientActions actions;
        try
        {
            library = new ClientLibrary(args[0], Integer.parseInt(args[1]), new ConsoleClient());
            actions = args.length == 3 ? library.startAsCustomer(args[2]) : library.startAsAgent(args[2], args[3]);
        }
        catch (ClientLibraryException e)
        {
            System.out.println(e.getMessage());
            return;
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.equals("quit"))
        {
            String[] words = line.split(" ", 3);
            if (line.equals("help"))
                actions.readyToGetHelp();
            else if (line.equals("ready"))
                actions.readyToHelp();
            else if (line.equals("end"))
                actions.endConversation();
            else if (line.equals("logout"))
                actions.logout();
            else if (words.length == 3 && words[0].equals("hd"))
                actions.sendHdMessage(words[1], words[2]);
            else if (words.length == 2 && words[0].equals("transfer"))
                actions.transfer(words[1]);
            else
                actions.sendMessage(line);
        }

        try
        {
            library.quit();
        }
        catch (ClientLibraryException e)
        {
            System.out.println(e.getMessage());
        }
    } // ENDMETHOD main
} // ENDCLASS
