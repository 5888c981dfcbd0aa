/* Stand-in (stubs/) for the TAP framework, which no registry serves: a log through java.util.logging. */
package obdavan.tap.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultTAPLog implements TAPLog {

	private final Logger logger = Logger.getLogger("obdavan.tap");

	@Override
	public void info(String message) {
		logger.info(message);
	}

	@Override
	public void error(String message) {
		logger.severe(message);
	}

	@Override
	public void error(String message, Throwable t) {
		logger.log(Level.SEVERE, message, t);
	}
}
