/*
 * Serializes a one-field JSON object whose getHelpRequest flag is always true, building a new
 * string on each call.
 */
package Message.Outgoing;

import com.google.gson.JsonObject;

public class GetHelpRequest {

    private static final String GET_HELP_REQUEST = "getHelpRequest";

    public static String createResponse() {
        JsonObject readyToGetHelp = new JsonObject();
        readyToGetHelp.addProperty(GET_HELP_REQUEST, true);
        return readyToGetHelp.toString();
    }

}
