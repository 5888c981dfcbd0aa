/* Stand-in (stubs/) for the UWS framework, which no registry serves: a JDBC "pool" that opens each connection
 * with DriverManager. */
package obdavan.uws.utils.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class UwsJdbcSingleton {

	private final UwsDatabaseProperties databaseProperties;

	public UwsJdbcSingleton(UwsDatabaseProperties databaseProperties) {
		this.databaseProperties = databaseProperties;
	}

	public UwsDatabaseProperties getDatabaseProperties() {
		return databaseProperties;
	}

	public Connection getConnection() throws SQLException {
		UwsDatabaseProperties p = databaseProperties;
		return DriverManager.getConnection(p.getUrl(), p.getUser(), p.getPassword());
	}
}
