/* Stand-in (stubs/) for the UWS framework, which no registry serves: one result of a job; its file is
 * <storage>/<locationId>/<id>. */
package obdavan.uws.jobs;

public class UwsJobResultMeta {

	private final String id;
	private String mimeType;
	private String fileExtension;
	private long size;
	private long rows;

	public UwsJobResultMeta(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setRows(long rows) {
		this.rows = rows;
	}
}
