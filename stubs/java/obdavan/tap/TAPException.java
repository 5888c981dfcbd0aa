/* Stand-in (stubs/) for the TAP framework, which no registry serves: its exception. */
package obdavan.tap;

public class TAPException extends Exception {

	private static final long serialVersionUID = 1L;

	public TAPException(String message) {
		super(message);
	}

	public TAPException(Throwable cause) {
		super(cause);
	}

	public TAPException(String message, Throwable cause) {
		super(message, cause);
	}
}
