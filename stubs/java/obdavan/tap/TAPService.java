/* Stand-in (stubs/) for the TAP framework, which no registry serves: what the web application provides. */
package obdavan.tap;

import obdavan.uws.config.UwsConfiguration;

public interface TAPService {

	TAPFactory getFactory();

	UwsConfiguration getConfiguration();

	String getTapContext();
}
