/*
 * Database exception type for this library's query code. Every constructor passes its arguments
 * straight to DBException, optionally carrying the SQL query text alongside a message or cause.
 */
package obdavan.sl.database;

import obdavan.tap.db.DBException;

public class EsacDBException extends DBException {

    private static final long serialVersionUID = 1L;

    public EsacDBException(String message) {
	super(message);
    }

    public EsacDBException(String message, String query) {
	super(message, query);
    }

    public EsacDBException(Throwable cause) {
	super(cause);
    }

    public EsacDBException(Throwable cause, String query) {
	super(cause, query);
    }

    public EsacDBException(String message, Throwable cause) {
	super(message, cause);
    }

    public EsacDBException(String message, Throwable cause, String query) {
	super(message, cause, query);
    }

}
