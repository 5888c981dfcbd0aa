/*
 * Immutable pair of one result file's path and its size in bytes, summed by DDRequestResult and
 * listed in notification mails.
 */
package obdavan.sl.dd.util;

/**
 * One file of a request's result.
 */
public class DDFilePath {

	private final String path;
	private final long size;

	public DDFilePath(String path, long size) {
		this.path = path;
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}
}
