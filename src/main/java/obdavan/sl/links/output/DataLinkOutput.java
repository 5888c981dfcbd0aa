package obdavan.sl.links.output;

import obdavan.sl.links.DataLinkQuery;
import obdavan.sl.links.items.DLItem;
import obdavan.tap.TAPException;
import obdavan.tap.TAPExecutionReport;
import obdavan.uws.jobs.UwsJob;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * A result format for data link responses. writeResult writes the document frame, and writeItem is
 * the per-row callback used while the rows are written.
 */
public interface DataLinkOutput {
	
	
	/**
	 * Get the MIME type of the result (the Content-Type of the HTTP response).
	 */
	public String getMimeType();

	/**
	 * Get the content encoding of the result (if any).
	 */
	public String getContentEncoding();

	

	/**
	 * 
	 * @param job
	 * @param queries
	 * @param output
	 * @param execReport
	 * @return Returns the number of rows written.
	 * @throws TAPException
	 * @throws InterruptedException
	 */
	public long writeResult(UwsJob job, List<DataLinkQuery> queries, OutputStream output, TAPExecutionReport execReport)	throws TAPException, InterruptedException;

	
	/**
	 * Writes a single data link item (one row) into the output.
	 */
	public void writeItem(DLItem item, PrintWriter output);
	
}
