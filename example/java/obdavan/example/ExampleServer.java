package obdavan.example;

import obdavan.sl.EsacServiceFactory;
import obdavan.sl.dd.DeferredDownload;
import obdavan.sl.dd.requests.DDRetrievalRequest;
import obdavan.sl.links.actions.handlers.DLAvailability;
import obdavan.sl.links.actions.handlers.DLLinks;
import obdavan.stubs.BasicAuthCasFilter;
import obdavan.uws.UwsException;
import obdavan.uws.UwsManager;
import obdavan.uws.actions.UwsActionRequest;
import obdavan.uws.actions.handlers.UwsActionHandler;
import obdavan.uws.jobs.UwsJob;
import obdavan.uws.jobs.UwsJobResultMeta;
import obdavan.uws.output.UwsOutputUtils;
import obdavan.uws.owner.UwsJobOwner;
import obdavan.uws.utils.UwsUtils;
import obdavan.uws.utils.jdbc.UwsDatabaseProperties;
import obdavan.uws.utils.jdbc.UwsJdbcManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;

import javax.servlet.DispatcherType;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The host's part of a web application on the service library: the database, the service and its routes,
 * served with Jetty behind the sign-in stand-in. Run with the path of its properties (example/example.properties).
 */
public class ExampleServer extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Static and shared by every request; tried in list order, so when both handlers accept a
	 * request, DLLinks takes it.
	 */
	private static final List<UwsActionHandler> DATALINK_HANDLERS = List.of(new DLLinks(), new DLAvailability());

	public final ExampleService service;
	/**
	 * Created with its port by the constructor, but only listening once start() has called start
	 * on it.
	 */
	public final Server server;

	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		// With no argument the path is resolved against the working directory; Properties.load
		// reads the stream as ISO-8859-1.
		try(InputStream in = new FileInputStream(args.length > 0 ? args[0] : "example/example.properties")) {
			properties.load(in);
		}
		// join blocks the main thread until the server stops.
		start(properties).server.join();
	}

	public static ExampleServer start(Properties properties) throws Exception {
		// The pool is registered first because both the schema step below and the service's
		// lookups fetch connections by this name.
		UwsJdbcManager.register("uws_management_pool_storage", new UwsDatabaseProperties(properties.getProperty("db.url"),
			properties.getProperty("db.user"), properties.getProperty("db.password"), Long.parseLong(properties.getProperty("db.timeout.millis"))));
		// The datalinks schema comes from the classpath root, the example SQL from a path relative
		// to the working directory; connection, statement and stream all close when both scripts
		// are done.
		try(Connection connection = UwsJdbcManager.getInstance("uws_management_pool_storage").getConnection();
			Statement statement = connection.createStatement();
			InputStream schema = ExampleServer.class.getResourceAsStream("/datalinks.sql")) {
			// Each script is handed over whole, as one string in one execute call.
			statement.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
			statement.execute(Files.readString(Paths.get("example/example.sql")));
		}
		ExampleServer example = new ExampleServer(new ExampleService(properties), Integer.parseInt(properties.getProperty("server.port")));
		ServletContextHandler context = new ServletContextHandler();
		// The filter covers every path, but only for REQUEST dispatches, so it runs on incoming
		// requests and not on forwards or includes.
		context.addFilter(new FilterHolder(new BasicAuthCasFilter(properties)), "/*", EnumSet.of(DispatcherType.REQUEST));
		ServletHolder holder = new ServletHolder(example);
		// Lets multipart uploads to this servlet be parsed, spooling parts to the JVM's temporary
		// directory.
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		// One holder for all three mappings, so a single servlet instance answers them; the exact
		// /data mapping leaves getPathInfo null.
		context.addServlet(holder, "/tap/*");
		context.addServlet(holder, "/datalink/*");
		context.addServlet(holder, "/data");
		example.server.setHandler(context);
		example.server.start();
		return example;
	}

	private ExampleServer(ExampleService service, int port) {
		this.service = service;
		this.server = new Server(port);
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		EsacServiceFactory factory = service.getFactory();
		UwsManager manager = factory.getUwsManager();
		// For example servlet path "/tap" and path info "/async/42/results/result" give
		// "/tap/async/42/results/result", which splits into six parts.
		String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
		// "", "tap", "async", job id, "results", result id
		String[] parts = path.split("/");
		try {
			// The owner is resolved before routing, so a failure here is answered like any other
			// UwsException.
			UwsJobOwner user = factory.getSecurityManager().getUser(request);
			if(path.startsWith("/datalink/")) {
				UwsActionRequest actionRequest = new UwsActionRequest(request);
				for(UwsActionHandler handler : DATALINK_HANDLERS) {
					if(handler.canHandle("example", user, actionRequest)) {
						handler.handle(manager, user, actionRequest, response);
						return;
					}
				}
				throw new UwsException(404, "No datalink action " + path);
			}else if(path.equals("/data")) {
				DDRetrievalRequest retrievalRequest = new DDRetrievalRequest(request.getParameterMap(), user);
				retrievalRequest.setDnsName(request.getRemoteHost());
				retrievalRequest.setIp(request.getRemoteAddr());
				new DeferredDownload(service).executeRequest(retrievalRequest, request, response);
			}else if(path.equals("/tap/sync") || path.equals("/tap/async")) {
				// parts[2] is "sync" or "async" here and names the job list that the job is
				// created in.
				UwsJob job = factory.getCreator().createJob(user, parts[2], -1);
				job.setParameters(new UwsActionRequest(request).createJobParametersAsStrings(
					factory.getStorageManager().getUploadDir(user), service.getConfiguration().getIntProperty("uws.upload.max.size")));
				if(parts[2].equals("sync")) {
					// Handing the response to the job lets the executor stream the result straight
					// to the client instead of into a result file.
					job.getArgs().setResponse(response);
					try {
						manager.executeSyncJob(job);
					}finally {
						// Runs whether the sync job succeeds or throws, so temporary files do not
						// outlive the request.
						job.getStatusManager().deleteTmpFilesIfRequired();
					}
				}else {
					// The job is registered before it is started by id, then the client is
					// redirected to its URL.
					manager.addJob(job);
					manager.startJob(job.getJobId(), user);
					redirectToJob(request, response, job.getJobId());
				}
			}else if(parts.length == 4 && parts[2].equals("async")) {
				writeJob(request, response, manager.getJob(parts[3], user));
			}else if(parts.length == 5 && parts[4].equals("phase") && "ABORT".equals(request.getParameter("PHASE"))) {
				manager.abortJob(parts[3], user);
				redirectToJob(request, response, parts[3]);
			}else if(parts.length == 6 && parts[4].equals("results")) {
				UwsJob job = manager.getJob(parts[3], user);
				// The first result whose id equals the last path part is streamed with its MIME
				// type; with no match the loop ends in a 404.
				for(UwsJobResultMeta result : job.getResults()) {
					if(result.getId().equals(parts[5])) {
						response.setContentType(result.getMimeType());
						Files.copy(factory.getStorageManager().getJobResultFile(job, result.getId()).toPath(), response.getOutputStream());
						return;
					}
				}
				throw new UwsException(404, "No result " + parts[5]);
			}else {
				throw new UwsException(404, "Not found: " + path);
			}
		}catch(UwsException e) {
			// reset drops whatever was buffered, so a partly written body is replaced by the error
			// text; for a missing ID this yields status 500 and "UsageFault IDs mapping cannot be
			// empty" plus a newline from println.
			response.reset();
			response.setStatus(e.getCode());
			response.setContentType("text/plain");
			response.getWriter().println(e.getMessage());
		}
	}

	private void redirectToJob(HttpServletRequest request, HttpServletResponse response, String jobid) throws UwsException {
		// Builds the same job URL that writeJob uses as the base of its result links.
		String location = UwsOutputUtils.getJobHref(UwsActionRequest.getBaseUrl(request), "async", jobid);
		service.getFactory().getOutputHandler().redirectResponse(response, location, null);
	}

	private void writeJob(HttpServletRequest request, HttpServletResponse response, UwsJob job) throws IOException {
		// Each result link is this href plus "/results/" and the result id, which is the six-part
		// path that service streams.
		String href = UwsOutputUtils.getJobHref(UwsActionRequest.getBaseUrl(request), "async", job.getJobId());
		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<uws:job xmlns:uws=\"http://www.ivoa.net/xml/UWS/v1.0\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">");
		out.println("	<uws:jobId>" + job.getJobId() + "</uws:jobId>");
		// Only the owner id and the error message go through escapeXmlData.
		out.println("	<uws:ownerId>" + UwsUtils.escapeXmlData(job.getOwner().getId()) + "</uws:ownerId>");
		out.println("	<uws:phase>" + job.getPhase() + "</uws:phase>");
		if(job.getDestructionTime() != null) {
			// Instant.toString gives an ISO-8601 UTC time; the element is left out when no
			// destruction time is set.
			out.println("	<uws:destruction>" + job.getDestructionTime().toInstant() + "</uws:destruction>");
		}
		out.println("	<uws:results>");
		for(UwsJobResultMeta result : job.getResults()) {
			out.println("		<uws:result id=\"" + result.getId() + "\" xlink:href=\"" + href + "/results/" + result.getId()
				+ "\" mime-type=\"" + result.getMimeType() + "\" size=\"" + result.getSize() + "\"/>");
		}
		out.println("	</uws:results>");
		if(job.getErrorMessage() != null) {
			out.println("	<uws:errorSummary type=\"" + job.getErrorType() + "\"><uws:message>" + UwsUtils.escapeXmlData(job.getErrorMessage())
				+ "</uws:message></uws:errorSummary>");
		}
		out.println("</uws:job>");
	}
}
