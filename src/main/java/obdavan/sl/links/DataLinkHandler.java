package obdavan.sl.links;

import obdavan.sl.links.output.DataLinkOutput;
import obdavan.uws.UwsException;

import java.io.PrintWriter;
import java.util.List;

/**
 * Basic interface for DataLinkHandler
 */
public interface DataLinkHandler 
{
	public final String SERVICE_ID_PARAMETER = "service_id";
	public final String ID_PARAMETER = "id";
	public final String RESPONSEFORMAT_PARAMETER = "responseformat";
	public final String SERVICE_ID_ALL = "all";
	
	/**
	 * Returns the list of Data Link queries ready for retrieving data
	 * @return
	 */
	public List<DataLinkQuery> getDataLinkQueries();
	
	/**
	 * 
	 * @param dataLinkQueries
	 * @param output
	 * @param responseFormat
	 * @throws UwsException
	 * @return the number of written rows
	 */
	public int writeData(List<DataLinkQuery> dataLinkQueries, PrintWriter output, DataLinkOutput responseFormat) throws UwsException;
}
