/*
 * Callbacks the client library invokes to push events to the user interface: authentication
 * results, incoming messages, new, ended or transferred conversations, agent lists and error
 * alerts.
 */
package Interface;

import User.HdAgentBean;

import java.util.List;

/*
 * This is the interface that must be implemented by GUIGlue.
 */
public interface GuiGlue
{
    public void transferComplete();
    public void authenticationComplete(String userId, String displayName);
    public void incomingSms(String message);
    public void incomingSmsHD(String id, String username, String message);
    public void newConversation(String customerId, String customerName, boolean sendGreeting);
    /**
     * errorCode is an ErrorCode integer or a server error's code.
     */
    public void errorAlert(int errorCode, String errorMsg);
    public void hdAgentList(List<HdAgentBean> hdAgentList);
    public void endConversation();
    public void customerTransfered(String customerId, String customerName);
}
