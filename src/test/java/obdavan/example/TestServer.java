/*
 * Shared fixture for the integration tests: it starts ExampleServer lazily with
 * example/example.properties, overridden so the server binds a free port, sends mail to the
 * in-process GreenMail and stores jobs in a new temporary directory. Helpers build requests (Basic
 * credentials with a fixed password, form-encoded TAP POSTs), decode bodies as UTF-8, read
 * Location and poll jobs until they end. All state is static, so every test shares one server, one
 * mailbox and one Properties object.
 */
package obdavan.example;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

import org.eclipse.jetty.server.ServerConnector;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Starts the example once, on a free port, with GreenMail as its SMTP server, and calls it over HTTP.
 */
public class TestServer {

	/**
	 * This same object is passed to ExampleServer.start, so a test that changes it changes the
	 * object the server was started with.
	 */
	public static final Properties properties = new Properties();
	/**
	 * dynamicPort lets GreenMail's SMTP server take a free port, read back when the server is
	 * configured.
	 */
	public static final GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
	private static final HttpClient client = HttpClient.newHttpClient();
	private static ExampleServer example;

	/**
	 * Synchronized so that concurrent first calls start GreenMail and the server only once.
	 */
	public static synchronized ExampleServer example() throws Exception {
		if(example == null) {
			// GreenMail must be running before its SMTP port is read for dd.smtp.port below.
			mail.start();
			try(InputStream in = new FileInputStream("example/example.properties")) {
				properties.load(in);
			}
			// The overrides come after the file is loaded so they win; port 0 lets the server bind
			// any free port, which url() reads back.
			properties.setProperty("server.port", "0");
			properties.setProperty("dd.smtp.port", String.valueOf(mail.getSmtp().getPort()));
			properties.setProperty("uws.storage.dir", Files.createTempDirectory("storage").toString());
			example = ExampleServer.start(properties);
		}
		return example;
	}

	public static String url(String path) throws Exception {
		// Uses the actual port of the server's first connector; calling example() here starts the
		// server if needed.
		return "http://localhost:" + ((ServerConnector)example().server.getConnectors()[0]).getLocalPort() + path;
	}

	/**
	 * A GET when body is null; user null is nobody signed in.
	 */
	public static HttpResponse<byte[]> send(String user, String path, String contentType, String body) throws Exception {
		// Absolute URLs such as Location values or mail links are used as given; anything else is
		// taken as a path on the server.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : url(path)));
		if(user != null) {
			// The password is always "secret": user alice gives base64 of "alice:secret".
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":secret").getBytes()));
		}
		if(body != null) {
			request.header("Content-Type", contentType).POST(BodyPublishers.ofString(body));
		}
		return client.send(request.build(), BodyHandlers.ofByteArray());
	}

	public static HttpResponse<byte[]> post(String path, String request, String query) throws Exception {
		// Only the query is URL-encoded; the REQUEST value goes into the body as given.
		return send(null, path, "application/x-www-form-urlencoded",
			"REQUEST=" + request + "&LANG=ADQL&QUERY=" + URLEncoder.encode(query, StandardCharsets.UTF_8));
	}

	public static String text(HttpResponse<byte[]> response) {
		return new String(response.body(), StandardCharsets.UTF_8);
	}

	public static String location(HttpResponse<byte[]> response) {
		// Null when the response has no Location header, as for the 401 in
		// nobodySignedInIsRefused.
		return response.headers().firstValue("Location").orElse(null);
	}

	/**
	 * The job's description once it has ended.
	 */
	public static String waitForJob(String user, String location) throws Exception {
		// Up to 100 polls 100 ms apart, so about 10 s of sleeping plus request time.
		for(int i = 0; i < 100; i++) {
			String job = text(send(user, location, null, null));
			// (?s) lets . match line breaks, so the phase is found anywhere in the multi-line job
			// XML.
			if(job.matches("(?s).*<uws:phase>(COMPLETED|ERROR|ABORTED)</uws:phase>.*")) {
				return job;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("The job has not ended: " + location);
	}
}
