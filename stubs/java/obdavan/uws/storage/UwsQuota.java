/* Stand-in (stubs/) for the UWS framework, which no registry serves: the file space that an owner's results use. */
package obdavan.uws.storage;

import java.util.concurrent.atomic.AtomicLong;

public class UwsQuota {

	private final AtomicLong used = new AtomicLong();

	public void addFileSize(long size) {
		used.addAndGet(size);
	}

	/**
	 * What is left of the given quota.
	 */
	public long getMinFileQuotaAvailable(long maxFileSize) {
		return maxFileSize - used.get();
	}
}
