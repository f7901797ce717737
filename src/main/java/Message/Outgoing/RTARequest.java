/*
 * Produces the ready-to-accept message as JSON text with one readyToAccept property set to true,
 * giving {"readyToAccept":true}.
 */
package Message.Outgoing;

import com.google.gson.JsonObject;

public class RTARequest {

    private static final String READY_TO_ACCEPT = "readyToAccept";

    public static String createResponse() {
        JsonObject readyToAcceptUser = new JsonObject();
        readyToAcceptUser.addProperty(READY_TO_ACCEPT, true);
        return readyToAcceptUser.toString();
    }

}
