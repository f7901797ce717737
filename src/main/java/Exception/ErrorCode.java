/*
 * Error kinds the client library reports, each holding a fixed integer code that getCode exposes
 * and that is passed to GuiGlue.errorAlert.
 */
package Exception;

public enum ErrorCode
{
    INTERNAL_ERROR(0x9001),
    UNRECOGNIZED_MESSAGE(0x9002),
    INVALID_RECIPIENT(0x9003),
    ALREADY_LOGGED_IN(0x9004),
    ACCESS_DENIED(0x9005),
    ALREADY_CONNECTED(0x9006),
    ALREADY_IN_QUEUE(0x9007),
    NOT_IN_CONVO(0x9008),
    AUTHORIZATION_FAILED(0x9009),
    NOT_LOGGED_IN(0x9010),
    NO_SERVER_CONNECTION(0x9011),
    UNEXPECTED_MESSAGE(0x9012);

    private final int _code;

    ErrorCode(int code)
    {
        _code = code;
    }
    
    public int getCode() { return _code; }
}
