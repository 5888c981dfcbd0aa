/* Stand-in (stubs/) for the UWS framework, which no registry serves: job results under
 * <storage>/<locationId>/<resultId>, upload dirs under <storage>/upload/<owner>. */
package obdavan.uws.storage;

import obdavan.uws.jobs.UwsJob;
import obdavan.uws.owner.UwsJobOwner;

import java.io.File;

public class UwsStorage {

	private final File storageDir;

	public UwsStorage(File storageDir) {
		this.storageDir = storageDir;
	}

	public File getStorageDir() {
		return storageDir;
	}

	public File getUploadDir(UwsJobOwner owner) {
		File dir = new File(storageDir, "upload/" + owner.getId());
		dir.mkdirs();
		return dir;
	}

	public File getJobResultFile(UwsJob job, String resultId) {
		File dir = new File(storageDir, job.getLocationId());
		dir.mkdirs();
		return new File(dir, resultId);
	}

	public long getJobResultDataSize(UwsJob job, String resultId) {
		return getJobResultFile(job, resultId).length();
	}

	public void removeJobOutputData(UwsJob job) {
		File dir = new File(storageDir, job.getLocationId());
		File[] files = dir.listFiles();
		if(files != null) {
			for(File file : files) {
				file.delete();
			}
		}
		dir.delete();
	}
}
