/*
 * Integration tests of deferred downloads: a signed-in user's data request becomes an async job,
 * its end is reported by mail, and the mail's link serves the job's result as a gzipped tar of the
 * requested products. mailAfter drives the common path: start the server, empty the mailbox, send
 * the request, follow the 303 to the job, wait for it and for one mail. The tests share
 * TestServer's static server, mailbox and Properties, so the quota test puts its property back in
 * a finally block.
 */
package obdavan.example;

import static obdavan.example.TestServer.example;
import static obdavan.example.TestServer.location;
import static obdavan.example.TestServer.mail;
import static obdavan.example.TestServer.properties;
import static obdavan.example.TestServer.send;
import static obdavan.example.TestServer.url;
import static obdavan.example.TestServer.waitForJob;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import obdavan.sl.dd.util.DDDebugFiles;

import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.junit.Test;

public class DeferredDownloadTest {

	/**
	 * Returns the one mail that the request produces; the recipient is checked against alice's
	 * address, so every caller passes "alice".
	 */
	private static MimeMessage mailAfter(String user, String path) throws Exception {
		// Must come before the purge, because example() is what starts GreenMail on the first
		// call.
		example();
		// Purging first makes getReceivedMessages()[0] this request's mail and not one left by an
		// earlier test.
		mail.purgeEmailFromAllMailboxes();
		HttpResponse<byte[]> response = send(user, path, null, null);
		assertEquals(303, response.statusCode());
		assertTrue(location(response).startsWith(url("/tap/async/")));
		waitForJob(user, location(response));
		// Waits up to 10000 ms for exactly one incoming mail.
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		MimeMessage message = mail.getReceivedMessages()[0];
		assertEquals("alice@localhost", message.getAllRecipients()[0].toString());
		return message;
	}

	@Test
	public void deferredDownload() throws Exception {
		MimeMessage message = mailAfter("alice", "/data?ID=a,b");
		// The mail body is taken as plain text; group 1 is the job URL, used to poll the job, and
		// the whole match is the DIRECT link that downloads the result.
		Matcher link = Pattern.compile("(http://\\S+/tap/async/\\S+)/results/\\S+\\?format=DIRECT").matcher((String)message.getContent());
		assertTrue(link.find());
		String job = waitForJob("alice", link.group(1));
		// The job must have ended as COMPLETED and declared a gzip result before the archive is
		// fetched.
		assertTrue(job.contains("<uws:phase>COMPLETED</uws:phase>") && job.contains("mime-type=\"application/x-gzip\""));
		HttpResponse<byte[]> archive = send("alice", link.group(), null, null);
		assertEquals("application/x-gzip", archive.headers().firstValue("Content-Type").get());
		List<String> names = new ArrayList<>();
		// The archive is read entirely in memory, gunzipped and untarred entry by entry.
		try(TarArchiveInputStream tar = new TarArchiveInputStream(new GzipCompressorInputStream(new ByteArrayInputStream(archive.body())))) {
			for(TarArchiveEntry entry = tar.getNextTarEntry(); entry != null; entry = tar.getNextTarEntry()) {
				names.add(entry.getName());
			}
		}
		// Names are compared in archive order, so for ID=a,b the entries must come as "a" then
		// "b".
		assertEquals(List.of("a", "b"), names);
	}

	@Test
	public void nobodySignedInIsRefused() throws Exception {
		// No user means no Authorization header; the 401 comes with no Location, so no job URL is
		// handed out.
		HttpResponse<byte[]> response = send(null, "/data?ID=a", null, null);
		assertEquals(401, response.statusCode());
		assertNull(location(response));
	}

	@Test
	public void resultsOverTheQuotaFail() throws Exception {
		// The old value is kept so that the shared Properties object, the one the server was
		// started with, can be put back for later tests.
		String quota = properties.getProperty("uws.files.quota");
		// A quota of "1" is meant to be too small for product a's result, so the job should fail.
		properties.setProperty("uws.files.quota", "1");
		try {
			MimeMessage message = mailAfter("alice", "/data?ID=a");
			// The failure is reported by mail too, with a subject ending in " failed".
			assertTrue(message.getSubject().endsWith(" failed"));
		}finally {
			properties.setProperty("uws.files.quota", quota);
		}
	}

	@Test
	public void debugFiles() throws Exception {
		// The lookups use the configuration of the running service, so example() also starts the
		// server here.
		DDDebugFiles debugFiles = DDDebugFiles.getInstance(example().service.getConfiguration());
		assertEquals("example/products/a", debugFiles.getDebugFile("POSTCARD"));
		assertEquals("example/products/b", debugFiles.getDebugFile("PRODUCT"));
		assertEquals("example/products/c", debugFiles.getDebugFile("xml"));
		assertFalse(debugFiles.hasDebugFile("other"));
	}
}
