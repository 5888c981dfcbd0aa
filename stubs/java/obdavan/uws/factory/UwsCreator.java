/* Stand-in (stubs/) for the UWS framework, which no registry serves: creates jobs with unique ids. */
package obdavan.uws.factory;

import obdavan.uws.jobs.UwsJob;
import obdavan.uws.owner.UwsJobOwner;

import java.util.UUID;

public class UwsCreator {

	/**
	 * The stand-in runs jobs in the order they start, whatever their priority.
	 */
	public UwsJob createJob(UwsJobOwner owner, String listid, int priority) {
		return new UwsJob(UUID.randomUUID().toString(), listid, owner);
	}
}
