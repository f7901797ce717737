/*
 * Builds the list of agents from a JSON array. Each element yields one HdAgentBean holding that
 * element's id and displayName.
 */
package Message.Incoming;

import Message.Message;

import User.HdAgentBean;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HdAgentListResponse implements Message {
	private static final String DISPLAY_NAME_PROPERTY = "displayName";
	private static final String ID_PROPERTY = "id";
	private List<HdAgentBean> _agents = new ArrayList<HdAgentBean>();

	public HdAgentListResponse(JsonElement incomingJsonMessage) {
		// The element must be an array rather than an object. An empty array leaves _agents empty.
		JsonArray agents = (JsonArray) incomingJsonMessage;
		for (int i = 0; i < agents.size(); i++) {
			JsonObject currentAgent = (JsonObject) agents.get(i);
			String id = currentAgent.get(ID_PROPERTY).getAsString();
			String displayName = currentAgent.get(DISPLAY_NAME_PROPERTY).getAsString();
			HdAgentBean hdAgent = new HdAgentBean(id,displayName);
			_agents.add(hdAgent);		
		}		
	}
	
	/**
	 * Returns the field itself, so callers share and can change this list.
	 */
	public List<HdAgentBean> getAgents() {
		return _agents;
	}
	
	public MessageType getType() {
		return MessageType.HD_AGENT_LIST_RESPONSE;
	}

}
