/* Stand-in (stubs/) for the TAP framework, which no registry serves: its log. */
package obdavan.tap.log;

public interface TAPLog {

	void info(String message);

	void error(String message);

	void error(String message, Throwable t);
}
