/*
 * Produces the logout message as JSON text with a single logout property set to true, giving
 * {"logout":true}.
 */
package Message.Outgoing;

import com.google.gson.JsonObject;

public class LogoutMessage {

    private static final String LOGOUT_PROPERTY = "logout";

    public static String createResponse() {
        JsonObject logoutRequest = new JsonObject();
        logoutRequest.addProperty(LOGOUT_PROPERTY, true);
        return logoutRequest.toString();
    }

}
