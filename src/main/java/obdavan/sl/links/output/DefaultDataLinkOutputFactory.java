/*
 * Chooses the formatter by format name: "HTML" in any letter case gives the HTML table writer, and
 * every other value, null included, gives the VOTable writer.
 */
package obdavan.sl.links.output;

import obdavan.sl.EsacService;
import obdavan.sl.links.DataLinkHandler;

public class DefaultDataLinkOutputFactory implements DataLinkOutputFactory {

	
	@Override
	public DataLinkOutput getDataLinkOutputHandler(String format, EsacService service, DataLinkHandler dataLinkHandler) {
		
		if ("HTML".equalsIgnoreCase(format)){
			return new DataLinkHtmlOutput(service, dataLinkHandler);
		}else{
			return new DataLinkVoTableOutput(service, dataLinkHandler);
		}
		
	}

}
