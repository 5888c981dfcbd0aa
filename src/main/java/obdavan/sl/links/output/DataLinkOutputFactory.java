package obdavan.sl.links.output;

import obdavan.sl.EsacService;
import obdavan.sl.links.DataLinkHandler;

/**
 * Picks the DataLinkOutput implementation for a requested response format name.
 */
public interface DataLinkOutputFactory {

	
	/**
	 * Returns the output handler for the requested format.
	 */
	public DataLinkOutput getDataLinkOutputHandler(String format, EsacService service, DataLinkHandler dataLinkHandler);

}
