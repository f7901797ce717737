/*
 * Checks that MessageDeserializer picks a MessageType from the single key of each JSON message the
 * server sends, and that an unknown key fails with UNRECOGNIZED_MESSAGE and an exception text
 * ending in the raw input.
 */
package Internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Exception.ClientLibraryException;
import Exception.ErrorCode;

import Message.Message.MessageType;

import org.junit.Test;

public class MessageDeserializerTest
{
    private final MessageDeserializer _deserializer = new MessageDeserializer();

    @Test
    public void mapsEachServerKeyToItsType() throws ClientLibraryException
    {
        // Each row pairs a sample message with the name of the MessageType constant it must yield;
        // valueOf throws if a name matches no constant.
        String[][] cases = {
            { "{\"ping\":true}", "PING" },
            { "{\"authenticationResponse\":{\"id\":\"7\",\"displayName\":\"Ann\"}}", "AUTH_RESPONSE" },
            { "{\"sms\":{\"msg\":\"hi\"}}", "SMS_MESSAGE" },
            { "{\"endConversation\":true}", "END_CONVERSATION" },
            { "{\"newConversation\":{\"id\":\"7\",\"displayName\":\"Ann\",\"transfer\":false}}", "NEW_CONVERSATION" },
            { "{\"error\":{\"id\":36869,\"msg\":\"Access Denied.\"}}", "ERROR" },
            { "{\"HDAgentListResponse\":[{\"id\":\"1\",\"displayName\":\"Bob\"}]}", "HD_AGENT_LIST_RESPONSE" },
            { "{\"smsHD\":{\"from\":\"1\",\"fromDisplay\":\"Bob\",\"sms\":\"hi\"}}", "SMS_HD" },
            { "{\"transferResponse\":true}", "TRANSFER_RESPONSE" },
            { "{\"userTransferAlert\":{\"id\":\"2\",\"displayName\":\"Cy\"}}", "USER_TRANSFER_ALERT" },
        };
        for (String[] c : cases)
        {
            // The JSON text is the assertion message, so a failure names its row.
            assertEquals(c[0], MessageType.valueOf(c[1]), _deserializer.deserializeMessage(c[0]).getType());
        }
    }

    @Test
    public void unknownKeyIsUnrecognizedWithTheRawJson()
    {
        String json = "{\"hello\":true}";
        try
        {
            _deserializer.deserializeMessage(json);
            fail("no exception");
        }
        catch (ClientLibraryException e)
        {
            assertEquals(ErrorCode.UNRECOGNIZED_MESSAGE, e.getError());
            // The raw input must end the exception text, e.g. a message ending in {"hello":true}.
            assertTrue(e.getMessage(), e.getMessage().endsWith(json));
        }
    }
}
