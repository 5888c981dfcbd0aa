/*
 * Reads datalink configuration from the datalinks schema over a pooled JDBC connection. One method
 * loads query definitions for a set of services, and the other loads the field names mapped to one
 * service query. Both use prepared statements with bound parameters and turn any SQLException into
 * an EsacDBException.
 */
package obdavan.sl.database;

import obdavan.sl.links.DataLinkQuery;
import obdavan.tap.TAPException;
import obdavan.tap.TAPService;
import obdavan.tap.db.TapJDBCPooledConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EsacJDBCPooledConnection extends TapJDBCPooledConnection implements EsacJDBCPooledFunctions {

    public EsacJDBCPooledConnection(TAPService service, Connection connection, long timeOut) throws TAPException {
	super(service, connection, timeOut);
    }

    @Override
    public List<DataLinkQuery> getDataLinkQueries(List<String> serviceids) throws EsacDBException {
	// Build query
	StringBuilder sb = new StringBuilder("select service_id, query_oid, query, type, description from datalinks.queries");
	// A null or empty list leaves out the where clause, so query definitions for all services are
	// returned.
	if(serviceids != null && serviceids.size() > 0) {
	    sb.append(" where service_id in (");
	    boolean firstTime = true;
	    for(String serviceid : serviceids) {
		if(firstTime) {
		    firstTime = false;
		}else {
		    sb.append(',');
		}
		// One placeholder per id: for ids ["a","b"] the clause becomes " where service_id in
		// (?,?)".
		sb.append('?');
	    }
	    sb.append(")");
	}
	String query = sb.toString();

	// Execute query
	try(PreparedStatement statement = getConnection().prepareStatement(query)) {
	    // Values are bound in the same order the placeholders were appended, starting at JDBC
	    // index 1; an empty list binds nothing, matching the query built without a where clause.
	    if(serviceids != null) {
		int index = 1;
		for(String serviceid : serviceids) {
		    statement.setString(index++, serviceid);
		}
	    }
	    // The result set is not in the try-with-resources list; under JDBC it is closed when the
	    // statement is closed.
	    ResultSet result = statement.executeQuery();
	    List<DataLinkQuery> dataLinkQueries = new ArrayList<>();
	    while(result.next()) {
		String serviceid = result.getString(1);
		// Columns are read by position, so they must stay in the select list's order: service_id,
		// query_oid, query, type, description.
		int queryid = result.getInt(2);
		DataLinkQuery dataLinkQuery = new DataLinkQuery(serviceid, queryid);
		String q = result.getString(3);
		int type = result.getInt(4);
		String description = result.getString(5);
		dataLinkQuery.setQuery(q);
		dataLinkQuery.setType(type);
		dataLinkQuery.setDescription(description);
		dataLinkQueries.add(dataLinkQuery);
	    }
	    return dataLinkQueries;
	}catch(SQLException e) {
	    throw new EsacDBException("Cannot obtain query for service: '" + serviceids + "'", e);
	}
    }

    @Override
    public List<String> getDataLinkQueryMapping(String serviceid, int queryid) throws EsacDBException{
	// Build query
	String query = "select query_field from datalinks.query_mapping where service_id = ? and query_oid = ?";

	// Execute query
	try(PreparedStatement statement = getConnection().prepareStatement(query)) {
	    statement.setString(1, serviceid);
	    statement.setInt(2, queryid);
	    ResultSet result = statement.executeQuery();
	    List<String> items = new ArrayList<>();
	    // With no order by, rows come back in database order; an unknown service or query id gives
	    // an empty list rather than an error.
	    while(result.next()) {
		String queryFieldName = result.getString(1);
		items.add(queryFieldName);
	    }
	    return items;
	}catch(SQLException e) {
	    throw new EsacDBException("Cannot obtain query for service: '" + serviceid + "'", e);
	}
    }
}
