/* Stand-in (stubs/) for the TAP framework, which no registry serves: creates the table table_name, in the schema
 * user_<owner id>, from the job's uploaded VOTable, read with STIL and written with STIL's JDBCFormatter. */
package obdavan.tap.upload;

import obdavan.tap.TAPService;
import obdavan.uws.UwsException;
import obdavan.uws.executor.UwsExecutor;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.jobs.parameters.UwsJobParameters;
import obdavan.uws.utils.jdbc.UwsJdbcManager;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;

import uk.ac.starlink.table.StarTable;
import uk.ac.starlink.table.StarTableFactory;
import uk.ac.starlink.table.jdbc.JDBCFormatter;
import uk.ac.starlink.table.jdbc.WriteMode;

public class TableUploadExecutor implements UwsExecutor {

	public TableUploadExecutor(TAPService service) {
	}

	@Override
	public Object execute(UwsJob job) throws InterruptedException, UwsException {
		UwsJobParameters parameters = job.getParameters();
		String tableName = parameters.getStringParameter("table_name");
		if(tableName == null || parameters.getUploadedFiles().isEmpty()) {
			throw new UwsException(400, "A table upload needs table_name and a VOTable file");
		}
		File file = parameters.getUploadedFiles().get(0);
		String schema = "user_" + job.getOwner().getId();
		try(Connection connection = UwsJdbcManager.getInstance("uws_management_pool_storage").getConnection()) {
			StarTable table = new StarTableFactory().makeStarTable(file.getAbsolutePath(), "votable");
			try(Statement statement = connection.createStatement()) {
				statement.execute("create schema if not exists " + quote(schema));
				// JDBCFormatter takes no schema: the table goes to the first of the search path.
				statement.execute("set search_path to " + quote(schema));
			}
			new JDBCFormatter(connection, table).createJDBCTable(tableName, WriteMode.CREATE);
			return Boolean.TRUE;
		}catch(Exception e) {
			throw new UwsException("Cannot upload table '" + tableName + "': " + e.getMessage(), e);
		}
	}

	private static String quote(String identifier) {
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}
}
