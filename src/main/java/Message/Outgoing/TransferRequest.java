/*
 * Builds a transfer request as JSON text. The given id goes into an inner object, which is nested
 * under transferRequest, giving {"transferRequest":{"id":"..."}}.
 */
package Message.Outgoing;

import com.google.gson.JsonObject;

public class TransferRequest {

    private static final String TRANSFER_REQUEST = "transferRequest";
    private static final String ID_PROPERTY = "id";

    public static String generateRequest(String id) {

        JsonObject transferRequest = new JsonObject();
        transferRequest.addProperty(ID_PROPERTY, id);

        JsonObject newTransferRequest = new JsonObject();
        newTransferRequest.add(TRANSFER_REQUEST, transferRequest);

        return newTransferRequest.toString();

    }

}
