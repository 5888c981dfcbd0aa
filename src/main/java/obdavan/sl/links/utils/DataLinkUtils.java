/*
 * Static helpers that turn data link queries into rows through a DataLinkOutput. writeData
 * dispatches on the query type, either to writeDataDirect, which emits one row whose URL is the
 * query text, or to writeDataFromResults, which emits one row per field for each result row. Both
 * build DLItem objects and hand them to the output's writeItem. The cell helpers write a single TD
 * cell, with or without XML escaping, and getIds splits comma-separated ids.
 */
package obdavan.sl.links.utils;

import obdavan.sl.links.DataLinkQuery;
import obdavan.sl.links.items.DLItem;
import obdavan.sl.links.output.DataLinkOutput;
import obdavan.uws.UwsException;
import obdavan.uws.utils.UwsUtils;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataLinkUtils {

	
	/**
	 * Splits a comma separated list of ids, trimming each one.
	 */
	public static List<String> getIds(String id){
		List<String> ids = new ArrayList<String>();
		
		if (id == null) {
			return ids;
		}
		
		// Inner empty entries are kept and trailing ones are dropped by split. For example, " a
		// ,,b," gives a, an empty string and b, and an empty input gives a single empty id.
		String[] idsTmp = id.split(",");
		
		for (String i:idsTmp) {
			ids.add(i.trim());
		}
		return ids;
	}
	
	
	
	/**
	 * Writes the data of a query, either from its result set or directly from the query itself.
	 */
	public static int writeData(DataLinkQuery dataLinkQuery, PrintWriter output, DataLinkOutput dataLinkOutput) throws UwsException {
		
		int type = dataLinkQuery.getType(); 
		
		switch (type){
		// Type 0 reads URLs from a result set, and any other type writes the query text itself as
		// the URL. An SQLException is wrapped in a UwsException.
		case 0:
			// The query has a result set:
			try{
				return writeDataFromResults(dataLinkQuery, output, dataLinkOutput);
			}catch (SQLException e){
				throw new UwsException(e);
			}
		default:
			return writeDataDirect(dataLinkQuery, output, dataLinkOutput);
			
		}
		
	}
	
	
	
	public static int writeDataDirect(DataLinkQuery dataLinkQuery, PrintWriter output, DataLinkOutput dataLinkOutput) throws UwsException{
		
		String id = dataLinkQuery.getId();
		String description = dataLinkQuery.getDescription();
		
		DLItem item = new DLItem(id);
		item.setSemantics("#this");
		item.setDescription(description);
		
		String url = dataLinkQuery.getQuery();
		item.setUrl(url);
		
		dataLinkOutput.writeItem(item, output);
		
		// The direct path always counts exactly one row.
		return 1;
		
	}
	
	
	
	public static int writeDataFromResults(DataLinkQuery dataLinkQuery, PrintWriter output, DataLinkOutput dataLinkOutput) throws SQLException{
		
		// ID and description:
		String id = dataLinkQuery.getId();
		String description = dataLinkQuery.getDescription(); 
		
		// Get the result and the column names:
		ResultSet queryResult = dataLinkQuery.getResult();
		List<String> fields = dataLinkQuery.getFields();
		
		// With no fields or no result set, nothing is written and zero is returned, not even the
		// not-found row.
		if (fields == null || fields.size() < 1) {
			return 0;
		}
		
		
		if(queryResult == null){
			return 0;
		}
		
		
		DLItem item = new DLItem(id);
		item.setSemantics("#this");
		
		
		int counter = 0;
		
		boolean foundSomething = false;
		// Each result row yields one item per field, so 2 rows with 3 fields write and count 6
		// rows. A null or blank column value gives a "No url found" error item instead of a URL.
		while (queryResult.next()){
			
			foundSomething = true;
			
			for (String field: fields) {
				
				// A new item is built for each cell so that a URL or error from the previous cell
				// is not carried over.
				item = new DLItem(id);
				item.setSemantics("#this");
				
				String url = queryResult.getString(field);
				
				if (url != null && !url.trim().isEmpty()) {
					item.setUrl(url);
				}else{
					item.setErrorMessage("No url found");
				}
				
				item.setDescription(description);
				
				dataLinkOutput.writeItem(item, output);
				
				counter++;
				
			}
			
		}
		
		
		// Only when the result set had no rows, the item built before the loop, which has no
		// description, gets a message such as "NotFoundFault: No URL(s) found for id 'X'" and
		// counts as one row.
		if(!foundSomething){
			
			// No rows returned.
			item.setErrorMessage(DataLinkErrors.NotFoundFault.name() + ": " + "No URL(s) found for id '" + id + "'");
			
			dataLinkOutput.writeItem(item, output);
			
			counter++;
			
		}
		
		return counter;

	}
	
	
	
	/**
	 * Escapes non-empty data; null or empty data gives an empty cell.
	 */
	public static void writeItemData(PrintWriter out, String data){
		if (data != null && !data.isEmpty()) {
			out.println("		<TD>" + UwsUtils.escapeXmlData(data) + "</TD>");
		}else{
			out.println("		<TD></TD>");
		}
	}
	
	
	/**
	 * Same as writeItemData but writes the data without XML escaping.
	 */
	public static void writeItemDirect(PrintWriter out, String data){
		if (data != null && !data.isEmpty()) {
			out.println("		<TD>" + data + "</TD>");
		}else{
			out.println("		<TD></TD>");
		}
	}
	
}
