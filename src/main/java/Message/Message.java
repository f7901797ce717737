/*
 * Each message class reports its kind through getType.
 */
package Message;

public interface Message {
	/**
	 * Every constant wraps its own code from 101 to 116, and getType on the enum returns that
	 * number.
	 */
	public enum MessageType {
	    PING (101),
	    AUTH_RESPONSE (102),
	    SMS_MESSAGE (103),
	    END_CONVERSATION (104),
	    NEW_CONVERSATION (105),
	    HD_AGENT_LIST_RESPONSE (106),
	    SMS_HD (107),
	    TRANSFER_RESPONSE (108),
	    ERROR (109),
	    AUTH_REQUEST (110),
	    GET_HELP_REQUEST (111),
	    HD_AGENT_LIST_REQUEST (112),
	    LOGOUT (113),
	    READY_TO_ACCEPT (114),
	    TRANSFER_REQUEST (115),
	    USER_TRANSFER_ALERT (116);
	    
	    private final int _type;
	    
	    private MessageType(int type) {
	    	_type = type;
	    }
	    
	    public int getType() {
	    	return _type;
	    }
	}
		
	/** Identifies the type of the deserialized message. Used to determine what protocol to do **/
	public MessageType getType();
}
