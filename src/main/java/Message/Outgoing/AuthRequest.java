/*
 * Builds the JSON text for an authentication request. Each overload fills an inner object with a
 * numeric type and the matching fields, nests that object under the authenticationRequest key, and
 * serializes the result with Gson.
 */
package Message.Outgoing;

import com.google.gson.JsonObject;

public class AuthRequest {

    private static final String AUTH_REQUEST = "authenticationRequest";

    private static final String AUTH_USERNAME = "username";
    private static final String AUTH_PASSWORD = "password";
    private static final String AUTH_USER = "displayName";
    private static final String AUTH_TYPE = "type";

    public static String createAuthRequest(String username, String password) {
        JsonObject authenticationRequest = new JsonObject();
        // Type 1 goes with a username and password. The display-name overload writes 0 instead, so
        // the two request shapes differ in this field.
        authenticationRequest.addProperty(AUTH_TYPE, 1);
        authenticationRequest.addProperty(AUTH_USERNAME, username);
        authenticationRequest.addProperty(AUTH_PASSWORD, password);

        JsonObject newauthenticationRequest = new JsonObject();
        // The result has the form
        // {"authenticationRequest":{"type":1,"username":"...","password":"..."}}.
        newauthenticationRequest.add(AUTH_REQUEST, authenticationRequest);
        return newauthenticationRequest.toString();
    }

    public static String createAuthRequest(String displayName) {
        JsonObject authenticationRequest = new JsonObject();
        authenticationRequest.addProperty(AUTH_TYPE, 0);
        authenticationRequest.addProperty(AUTH_USER, displayName);

        JsonObject newauthenticationRequest = new JsonObject();
        newauthenticationRequest.add(AUTH_REQUEST, authenticationRequest);
        return newauthenticationRequest.toString();
    }

}
