/*
 * Executes a datalink job: it opens a pooled connection, asks the service for the handler of the
 * job's parameters, runs the SQL of each type 0 query and stores its ResultSet on that query, then
 * writes all queries to the job's HTTP response through the output handler chosen by
 * RESPONSEFORMAT. Writing stays inside the try block because the output reads the stored result
 * sets, which need the connection still open.
 */
package obdavan.sl.links.executors;

import obdavan.sl.EsacFactory;
import obdavan.sl.EsacService;
import obdavan.sl.database.EsacJDBCPooledFunctions;
import obdavan.sl.links.DataLinkHandler;
import obdavan.sl.links.DataLinkQuery;
import obdavan.sl.links.output.DataLinkOutput;
import obdavan.tap.TAPExecutionReport;
import obdavan.tap.log.TAPLog;
import obdavan.uws.UwsException;
import obdavan.uws.executor.UwsAbstractExecutor;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.jobs.parameters.UwsJobParameters;
import obdavan.uws.utils.UwsErrorType;
import obdavan.uws.utils.UwsUtils;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Runs datalink jobs: the handler's type 0 queries are run, then all of them are written into the job's
 * response in the requested format.
 */
public class EsacDataLinkExecutor extends UwsAbstractExecutor {

	protected final EsacService service;
	protected final TAPLog logger;

	public EsacDataLinkExecutor(EsacService service, String appid, TAPLog tapLog) {
		super(appid);
		this.service = service;
		this.logger = tapLog;
	}

	@Override
	public Object execute(UwsJob job) throws InterruptedException, UwsException {
		UwsJobParameters parameters = job.getParameters();
		// The cast assumes the service's factory is also an EsacFactory.
		EsacFactory factory = (EsacFactory)service.getFactory();
		try(EsacJDBCPooledFunctions dbConn = factory.createDBConnection("uws_management_pool_storage")) {
			DataLinkHandler handler = service.getDataLinkHandler(parameters);
			List<DataLinkQuery> queries = handler.getDataLinkQueries();
			// Only type 0 queries are SQL; the others are links themselves.
			for(DataLinkQuery query : queries) {
				if(query.getType() == 0) {
					// The result set stays on the query object until writeResult reads it.
					query.setResult(dbConn.executeQuery(query.getQuery()));
				}
			}
			// The tests show a datalink VOTable when this is absent and HTML for "html".
			String format = parameters.getStringParameter(DataLinkHandler.RESPONSEFORMAT_PARAMETER);
			DataLinkOutput output = factory.getDataLinkOutputFactory().getDataLinkOutputHandler(format, service, handler);
			// Relies on the job carrying an HTTP response, as ExampleServer's sync route sets for
			// its jobs.
			HttpServletResponse response = job.getArgs().getResponse();
			response.setContentType(output.getMimeType());
			output.writeResult(job, queries, response.getOutputStream(), new TAPExecutionReport(parameters));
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
