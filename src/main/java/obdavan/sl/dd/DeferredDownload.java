/*
 * Turns a deferred data retrieval request into an asynchronous UWS job. It resolves and checks the
 * caller, creates a job, and fills the job's parameters from the request. It records a job URL for
 * the later email, then adds and starts the job and redirects the client to that URL. The job's
 * "request" parameter is set to the deferred retrieval executor's id, and the caller must resolve
 * and pass authentication before any job is created.
 */
package obdavan.sl.dd;

import obdavan.sl.EsacService;
import obdavan.sl.dd.executors.EsacDeferredDataRetreivalExecutor;
import obdavan.sl.dd.requests.DDRetrievalRequest;
import obdavan.sl.dd.util.DDUtils;
import obdavan.sl.services.util.Utils;
import obdavan.uws.UwsException;
import obdavan.uws.UwsManager;
import obdavan.uws.actions.UwsActionRequest;
import obdavan.uws.config.UwsConfiguration;
import obdavan.uws.factory.UwsFactory;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.jobs.parameters.UwsJobParameters;
import obdavan.uws.output.UwsOutputResponseHandler;
import obdavan.uws.output.UwsOutputUtils;
import obdavan.uws.owner.UwsJobOwner;
import obdavan.uws.security.UwsSecurity;

import java.util.Date;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeferredDownload {

    public static final String EMAIL_BASE_URL_PARAM = "email_base_url";

    protected final EsacService service;

    public DeferredDownload(EsacService service) {
	this.service = service;
    }

    public void executeRequest(DDRetrievalRequest retrievalRequest, HttpServletRequest request, HttpServletResponse response) throws ServletException, UwsException {

	UwsJobOwner user = getUser(request);
	Utils.checkAuthentication(user);

	// Get factory
	UwsFactory factory = service.getFactory();

	// Create Uws job
	UwsJob job = factory.getCreator().createJob(user, "async", -1);
	String jobdesc = "Deferred download job for user " + user.getId();

	UwsJobParameters uwsJobParameters = job.getParameters();
	// Updates stay off while the parameters are filled in and are switched back on only after the
	// email base URL is set, before the job is added to the manager.
	job.setEnableUpdates(false);
	if(uwsJobParameters == null) {
	    uwsJobParameters = new UwsJobParameters();
	    job.setParameters(uwsJobParameters);
	}
	UwsConfiguration configuration = service.getConfiguration();
	uwsJobParameters.setParameter("lib_uws_version", configuration.getUwsVersion());
	uwsJobParameters.setParameter("request", EsacDeferredDataRetreivalExecutor.ID);
	uwsJobParameters.setParameter("dns_name", retrievalRequest.getDnsName());
	uwsJobParameters.setParameter("ip", retrievalRequest.getIp());
	uwsJobParameters.setParameter("jobdescription", jobdesc);

	Date destructionTime = DDUtils.getDestructionTime(configuration);
	if(destructionTime != null) {
	    job.setDestructionTime(destructionTime);
	}
	Map<String, String[]> properties = retrievalRequest.getProperties();
	for(Map.Entry<String, String[]> property : properties.entrySet()) {
	    String[] values = property.getValue();
	    // A property with exactly one value is stored as a plain string, and anything else,
	    // including a null or empty array, is stored as the array; the executor turns both forms
	    // back into arrays.
	    if(values != null && values.length == 1) {
		uwsJobParameters.setParameter(property.getKey(), values[0]);
	    }else {
		uwsJobParameters.setParameter(property.getKey(), values);
	    }
	}
	// Set email base url
	String jobid = job.getJobId();
	String listid = job.getListid();
	String urlLocation = UwsOutputUtils.getJobHref(UwsActionRequest.getBaseUrl(request), listid, jobid);
	String tapContext = service.getTapContext();
	String dataContext = service.getDataContext();

	// Replace data context with tap context
	String tapLocation = urlLocation.replace(dataContext, tapContext);
	uwsJobParameters.setParameter(EMAIL_BASE_URL_PARAM, tapLocation);
	job.setEnableUpdates(true);

	// Add async job
	UwsManager uwsManager = factory.getUwsManager();
	// The job is registered with the manager before it is started by its id.
	uwsManager.addJob(job);

	// Start job
	uwsManager.startJob(jobid, user);

	// Return the redirection
	UwsOutputResponseHandler outputHandler = factory.getOutputHandler();
	outputHandler.redirectResponse(response, tapLocation, null);
    }

    /**
     * Both a lookup failure and a null user surface as ServletException, so executeRequest stops
     * before any job is created.
     */
    private UwsJobOwner getUser(HttpServletRequest request) throws ServletException {
	UwsSecurity security = service.getFactory().getSecurityManager();
	UwsJobOwner user;
	try {
	    user = security.getUser(request);
	} catch (UwsException e) {
	    throw new ServletException("Cannot obtain current user: " + e.getMessage(), e);
	}
	if(user == null) {
	    throw new ServletException("Cannot obtain current user");
	}
	return user;
    }
}
