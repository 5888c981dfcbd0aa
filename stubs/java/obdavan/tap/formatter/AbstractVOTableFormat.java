/* Stand-in (stubs/) for the TAP framework, which no registry serves: the start of a VOTable result document. */
package obdavan.tap.formatter;

import obdavan.tap.TAPExecutionReport;
import obdavan.tap.TAPService;

import java.io.PrintWriter;

public abstract class AbstractVOTableFormat {

	public AbstractVOTableFormat(TAPService service, boolean logFormatReport) throws NullPointerException {
		if(service == null) {
			throw new NullPointerException("Missing TAP service");
		}
	}

	/**
	 * Opens VOTABLE and RESOURCE; the caller closes them.
	 */
	protected void writeHeader(PrintWriter out, TAPExecutionReport execReport) {
		out.println("<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\">");
		out.println("	<RESOURCE type=\"results\">");
		out.println("		<INFO name=\"QUERY_STATUS\" value=\"OK\"/>");
	}
}
