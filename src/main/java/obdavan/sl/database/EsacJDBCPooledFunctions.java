package obdavan.sl.database;

import obdavan.sl.links.DataLinkQuery;
import obdavan.tap.db.TapJDBCPooledFunctions;

import java.util.List;

/**
 * Pooled TAP connection functions, plus lookups of datalink queries and their field mappings.
 */
public interface EsacJDBCPooledFunctions extends TapJDBCPooledFunctions {

    /**
     * Get a list with the datalinks queries for the given services
     * @param serviceids The list of service(s) identifier(s)
     * @return The associated queries
     * @throws EsacDBException If there is an error during the process
     */
    List<DataLinkQuery> getDataLinkQueries(List<String> serviceids) throws EsacDBException;

    /**
     * Get the list of related query-field associations
     * @param serviceid  The service identifier
     * @param queryid The query identifier
     * @return The list of query-field associations
     * @throws EsacDBException If there is an error during the process
     */
    List<String> getDataLinkQueryMapping(String serviceid, int queryid)
	    throws EsacDBException;

}
