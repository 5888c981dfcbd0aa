/* Stand-in (stubs/) for the UWS framework, which no registry serves: the JDBC pools by pool id. */
package obdavan.uws.utils.jdbc;

import obdavan.uws.UwsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UwsJdbcManager {

	private static final Map<String, UwsJdbcSingleton> pools = new ConcurrentHashMap<>();

	public static void register(String poolid, UwsDatabaseProperties databaseProperties) {
		pools.put(poolid, new UwsJdbcSingleton(databaseProperties));
	}

	public static UwsJdbcSingleton getInstance(String poolid) throws UwsException {
		UwsJdbcSingleton pool = pools.get(poolid);
		if(pool == null) {
			throw new UwsException("No JDBC pool registered as '" + poolid + "'");
		}
		return pool;
	}
}
