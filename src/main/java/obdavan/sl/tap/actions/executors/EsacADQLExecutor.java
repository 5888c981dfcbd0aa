/*
 * Runs the job's "query" parameter as ADQL: it parses it with a query factory made for the job's
 * owner, translates it to SQL, runs it on a pooled connection and writes the rows as a VOTable. A
 * job carrying an HTTP response, as ExampleServer's sync route gives it, gets the table written
 * straight to that response. Any other job gets a result file with id "result", which
 * ExampleServer serves at the job's results/result path.
 */
package obdavan.sl.tap.actions.executors;

import obdavan.adql.parser.ADQLParser;
import obdavan.sl.EsacFactory;
import obdavan.sl.EsacService;
import obdavan.sl.database.EsacJDBCPooledFunctions;
import obdavan.tap.log.TAPLog;
import obdavan.uws.UwsException;
import obdavan.uws.executor.UwsAbstractExecutor;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.jobs.UwsJobResultMeta;
import obdavan.uws.utils.UwsErrorType;
import obdavan.uws.utils.UwsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import uk.ac.starlink.table.StarTable;
import uk.ac.starlink.table.jdbc.SequentialResultSetStarTable;
import uk.ac.starlink.votable.VOTableWriter;

/**
 * Runs ADQL queries (doquery). The result is a VOTable: the response of a sync job, the result file of an
 * async job.
 */
public class EsacADQLExecutor extends UwsAbstractExecutor {

	public static final String MIME_TYPE = "application/x-votable+xml";

	protected final EsacService service;
	protected final TAPLog logger;

	public EsacADQLExecutor(EsacService service, String appid, TAPLog tapLog) {
		super(appid);
		this.service = service;
		this.logger = tapLog;
	}

	@Override
	public Object execute(UwsJob job) throws InterruptedException, UwsException {
		EsacFactory factory = (EsacFactory)service.getFactory();
		try(EsacJDBCPooledFunctions dbConn = factory.createDBConnection("uws_management_pool_storage")) {
			ADQLParser parser = new ADQLParser(factory.createQueryFactory(job.getOwner()));
			String sql = factory.createADQLTranslator().translate(parser.parseQuery(job.getParameters().getStringParameter("query")));
			// A sequential table reads the result set once, front to back, so the table is written
			// only once and the writing must happen inside the try block while the connection is
			// open.
			StarTable table = new SequentialResultSetStarTable(dbConn.executeQuery(sql));
			HttpServletResponse response = job.getArgs().getResponse();
			// A set response selects sync output; the file branch below handles async jobs.
			if(response != null) {
				response.setContentType(MIME_TYPE);
				new VOTableWriter().writeStarTable(table, response.getOutputStream());
				return Boolean.TRUE;
			}
			// The result id is always "result" and also fixes the file's location in job storage.
			UwsJobResultMeta result = new UwsJobResultMeta("result");
			File file = factory.getStorageManager().getJobResultFile(job, result.getId());
			try(OutputStream out = new FileOutputStream(file)) {
				new VOTableWriter().writeStarTable(table, out);
			}
			result.setMimeType(MIME_TYPE);
			result.setFileExtension("vot");
			// The size is read after the stream has closed, so it counts every written byte.
			result.setSize(file.length());
			job.addResult(result);
			return Boolean.TRUE;
		}catch(Exception e) {
			// The error is recorded on the job and logged before rethrowing; anything that is not
			// a UwsException is wrapped in one.
			createError(job, e.getMessage(), UwsErrorType.FATAL, "text/plain", UwsUtils.dumpStackTrace(e));
			logger.error(e.getMessage(), e);
			throw e instanceof UwsException ? (UwsException)e : new UwsException(e);
		}
	}
}
