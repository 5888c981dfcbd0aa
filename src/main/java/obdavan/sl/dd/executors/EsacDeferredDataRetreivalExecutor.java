/*
 * Runs a deferred retrieval job. It rebuilds the retrieval request from the job parameters and
 * asks data distribution to process it. It checks the result size against the owner's quota,
 * writes the output into the job's storage directory and registers a gzip tar result. It emails
 * the owner when a mail address is known. On any failure it tries to email an error notice,
 * records a fatal error on the job and rethrows as UwsException.
 */
package obdavan.sl.dd.executors;

import obdavan.sl.EsacService;
import obdavan.sl.dd.DeferredDownload;
import obdavan.sl.dd.requests.DDFunctions;
import obdavan.sl.dd.requests.DDRequestResult;
import obdavan.sl.dd.requests.DDRetrievalRequest;
import obdavan.sl.dd.util.DDFilePath;
import obdavan.sl.dd.util.DDSystemUtils;
import obdavan.tap.log.TAPLog;
import obdavan.uws.UwsException;
import obdavan.uws.config.UwsConfiguration;
import obdavan.uws.executor.UwsAbstractExecutor;
import obdavan.uws.executor.UwsExecutor;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.jobs.UwsJobResultMeta;
import obdavan.uws.jobs.parameters.UwsJobParameters;
import obdavan.uws.storage.UwsQuota;
import obdavan.uws.storage.UwsQuotaSingleton;
import obdavan.uws.storage.UwsStorage;
import obdavan.uws.utils.UwsErrorType;
import obdavan.uws.utils.UwsUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EsacDeferredDataRetreivalExecutor extends UwsAbstractExecutor implements UwsExecutor {

    /**
     * Value that DeferredDownload stores under the job's "request" parameter.
     */
    public static final String ID = "loaddeferred";

    protected final EsacService service;
    protected final TAPLog logger;

    public EsacDeferredDataRetreivalExecutor(EsacService service, String appid, TAPLog logger) {
	super(appid);
	this.service = service;
	this.logger = logger;
    }

    @Override
    public Object execute(UwsJob job) throws InterruptedException, UwsException {

	DDRetrievalRequest retrievalRequest = null;

	try {
	    Map<String, String[]> properties = getPropertiesFromJob(job.getParameters());
	    retrievalRequest = new DDRetrievalRequest(properties, job.getOwner());
	    // DeferredDownload sets dns_name and ip as single strings; if either is absent, the
	    // resulting exception is handled by the catch below like any other failure.
	    retrievalRequest.setDnsName(properties.get("dns_name")[0]);
	    retrievalRequest.setIp(properties.get("ip")[0]);
	    String mail = job.getOwner().getMail();
	    retrievalRequest.setEmail(mail);

	    DDFunctions dataDistribution = service.getDataDistribution();
	    DDRequestResult requestResult = dataDistribution.process(retrievalRequest);

	    // Check results size for the quota
	    checkQuota(job, requestResult);

	    // Copy output data
	    String resultsDir = getResultsDir(job);
	    dataDistribution.processOutput(retrievalRequest, requestResult, resultsDir, false);

	    // Notify results to Job
	    String reqIdComplete = retrievalRequest.getReqIdComplete();
	    addResultsToJob(job, reqIdComplete);

	    // Notify user by email
	    if(mail != null) {
		// Runs after addResultsToJob because emailNotify reads the job's first result.
		emailNotify(job, retrievalRequest, requestResult);
	    }
	}catch(Exception e) {
	    String msg = "Exception found: " + e.getMessage();
	    String errorDetails = msg + "\n\n" + UwsUtils.dumpStackTrace(e);
	    // The cause's message and stack trace are appended so the job error and log show the
	    // underlying failure.
	    if(e.getCause() != null) {
		msg += "\nOriginal cause: " +  e.getCause().getMessage();
		errorDetails += "\nOriginal cause: " +  e.getCause().getMessage() + "\n\n" + UwsUtils.dumpStackTrace(e.getCause());
	    }
	    // If the error email fails, the inner catch raises and throws, so the call after it runs
	    // only when the email succeeds; either way one fatal error is recorded and a UwsException
	    // leaves. If retrievalRequest was never built, the email call fails at once and the inner
	    // catch raises.
	    try {
		DDSystemUtils.emailError(retrievalRequest.getEmail(), retrievalRequest.getReqIdComplete(), service.getConfiguration());
	    }catch(Exception e1) {
		raiseUwsException(job, msg, errorDetails, e);
	    }
	    raiseUwsException(job, msg, errorDetails, e);
	}

	return Boolean.TRUE;
    }

    private String getResultsDir(UwsJob job) {
	UwsStorage storage = service.getFactory().getStorageManager();
	String absolutePath = storage.getStorageDir().getAbsolutePath();
	String location = job.getLocationId();
	// The storage root and the job's location id are joined with "/": root "/srv/uws" and location
	// "abc" give "/srv/uws/abc".
	return absolutePath + "/" + location;
    }

    private void checkQuota(UwsJob job, DDRequestResult requestResult) throws UwsException {
	UwsConfiguration config = service.getConfiguration();
	int maxFileSize = config.getIntProperty("uws.files.quota");
	UwsQuota quota = UwsQuotaSingleton.getInstance().createOrLoadQuota(job.getOwner());
	// The configured "uws.files.quota" value is passed to the owner's quota to get the space still
	// available.
	long available = quota.getMinFileQuotaAvailable(maxFileSize);
	long totalSize = requestResult.getTotalSize();
	// Reaching the available amount exactly also fails: 100 bytes requested against 100 available
	// throws.
	if(totalSize >= available) {
	    // 507: insufficient storage
	    throw new UwsException(507, "Results exceed available disk space quota");
	}
    }

    private void emailNotify(UwsJob job, DDRetrievalRequest retrievalRequest, DDRequestResult requestResult) throws Exception {
	UwsJobResultMeta result = job.getResults().get(0);
	UwsStorage storage = service.getFactory().getStorageManager();
	long size = storage.getJobResultDataSize(job, result.getId());
	List<DDFilePath> filePaths = requestResult.getFilePaths();
	String emailBaseUrl = job.getParameters().getStringParameter(DeferredDownload.EMAIL_BASE_URL_PARAM);
	// A base URL ending in "/jobs/42" with result id "r1" gives
	// ".../jobs/42/results/r1?format=DIRECT".
	String retrievalURL = emailBaseUrl + "/results/" + result.getId() + "?format=DIRECT";
	logger.info("Sending email to " + retrievalRequest.getEmail() + " with " + retrievalURL);
	DDSystemUtils.emailNotify(new URL(retrievalURL), job.getOwner().getAuthUsername(), retrievalRequest.getEmail(), requestResult.getReqid(), filePaths, false, size, service.getConfiguration());
    }

    private void addResultsToJob(UwsJob job, String resultsid) throws UwsException {
	UwsStorage storage = service.getFactory().getStorageManager();
	UwsJobResultMeta result = new UwsJobResultMeta(resultsid);
	// The result is described as a single gzip tar archive with a row count of 1, and its size is
	// read from storage after processOutput has written it.
	result.setMimeType("application/x-gzip");
	result.setFileExtension("tar.gz");
	long size = storage.getJobResultDataSize(job, result.getId());
	result.setSize(size);
	result.setRows(1L);
	job.addResult(result);
    }

    private Map<String, String[]> getPropertiesFromJob(UwsJobParameters jobParameters) {
	Map<String, String[]> properties = new HashMap<>();
	Map<String, Object> params = jobParameters.getParameters();
	for(Map.Entry<String, Object> param : params.entrySet()) {
	    Object value = param.getValue();
	    // Only String and String[] values are kept, and other types are dropped; a lone String
	    // becomes a one-element array, so callers can read index 0.
	    if(value instanceof String[]) {
		logger.info("Putting parameter " + param.getKey() + " | " + value);
		properties.put(param.getKey(), (String[])value);
	    }else if(value instanceof String) {
		logger.info("Putting parameter " + param.getKey() + " | " + value);
		properties.put(param.getKey(), new String[] { (String)value });
	    }
	}
	return properties;
    }

    /**
     * Records a fatal text/plain error on the job and logs it, then always throws, with e as the
     * cause when it is non-null; it never returns normally.
     */
    private void raiseUwsException(UwsJob job, String msg, String details, Exception e) throws UwsException {
	createError(job, msg, UwsErrorType.FATAL, "text/plain", details);
	if(e != null) {
	    logger.error(msg, e);
	    throw new UwsException(msg, e);
	}
	logger.error(msg);
	throw new UwsException(msg);
    }
}
