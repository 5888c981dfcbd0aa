/* Stand-in (stubs/) for the UWS framework, which no registry serves: keeps the jobs of a factory, starts them
 * through the scheduler and runs sync jobs, all through the factory's executor. */
package obdavan.uws;

import obdavan.uws.factory.UwsFactory;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.owner.UwsJobOwner;
import obdavan.uws.utils.UwsErrorType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UwsManager {

	private final UwsFactory factory;
	private final Map<String, UwsJob> jobs = new ConcurrentHashMap<>();

	private UwsManager(UwsFactory factory) {
		this.factory = factory;
	}

	/**
	 * Each factory gets its own manager.
	 */
	public static UwsManager getManager(UwsFactory factory) {
		return new UwsManager(factory);
	}

	public UwsFactory getFactory() {
		return factory;
	}

	public void addJob(UwsJob job) {
		jobs.put(job.getJobId(), job);
	}

	/**
	 * A job is found by its owner alone.
	 */
	public UwsJob getJob(String jobid, UwsJobOwner owner) throws UwsException {
		UwsJob job = jobs.get(jobid);
		if(job == null || !job.getOwner().getId().equals(owner.getId())) {
			throw new UwsException(404, "Job not found: " + jobid);
		}
		return job;
	}

	public void startJob(String jobid, UwsJobOwner owner) throws UwsException {
		UwsJob job = getJob(jobid, owner);
		job.setPhase("QUEUED");
		factory.getScheduler().schedule(() -> {
			try {
				executeSyncJob(job);
			}catch(UwsException e) {
				// recorded on the job
			}
		});
	}

	public void abortJob(String jobid, UwsJobOwner owner) throws UwsException {
		UwsJob job = getJob(jobid, owner);
		job.setPhase("ABORTED");
		factory.getExecutor().cancel(job);
	}

	/**
	 * Runs the job in this thread; a failure is recorded on the job (unless the executor did) and thrown.
	 */
	public void executeSyncJob(UwsJob job) throws UwsException {
		if(!job.getEnableUpdates()) {
			throw new UwsException("Job updates are disabled: " + job.getJobId());
		}
		job.getExecutorJobHandler().setThread(Thread.currentThread());
		job.setPhase("EXECUTING");
		try {
			factory.getExecutor().execute(job);
			job.setPhase("COMPLETED");
		}catch(Exception e) {
			if(job.getErrorMessage() == null) {
				job.setError(e.getMessage(), UwsErrorType.FATAL);
			}
			job.setPhase("ERROR");
			throw e instanceof UwsException ? (UwsException)e : new UwsException(e);
		}finally {
			job.getExecutorJobHandler().setThread(null);
			Thread.interrupted();
		}
	}
}
