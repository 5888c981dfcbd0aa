package obdavan.sl.dd.requests;

import obdavan.sl.dd.util.DDFilePath;

import java.util.List;

/**
 * The files that a request gives.
 */
public class DDRequestResult {

	private final String reqid;
	private final List<DDFilePath> filePaths;

	public DDRequestResult(String reqid, List<DDFilePath> filePaths) {
		this.reqid = reqid;
		this.filePaths = filePaths;
	}

	public String getReqid() {
		return reqid;
	}

	public List<DDFilePath> getFilePaths() {
		return filePaths;
	}

	/**
	 * The sum of the sizes of the files, in bytes.
	 */
	public long getTotalSize() {
		long size = 0;
		for(DDFilePath filePath : filePaths) {
			size += filePath.getSize();
		}
		return size;
	}
}
