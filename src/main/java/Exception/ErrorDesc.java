/*
 * Maps each ErrorCode to a readable description through a static table filled once when the class
 * loads. An instance wraps one code and looks up its text on demand, which ClientLibraryException
 * uses as the start of its message.
 */
package Exception;

import java.util.HashMap;
import java.util.Map;

public class ErrorDesc
{
  /**
   * Shared by all instances and written only in the static block below, so every lookup reads the
   * same fixed table.
   */
  private static final Map<ErrorCode, String> ERROR_DESCRIPTION =
    new HashMap<ErrorCode, String>();
  private ErrorCode _errorCode;

    static
    {
        ERROR_DESCRIPTION.put(ErrorCode.INTERNAL_ERROR, "An internal server error has occurred.");
        ERROR_DESCRIPTION.put(ErrorCode.UNRECOGNIZED_MESSAGE, "An unrecognized message was recieved.");
        ERROR_DESCRIPTION.put(ErrorCode.INVALID_RECIPIENT, "The message recipent is invalid.");
        ERROR_DESCRIPTION.put(ErrorCode.ALREADY_LOGGED_IN, "Already logged in. Log out first.");
        ERROR_DESCRIPTION.put(ErrorCode.ACCESS_DENIED, "Access Denied.");
        ERROR_DESCRIPTION.put(ErrorCode.ALREADY_CONNECTED, "Already connected to another user. Please disconnect first.");
        ERROR_DESCRIPTION.put(ErrorCode.ALREADY_IN_QUEUE, "Client already in queue.");
        ERROR_DESCRIPTION.put(ErrorCode.NOT_IN_CONVO, "Currently not in conversation.");
        ERROR_DESCRIPTION.put(ErrorCode.AUTHORIZATION_FAILED, "Authentication Failed.");
        ERROR_DESCRIPTION.put(ErrorCode.NOT_LOGGED_IN, "Not logged in.");
        ERROR_DESCRIPTION.put(ErrorCode.NO_SERVER_CONNECTION, "Cannot Find Server.");
        ERROR_DESCRIPTION.put(ErrorCode.UNEXPECTED_MESSAGE, "An unexpected message was recieved.");
    }

  public ErrorDesc(ErrorCode errorCode)
  {
    _errorCode = errorCode;
  }

  public int getErrorCode()
  {
    // Dereferences the wrapped code, so an instance built with null throws NullPointerException
    // here.
    return(_errorCode.getCode());
  }

  public String getDescription()
  {
    // A code missing from the table, or a null code, yields the generic fallback text instead of
    // null.
    String description = ERROR_DESCRIPTION.get(_errorCode);
    if (description == null)
    {
      description = "An unknown error occourred.";
    }
    return(description);
  }
}
