/*
 * Renders data link results as a minimal HTML page holding a two-column table of ID and link.
 * writeResult prints the opening tags and header row, then passes the queries, the writer and this
 * object to the DataLinkHandler, and finally closes the page. writeItem renders one row per item,
 * with the description as the text of an anchor to the URL. Any exception raised along the way is
 * rethrown as a TAPException.
 */
package obdavan.sl.links.output;

import obdavan.sl.EsacService;
import obdavan.sl.links.DataLinkHandler;
import obdavan.sl.links.DataLinkQuery;
import obdavan.sl.links.items.DLItem;
import obdavan.tap.TAPException;
import obdavan.tap.TAPExecutionReport;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.utils.UwsUtils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Writes the data link query result.
 */
public class DataLinkHtmlOutput implements DataLinkOutput {
	
	private EsacService service;
	private DataLinkHandler dataLinkHandler;
	
	
	
	public DataLinkHtmlOutput(EsacService service, DataLinkHandler dataLinkHandler) {
		this.service = service;
		this.dataLinkHandler = dataLinkHandler;
	}
	
	
	/**
	 * Get the result MIME type.
	 */
	@Override
	public String getMimeType() {
		return "text/html;charset=UTF-8";
	}
	
	/**
	 * Encoding (if any).
	 */
	@Override
	public String getContentEncoding() {
		return null;
	}
	

	/**
	 * Execute the given queries and write the results into the given output.
	 */
	@Override
	public long writeResult(UwsJob job, List<DataLinkQuery> queries, OutputStream output, TAPExecutionReport execReport) throws TAPException, InterruptedException {
		try{
			// UTF-8 here matches the charset declared by getMimeType.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
			
			out.println("<HTML>");
			out.println("	<BODY>");
			out.println("		<TABLE>");
			out.flush();
			
			// The header row must come before the handler writes any item rows.
			writeTableHeader(out);
			out.flush();
			
			// Write the query result data (rows):
			int nbRows = dataLinkHandler.writeData(queries, out, this);
			
			output.flush();
			out.println("		</TABLE>");
			out.println("	</BODY>");
			out.println("</HTML>");
			out.flush();
			
			// The int row count from the handler is widened to the long the interface returns.
			return nbRows;
		}
		catch (Exception ioe) {
			throw new TAPException("Error while writing a query result in VOTable !", ioe);
		}
	}
	

	private void writeTableHeader(PrintWriter out) {
		
		out.println("		<TR>");
		out.println("		<TH>ID</TH>");
		out.println("		<TH>Link</TH>");
		out.println("		</TR>");
	}
	

	@Override
	public void writeItem(DLItem item, PrintWriter out) {
		out.println("		<TR>");
		// Each value is escaped before it goes into markup, including the URL inside the HREF
		// attribute.
		out.println("		<TD>" + escape(item.getId()) + "</TD>");
		String url = escape(item.getUrl());
		String desc = escape(item.getDescription());
		// A null URL or description is passed through by escape unchanged and then printed as the
		// text null by string concatenation.
		out.println("		<TD><A HREF=\"" + url + "\">" + desc + "</A></TD>");
		out.println("		</TR>");
	}
	
	// Escapes markup characters; null is kept as is.
	private static String escape(String data) {
		return data == null ? null : UwsUtils.escapeXmlData(data);
	}
	
}
