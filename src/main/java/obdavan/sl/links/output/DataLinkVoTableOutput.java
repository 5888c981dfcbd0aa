/*
 * Formats data link results as a VOTable document, reusing the header writing of
 * AbstractVOTableFormat. writeResult writes the XML declaration, the inherited header, eight FIELD
 * descriptions and a TABLEDATA block whose rows come from the DataLinkHandler, which is given this
 * object as the formatter. It then writes an OVERFLOW status when the row count reaches a positive
 * MAXREC, and ends with the RESOURCE and VOTABLE end tags. A UwsException from the handler is
 * turned into an IOException, which writeResult turns into a TAPException.
 */
package obdavan.sl.links.output;

import obdavan.sl.EsacService;
import obdavan.sl.links.DataLinkHandler;
import obdavan.sl.links.DataLinkQuery;
import obdavan.sl.links.items.DLItem;
import obdavan.sl.links.utils.DataLinkUtils;
import obdavan.tap.TAPException;
import obdavan.tap.TAPExecutionReport;
import obdavan.tap.formatter.AbstractVOTableFormat;
import obdavan.uws.UwsException;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.utils.UwsUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class DataLinkVoTableOutput extends AbstractVOTableFormat implements DataLinkOutput {
	
	/**
	 * Handler that produces the rows; it receives this object so that writeItem can render each
	 * one.
	 */
	private DataLinkHandler dataLinkHandler;
	
	
	
	public DataLinkVoTableOutput(EsacService service, DataLinkHandler dataLinkHandler) throws NullPointerException {
		// Convenience form that passes false for logFormatReport.
		this(service, false, dataLinkHandler);
	}
	
	public DataLinkVoTableOutput(EsacService service, boolean logFormatReport, DataLinkHandler dataLinkHandler) throws NullPointerException {
		super(service, logFormatReport);
		this.dataLinkHandler = dataLinkHandler;
	}
	
	
	/**
	 * Get the result MIME type.
	 */
	@Override
	public String getMimeType() {
		// The content parameter marks the VOTable as a data link response, and the charset matches
		// the UTF-8 writer used in writeResult.
		return "application/x-votable+xml;content=datalink;charset=UTF-8";
	}
	
	/**
	 * Encoding (if any).
	 */
	@Override
	public String getContentEncoding(){
		return null;
	}
	

	public String getFileExtension(){
	    return "vot";
	}

	
	/**
	 * Execute the given queries and write the results into the given output.
	 */
	@Override
	public final long writeResult(UwsJob job, List<DataLinkQuery> queries, OutputStream output, TAPExecutionReport execReport)	throws TAPException, InterruptedException {
		try{
			// UTF-8 matches both the XML declaration written next and the charset in getMimeType.
			PrintWriter out = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8));
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			writeHeader(out, execReport);
			out.println("		<TABLE>");
			
			writeMetadata(out);
			
			out.println("		<DATA>");
			out.flush();
			
			// Write the query result data (rows):
			int nbRows = writeData(queries, out, dataLinkHandler);
			
			output.flush();
			out.println("		</DATA>");
			// The overflow INFO goes after the table end tag and is written only when MAXREC is
			// positive and the row count reaches it. For example, MAXREC 100 with 100 rows gives
			// OVERFLOW, while MAXREC 0 never does. getMaxRec must return a non-null value, since
			// intValue is called on it.
			out.println("		</TABLE>");
			
			// Write the table overflow info block:
			if (execReport.parameters.getMaxRec().intValue() > 0 && nbRows >= execReport.parameters.getMaxRec().intValue())
				out.println("		<INFO name=\"QUERY_STATUS\" value=\"OVERFLOW\" />");
			
			// Write the VOTABLE footer:
			out.println("	</RESOURCE>");
			out.println("</VOTABLE>");
			out.flush();
			
			// The int row count is widened to the long the interface returns.
			return nbRows;
		}
		catch (IOException ioe) {
			// Only IOException is mapped here; TAPException, InterruptedException and runtime
			// exceptions propagate unchanged.
			throw new TAPException("Error while writing a query result in VOTable !", ioe);
		}
	}
	
	
	/**
	 * The order of these eight columns must match the order of the TD cells that writeItem emits
	 * for each row.
	 */
	protected void writeMetadata(PrintWriter out) {
		
		out.println("		<FIELD name=\"ID\" ucd=\"meta.id;meta.main\" datatype=\"char\" arraysize=\"*\"/>");
		out.println("		<FIELD name=\"access_url\" ucd=\"meta.ref.url\" datatype=\"char\" arraysize=\"*\"/>");
		out.println("		<FIELD name=\"service_def\" ucd=\"meta.ref\" datatype=\"char\" arraysize=\"*\"/>");
		out.println("		<FIELD name=\"error_message\" ucd=\"meta.code.error\" datatype=\"char\" arraysize=\"*\"/>");
		out.println("		<FIELD name=\"semantics\" ucd=\"meta.code\" datatype=\"char\" arraysize=\"*\"/>");
		out.println("		<FIELD name=\"description\" ucd=\"meta.note\" datatype=\"char\" arraysize=\"*\"/>");
		out.println("		<FIELD name=\"content_type\" ucd=\"meta.code.mime\" datatype=\"char\" arraysize=\"*\"/>");
		out.println("		<FIELD name=\"content_length\" ucd=\"phys.size;meta.file\" datatype=\"long\" unit=\"byte\"/>");
		
	}



	/**
	 * Wraps the handler's rows in TABLEDATA tags and returns its row count. A UwsException is
	 * rewrapped as an IOException so that writeResult can report it as a TAPException.
	 */
	protected int writeData(List<DataLinkQuery> queries, PrintWriter output, DataLinkHandler dataLinkHandler) throws IOException {
		int counter = 0;
		output.println("		<TABLEDATA>");

		try {
			counter = dataLinkHandler.writeData(queries, output, this);
		} catch (UwsException sqle) {
			throw new IOException(sqle);
		}
		
		output.println("		</TABLEDATA>");
		return counter;
	}
	

	/**
	 * Emits exactly eight cells, in FIELD order. The URL, service definition, error message and
	 * description go through writeItemData, so null or empty values become empty cells and the
	 * rest are escaped.
	 */
	@Override
	public void writeItem(DLItem item, PrintWriter out) {
		
		out.println("		<TR>");
		String id = item.getId();
		// A null id is concatenated as the text null rather than left empty.
		out.println("		<TD>" + (id == null ? id : UwsUtils.escapeXmlData(id)) + "</TD>");
		String tmp = item.getUrl();
		DataLinkUtils.writeItemData(out, tmp);
		
		// Service definition:
		tmp = item.getServiceDefinition();
		DataLinkUtils.writeItemData(out, tmp);
		
		// Error message:
		tmp = item.getErrorMessage();
		DataLinkUtils.writeItemData(out, tmp);
		
		// Semantics is written without escaping or a null check.
		out.println("		<TD>" + item.getSemantics() + "</TD>");
		
		tmp = item.getDescription();
		DataLinkUtils.writeItemData(out, tmp);
		
		
		tmp = item.getContentType();
		// Null content type and content length become empty cells; non-null values are written
		// without escaping.
		if (tmp == null) tmp = "";
		out.println("		<TD>" + tmp + "</TD>");
		
		tmp = item.getContentLength();
		if (tmp == null) tmp = "";
		out.println("		<TD>" + tmp + "</TD>");
		
		out.println("		</TR>");
		
	}
	
}
