/* Stand-in (stubs/) for the UWS framework, which no registry serves: the settings of a JDBC pool. */
package obdavan.uws.utils.jdbc;

public class UwsDatabaseProperties {

	private final String url;
	private final String user;
	private final String password;
	private final long timeOutMillis;

	public UwsDatabaseProperties(String url, String user, String password, long timeOutMillis) {
		this.url = url;
		this.user = user;
		this.password = password;
		this.timeOutMillis = timeOutMillis;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public long getTimeOutMillis() {
		return timeOutMillis;
	}
}
