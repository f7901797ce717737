/*
 * Checked exception that carries an ErrorCode and builds its message from that code's ErrorDesc
 * description, either alone, followed by extra text, or wrapping a cause.
 */
package Exception;

public class ClientLibraryException extends Exception
{
  private static final long serialVersionUID = 1L;
  private final ErrorCode _errorType;

  public ClientLibraryException(ErrorCode errorCode)
  {
    super(new ErrorDesc(errorCode).getDescription());
    _errorType = errorCode;
  }

  public ClientLibraryException(ErrorCode errorCode, String additionalParameters)
  {
    super(new ErrorDesc(errorCode).getDescription() + additionalParameters);
    _errorType = errorCode;
  }

  public ClientLibraryException(ErrorCode errorCode, Throwable cause)
  {
    super(new ErrorDesc(errorCode).getDescription(), cause);
    _errorType = errorCode;
  }

  public ErrorCode getError()
  {
    return _errorType;
  }

  /**
   * Returns the whole message: the description, plus the appended text when the String constructor
   * was used.
   */
  public String getAdditionalParameters()
  {
    return super.getMessage();
  }
}
