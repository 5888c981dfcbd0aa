/* Stand-in (stubs/) for the UWS framework, which no registry serves: a job with its id, owner, parameters,
 * phase, error and results. */
package obdavan.uws.jobs;

import obdavan.uws.executor.UwsExecutor;
import obdavan.uws.jobs.parameters.UwsJobParameters;
import obdavan.uws.owner.UwsJobOwner;
import obdavan.uws.storage.UwsQuotaSingleton;
import obdavan.uws.utils.UwsErrorType;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletResponse;

public class UwsJob {

	private final String jobId;
	private final String listid;
	private final UwsJobOwner owner;
	private String name;
	private volatile String phase = "PENDING";
	private Date destructionTime;
	private boolean enableUpdates = true;
	private UwsJobParameters parameters = new UwsJobParameters();
	private final List<UwsJobResultMeta> results = new CopyOnWriteArrayList<>();
	private String errorMessage;
	private UwsErrorType errorType;
	private final ExecutorJobHandler executorJobHandler = new ExecutorJobHandler();
	private final Args args = new Args();

	public UwsJob(String jobId, String listid, UwsJobOwner owner) {
		this.jobId = jobId;
		this.listid = listid;
		this.owner = owner;
	}

	public String getJobId() {
		return jobId;
	}

	public String getListid() {
		return listid;
	}

	/**
	 * The job's folder under the storage dir.
	 */
	public String getLocationId() {
		return jobId;
	}

	public UwsJobOwner getOwner() {
		return owner;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhase() {
		return phase;
	}

	/**
	 * An ended job (COMPLETED, ERROR, ABORTED) keeps its phase.
	 */
	public synchronized void setPhase(String phase) {
		if(!this.phase.matches("COMPLETED|ERROR|ABORTED")) {
			this.phase = phase;
		}
	}

	public Date getDestructionTime() {
		return destructionTime;
	}

	public void setDestructionTime(Date destructionTime) {
		this.destructionTime = destructionTime;
	}

	public boolean getEnableUpdates() {
		return enableUpdates;
	}

	public void setEnableUpdates(boolean enableUpdates) {
		this.enableUpdates = enableUpdates;
	}

	public UwsJobParameters getParameters() {
		return parameters;
	}

	public void setParameters(UwsJobParameters parameters) {
		this.parameters = parameters;
	}

	public List<UwsJobResultMeta> getResults() {
		return results;
	}

	/**
	 * The result's size counts against the owner's quota.
	 */
	public void addResult(UwsJobResultMeta result) {
		results.add(result);
		UwsQuotaSingleton.getInstance().createOrLoadQuota(owner).addFileSize(result.getSize());
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public UwsErrorType getErrorType() {
		return errorType;
	}

	public void setError(String errorMessage, UwsErrorType errorType) {
		this.errorMessage = errorMessage;
		this.errorType = errorType;
	}

	public ExecutorJobHandler getExecutorJobHandler() {
		return executorJobHandler;
	}

	public Args getArgs() {
		return args;
	}

	public StatusManager getStatusManager() {
		return new StatusManager();
	}

	/**
	 * The executor that runs the job, and the thread it runs on.
	 */
	public static class ExecutorJobHandler {
		private volatile UwsExecutor executor;
		private volatile Thread thread;

		public UwsExecutor getExecutor() {
			return executor;
		}

		public void setExecutor(UwsExecutor executor) {
			this.executor = executor;
		}

		public Thread getThread() {
			return thread;
		}

		public void setThread(Thread thread) {
			this.thread = thread;
		}
	}

	/**
	 * The response that a sync job writes to; none for an async job.
	 */
	public static class Args {
		private HttpServletResponse response;

		public HttpServletResponse getResponse() {
			return response;
		}

		public void setResponse(HttpServletResponse response) {
			this.response = response;
		}
	}

	public class StatusManager {
		/**
		 * Deletes the files uploaded with the job's parameters.
		 */
		public void deleteTmpFilesIfRequired() {
			for(File file : parameters.getUploadedFiles()) {
				file.delete();
			}
		}
	}
}
