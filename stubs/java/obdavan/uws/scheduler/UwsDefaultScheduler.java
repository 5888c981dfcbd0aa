/* Stand-in (stubs/) for the UWS framework, which no registry serves: runs started jobs on threads. */
package obdavan.uws.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UwsDefaultScheduler {

	private final ExecutorService threads = Executors.newCachedThreadPool();

	public UwsDefaultScheduler(String appid) {
	}

	public void schedule(Runnable run) {
		threads.execute(run);
	}
}
