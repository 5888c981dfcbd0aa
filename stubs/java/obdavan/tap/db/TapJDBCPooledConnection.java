/* Stand-in (stubs/) for the TAP framework, which no registry serves: runs SQL on a connection of a pool, with the
 * pool's timeout. */
package obdavan.tap.db;

import obdavan.tap.TAPException;
import obdavan.tap.TAPService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class TapJDBCPooledConnection implements TapJDBCPooledFunctions {

	private final Connection connection;
	private final long timeOut;

	public TapJDBCPooledConnection(TAPService service, Connection connection, long timeOut) throws TAPException {
		if(connection == null) {
			throw new TAPException("No database connection");
		}
		this.connection = connection;
		this.timeOut = timeOut;
	}

	protected Connection getConnection() {
		return connection;
	}

	/**
	 * The timeout is given in milliseconds, rounded up to whole seconds.
	 */
	@Override
	public ResultSet executeQuery(String sql) throws DBException {
		try {
			Statement statement = connection.createStatement();
			statement.setQueryTimeout((int)((timeOut + 999) / 1000));
			return statement.executeQuery(sql);
		}catch(SQLException e) {
			throw new DBException(e.getMessage(), e, sql);
		}
	}

	@Override
	public void close() throws DBException {
		try {
			connection.close();
		}catch(SQLException e) {
			throw new DBException(e);
		}
	}
}
