/* Stand-in (stubs/) for the TAP framework, which no registry serves: the report of a TAP execution. */
package obdavan.tap;

import obdavan.uws.jobs.parameters.UwsJobParameters;

public class TAPExecutionReport {

	public final Parameters parameters;

	public TAPExecutionReport(UwsJobParameters jobParameters) {
		this.parameters = new Parameters(jobParameters);
	}

	public static class Parameters {
		private final UwsJobParameters jobParameters;

		Parameters(UwsJobParameters jobParameters) {
			this.jobParameters = jobParameters;
		}

		/**
		 * The MAXREC parameter; -1 (no limit) without it.
		 */
		public Integer getMaxRec() {
			String maxRec = jobParameters.getStringParameter("maxrec");
			return maxRec == null ? -1 : Integer.valueOf(maxRec);
		}
	}
}
