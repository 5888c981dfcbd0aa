/* Stand-in (stubs/) for the UWS framework, which no registry serves: what runs a job. */
package obdavan.uws.executor;

import obdavan.uws.UwsException;
import obdavan.uws.jobs.UwsJob;

public interface UwsExecutor {

	Object execute(UwsJob job) throws InterruptedException, UwsException;

	/**
	 * Interrupts the thread that runs the job.
	 */
	default void cancel(UwsJob job) throws UwsException {
		Thread thread = job.getExecutorJobHandler().getThread();
		if(thread != null) {
			thread.interrupt();
		}
	}
}
