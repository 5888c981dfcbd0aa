/*
 * Tests of the example's TAP endpoints over HTTP: synchronous and asynchronous ADQL queries,
 * queries that fail to parse, a table upload then queried, the fallback for an unknown REQUEST,
 * and an abort reaching a running executor. All requests are anonymous, through TestServer's post
 * and send; async tests follow the 303 Location and poll the job with waitForJob. Expected rows
 * come from the example's demo.obs table, with obs ids a, b and c.
 */
package obdavan.example;

import static obdavan.example.TestServer.example;
import static obdavan.example.TestServer.location;
import static obdavan.example.TestServer.post;
import static obdavan.example.TestServer.send;
import static obdavan.example.TestServer.text;
import static obdavan.example.TestServer.waitForJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obdavan.sl.executors.EsacExecutor;
import obdavan.uws.owner.UwsJobOwner;

import java.net.http.HttpResponse;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TapTest {

	/**
	 * Sorted by obs_id, TOP 2 keeps a (ra 10.5) and b (ra 20.0), the rows asyncQuery asserts.
	 */
	private static final String QUERY = "SELECT TOP 2 obs_id, ra FROM demo.obs ORDER BY obs_id";

	@Test
	public void syncQuery() throws Exception {
		// The assertion matches the whole TABLEDATA block, so both the single row and the
		// formatter's line breaks are under test.
		String votable = text(post("/tap/sync", "doQuery", "SELECT obs_id FROM demo.obs WHERE CONTAINS(POINT('ICRS', ra, dec), CIRCLE('ICRS', 10, -5, 2)) = 1"));
		// a lies inside the circle, b and c outside
		assertTrue(votable, votable.contains("<TABLEDATA>\n<TR><TD>a</TD></TR>\n</TABLEDATA>"));
	}

	@Test
	public void asyncQuery() throws Exception {
		HttpResponse<byte[]> response = post("/tap/async", "doQuery", QUERY);
		assertEquals(303, response.statusCode());
		String job = waitForJob(null, location(response));
		assertTrue(job, job.contains("<uws:phase>COMPLETED</uws:phase>"));
		String votable = text(send(null, location(response) + "/results/result", null, null));
		assertTrue(votable.contains("<TR><TD>a</TD><TD>10.5</TD></TR>\n<TR><TD>b</TD><TD>20.0</TD></TR>\n</TABLEDATA>"));
		// The job id is the last path segment of the job URL in Location.
		String jobid = location(response).substring(location(response).lastIndexOf('/') + 1);
		// The job was created with no signed-in user, so it is looked up under the anonymous owner
		// id.
		UwsJobOwner anonymous = new UwsJobOwner(UwsJobOwner.ANONYMOUS_ID, null);
		// Checks that the job carries a lib_sl_version parameter of "1.0".
		assertEquals("1.0", example().service.getFactory().getUwsManager().getJob(jobid, anonymous).getParameters().getStringParameter("lib_sl_version"));
	}

	@Test
	public void queryThatDoesNotParse() throws Exception {
		// "SELEC" is a deliberate syntax error; the sync endpoint answers 500 with the parser's
		// message in the body.
		HttpResponse<byte[]> response = post("/tap/sync", "doQuery", "SELEC obs_id FROM demo.obs");
		assertEquals(500, response.statusCode());
		assertTrue(text(response).contains("Encountered \"SELEC\""));
		// The same query sent async is accepted as a job and ends in ERROR.
		String job = waitForJob(null, location(post("/tap/async", "doQuery", "SELEC obs_id FROM demo.obs")));
		assertTrue(job, job.contains("<uws:phase>ERROR</uws:phase>"));
		// The message sits in the job's XML, so its quotes appear escaped as &quot;.
		assertTrue(job.contains("Encountered &quot;SELEC&quot;"));
	}

	@Test
	public void uploadThenQuery() throws Exception {
		// The timestamp suffix makes the table name differ from run to run.
		String table = "stars" + System.currentTimeMillis();
		String votable = "<VOTABLE version=\"1.3\"><RESOURCE><TABLE><FIELD name=\"name\" datatype=\"char\" arraysize=\"*\"/>"
			+ "<FIELD name=\"mag\" datatype=\"double\"/><DATA><TABLEDATA><TR><TD>vega</TD><TD>0.03</TD></TR>"
			+ "<TR><TD>deneb</TD><TD>1.25</TD></TR></TABLEDATA></DATA></TABLE></RESOURCE></VOTABLE>";
		// A hand-built multipart body with boundary "B": the REQUEST, table_name and file parts,
		// each separated by CRLF as the multipart format requires, ending with "--B--".
		String body = "--B\r\nContent-Disposition: form-data; name=\"REQUEST\"\r\n\r\ntableuploader\r\n"
			+ "--B\r\nContent-Disposition: form-data; name=\"table_name\"\r\n\r\n" + table + "\r\n"
			+ "--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"stars.vot\"\r\n\r\n" + votable + "\r\n--B--\r\n";
		assertEquals(200, send(null, "/tap/sync", "multipart/form-data; boundary=B", body).statusCode());
		// An anonymous upload is queried in schema user_anonymous; ORDER BY mag puts vega (0.03)
		// before deneb (1.25).
		String result = text(post("/tap/sync", "doQuery", "SELECT name, mag FROM user_anonymous." + table + " ORDER BY mag"));
		assertTrue(result, result.contains("<TR><TD>vega</TD><TD>0.03</TD></TR>\n<TR><TD>deneb</TD><TD>1.25</TD></TR>"));
	}

	@Test
	public void unknownRequestRunsTheQuery() throws Exception {
		// With REQUEST=other the query still runs and gives the same first row as QUERY in
		// asyncQuery.
		assertTrue(text(post("/tap/sync", "other", QUERY)).contains("<TR><TD>a</TD><TD>10.5</TD></TR>"));
	}

	@Test
	public void abortReachesTheRunningExecutor() throws Exception {
		// started shows the custom executor is running; cancelled shows its thread was
		// interrupted.
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch cancelled = new CountDownLatch(1);
		((EsacExecutor)example().service.getFactory().getExecutor()).addExecutor("wait", job -> {
			started.countDown();
			try {
				// The 60 s sleep keeps the job running until the abort arrives; only an interrupt
				// reaches the catch and counts down cancelled.
				Thread.sleep(60000);
			}catch(InterruptedException e) {
				cancelled.countDown();
			}
			return null;
		});
		// REQUEST=wait, with an empty query, selects the executor just registered under "wait".
		String location = location(post("/tap/async", "wait", ""));
		assertTrue(started.await(10, TimeUnit.SECONDS));
		// Aborting is a form POST of PHASE=ABORT to the job's phase resource; the answer redirects
		// back to the job itself.
		HttpResponse<byte[]> response = send(null, location + "/phase", "application/x-www-form-urlencoded", "PHASE=ABORT");
		assertEquals(location, location(response));
		assertTrue(cancelled.await(10, TimeUnit.SECONDS));
		assertTrue(waitForJob(null, location).contains("<uws:phase>ABORTED</uws:phase>"));
		// The aborted job lists no result element.
		assertFalse(text(send(null, location, null, null)).contains("<uws:result "));
	}
}
