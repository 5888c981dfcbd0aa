/* Stand-in (stubs/) for the UWS framework, which no registry serves: the type of a job error. */
package obdavan.uws.utils;

public enum UwsErrorType {
	FATAL
}
