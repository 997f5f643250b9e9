/*
 * Holds a response code and its debug message, both set once in the constructor.
 */
package billing;

public final class ResponseInfo
{
	private final int responseCode;
	
	private final String debugMessage;
	
	public ResponseInfo(int responseCode, String debugMessage)
	{
		this.responseCode = responseCode;
		this.debugMessage = debugMessage;
	}
}
