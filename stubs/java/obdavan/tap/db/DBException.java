/* Stand-in (stubs/) for the TAP framework, which no registry serves: a database error, with its SQL if any. */
package obdavan.tap.db;

import obdavan.tap.TAPException;

public class DBException extends TAPException {

	private static final long serialVersionUID = 1L;

	private final String query;

	public DBException(String message) {
		this(message, (String)null);
	}

	public DBException(String message, String query) {
		super(message);
		this.query = query;
	}

	public DBException(Throwable cause) {
		this(cause, null);
	}

	public DBException(Throwable cause, String query) {
		super(cause);
		this.query = query;
	}

	public DBException(String message, Throwable cause) {
		this(message, cause, null);
	}

	public DBException(String message, Throwable cause, String query) {
		super(message, cause);
		this.query = query;
	}

	public String getQuery() {
		return query;
	}
}
