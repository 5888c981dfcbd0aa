/* Stand-in (stubs/) for the UWS framework, which no registry serves: job URLs. */
package obdavan.uws.output;

public class UwsOutputUtils {

	public static String getJobHref(String baseUrl, String listid, String jobid) {
		return baseUrl + "/" + listid + "/" + jobid;
	}
}
