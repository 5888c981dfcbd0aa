/* Stand-in (stubs/) for the UWS framework, which no registry serves: the base of the executors. */
package obdavan.uws.executor;

import obdavan.uws.jobs.UwsJob;
import obdavan.uws.utils.UwsErrorType;

public abstract class UwsAbstractExecutor implements UwsExecutor {

	private final String appid;

	public UwsAbstractExecutor(String appid) {
		this.appid = appid;
	}

	public String getAppId() {
		return appid;
	}

	/**
	 * Records the error on the job; the stand-in keeps no error details file.
	 */
	protected void createError(UwsJob job, String message, UwsErrorType type, String mimeType, String details) {
		job.setError(message, type);
	}
}
