/* Stand-in (stubs/) for the UWS framework, which no registry serves: the configuration, read from properties. */
package obdavan.uws.config;

import java.util.Properties;

public class UwsConfiguration {

	private final Properties properties;

	public UwsConfiguration(Properties properties) {
		this.properties = properties;
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public int getIntProperty(String name) {
		return Integer.parseInt(properties.getProperty(name));
	}

	public String getUwsVersion() {
		return "stand-in 1.0";
	}
}
