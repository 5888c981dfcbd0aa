package obdavan.sl.links;

import java.sql.ResultSet;
import java.util.List;

/**
 * A datalinks query of a service. The handler's copies carry the id they are for, and the result once run.
 */
public class DataLinkQuery {

	private final String serviceid;
	private final int queryid;
	private String id;
	private String query;
	private int type;
	private String description;
	private List<String> fields;
	private ResultSet result;

	public DataLinkQuery(String serviceid, int queryid) {
		this.serviceid = serviceid;
		this.queryid = queryid;
	}

	/**
	 * A new query with the same values. The result set goes along only when withResult is set.
	 */
	public DataLinkQuery copy(boolean withResult) {
		DataLinkQuery copy = new DataLinkQuery(serviceid, queryid);
		copy.id = id;
		copy.query = query;
		copy.type = type;
		copy.description = description;
		copy.fields = fields;
		if(withResult) {
			copy.result = result;
		}
		return copy;
	}

	public String getServiceid() {
		return serviceid;
	}

	public int getQueryid() {
		return queryid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The result columns that hold the URLs (type 0 queries).
	 */
	public List<String> getFields() {
		return fields;
	}

	public void setFields(List<String> fields) {
		this.fields = fields;
	}

	public ResultSet getResult() {
		return result;
	}

	public void setResult(ResultSet result) {
		this.result = result;
	}
}
