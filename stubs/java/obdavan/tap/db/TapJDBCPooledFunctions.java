/* Stand-in (stubs/) for the TAP framework, which no registry serves: a pooled database connection, closed after use. */
package obdavan.tap.db;

import java.sql.ResultSet;

public interface TapJDBCPooledFunctions extends AutoCloseable {

	ResultSet executeQuery(String sql) throws DBException;

	@Override
	void close() throws DBException;
}
