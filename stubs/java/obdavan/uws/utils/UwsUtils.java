/* Stand-in (stubs/) for the UWS framework, which no registry serves: text helpers. */
package obdavan.uws.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UwsUtils {

	public static String escapeXmlData(String data) {
		return data.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static String dumpStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
