/* Stand-in (stubs/) for the UWS framework, which no registry serves: its exception, with an HTTP code. */
package obdavan.uws;

public class UwsException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int code;

	public UwsException(String message) {
		this(500, message);
	}

	public UwsException(int code, String message) {
		super(message);
		this.code = code;
	}

	public UwsException(Throwable cause) {
		this(cause.getMessage(), cause);
	}

	public UwsException(String message, Throwable cause) {
		super(message, cause);
		this.code = 500;
	}

	public int getCode() {
		return code;
	}
}
