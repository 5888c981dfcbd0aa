/*
 * Turns a map of DataLink ids to service ids into ready-to-run queries. The constructor checks the
 * map, then load opens a pooled database connection and fetches the stored queries for the
 * distinct services. It fills in field lists for type 0 queries and makes one formatted copy per
 * matching id and query, closing the connection afterwards. getDataLinkQueries returns that list,
 * and writeData adds up the rows DataLinkUtils writes for each query.
 */
package obdavan.sl.links;

import obdavan.sl.EsacFactory;
import obdavan.sl.database.EsacDBException;
import obdavan.sl.database.EsacJDBCPooledFunctions;
import obdavan.sl.links.output.DataLinkOutput;
import obdavan.sl.links.utils.DataLinkErrors;
import obdavan.sl.links.utils.DataLinkUtils;
import obdavan.tap.db.DBException;
import obdavan.uws.UwsException;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * default data link query handler, one query for all ids...
 */
public class DataLinkDefaultHandler implements DataLinkHandler
{
	private Map<String, List<String>> idServiceMap;
	private List<DataLinkQuery> dataLinkQueries;
	private EsacFactory factory;
	
	
	/**
	 * 
	 * @param idsServicesMap	DataLink ids (one or more ids), and the service ids to use for data retrieval
	 * @throws UwsException
	 */
	public DataLinkDefaultHandler(EsacFactory factory, Map<String, List<String>> idsServicesMap) throws UwsException
	{
		if(idsServicesMap == null)
			throw new UwsException(DataLinkErrors.UsageFault + " IDs cannot be null");
		if(idsServicesMap.size()<1)
			throw new UwsException(DataLinkErrors.UsageFault + " IDs mapping cannot be empty");
		// Created before init because cloneAndUpdate appends to it during load.
		dataLinkQueries = new ArrayList<DataLinkQuery>();
		init(factory, idsServicesMap);
	}
	
	private void init(EsacFactory factory, Map<String, List<String>> idServiceMap) throws UwsException
	{
		this.idServiceMap = idServiceMap;
		this.factory = factory;
		load();
	}
	
	private void load() throws UwsException
	{
		EsacJDBCPooledFunctions dbConn = null;
		try
		{
			dbConn = factory.createDBConnection("uws_management_pool_storage"); 
			List<String> serviceids = getUniqueServices();
			
			List<DataLinkQuery> dataLinkQueryListSrc = dbConn.getDataLinkQueries(serviceids);
			retrieveFieldsForQueries(dbConn, dataLinkQueryListSrc);
			cloneAndUpdate(dataLinkQueryListSrc);
		}
		catch(Exception e)
		{
			// Any failure, including an unsupported encoding during formatting, reaches the caller
			// as a UwsException, so the constructor never returns a half-loaded handler.
			throw new UwsException(e);
		}
		finally
		{
			if(dbConn!=null)
			{
				try 
				{
					// Close errors are only printed, so they do not replace an exception already
					// thrown from the try block.
					dbConn.close();
				}
				catch (DBException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	private List<String> getUniqueServices()
	{
		List<String> servicesList = new ArrayList<String>();
		// Collects service ids in map iteration order without repeats and skips null lists:
		// {a:[s1,s2], b:[s2]} gives [s1, s2].
		for (List<String> services : idServiceMap.values())
		{
			if(services!=null)
			{
				for (String s : services) 
				{
					if (servicesList.contains(s))
						continue;
					servicesList.add(s);
				}
			}
		}
		return servicesList;
	}
	
	private void retrieveFieldsForQueries(EsacJDBCPooledFunctions dbConn, List<DataLinkQuery> dataLinkQueryList) throws UwsException
	{
		if(dataLinkQueryList == null)
			return;
		for (DataLinkQuery dlq : dataLinkQueryList) 
		{
			if(dlq.getType() == 0)
			{
				/*
				 * Only queries of type 0 contain fields to update
				 */
				int queryid = dlq.getQueryid();
				String serviceid = dlq.getServiceid();
				List<String> fields;
				try
				{
					// A lookup failure stops the whole load, with the service and query id in the
					// message.
					fields = dbConn.getDataLinkQueryMapping(serviceid, queryid);
				}
				catch(EsacDBException e)
				{
					throw new UwsException("Cannot retrieve fields for service '" + serviceid + "', queryid " + queryid + ": " + e.getMessage(), e);
				}
				dlq.setFields(fields);
			}
		}
	}
	
	private void cloneAndUpdate(List<DataLinkQuery> dataLinkQueryList) throws UnsupportedEncodingException
	{
		if(dataLinkQueryList == null)
			return;
		
		// Each id is paired with every fetched query whose service is in that id's list; two ids
		// that both list s1 yield two copies of each s1 query, each carrying its own id.
		for (Map.Entry<String, List<String>> e : idServiceMap.entrySet()) 
		{
			String id = e.getKey();
			List<String> services = e.getValue();
			
			for (DataLinkQuery dlq : dataLinkQueryList) 
			{
				String service = dlq.getServiceid();
				if(services!=null && services.contains(service))
				{
					DataLinkQuery clone = dlq.copy(false);
					clone.setId(id);
					String query;
					String srcQuery = clone.getQuery();
					/* type 1 queries get the id URL-encoded */
					if(dlq.getType() == 1)
					{
						// The id fills placeholder {0} of the query text; for type 1 it is
						// URL-encoded first, so id 'a b' becomes 'a+b'.
						query = MessageFormat.format(srcQuery, URLEncoder.encode(id, "UTF-8"));
					}
					else
					{
						query = MessageFormat.format(srcQuery, id);
					}
					clone.setQuery(query);
					dataLinkQueries.add(clone);
				}
			}
		}
	}
	
	@Override
	public List<DataLinkQuery> getDataLinkQueries() 
	{
		return dataLinkQueries;
	}

	@Override
	public int writeData(List<DataLinkQuery> queriesAndResults, PrintWriter output, DataLinkOutput dataLinkOutput) throws UwsException 
	{
		// A null list writes nothing and returns 0.
		if(queriesAndResults == null)
			return 0;
		
		int counter = 0;
		for (DataLinkQuery dataLinkQuery : queriesAndResults) 
		{
			counter += DataLinkUtils.writeData(dataLinkQuery, output, dataLinkOutput);
		}
		return counter;
	}

}
