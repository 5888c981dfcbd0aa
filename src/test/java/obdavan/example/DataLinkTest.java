/*
 * Tests the example over HTTP and over its database, using TestServer's send for requests, text
 * for bodies and example() for the started server. They cover datalink output as VOTable and HTML,
 * error rows for unknown ids and null URLs, the usage fault for a missing ID, the availability
 * reply, the lookups of datalinks queries and mappings and the closing of their statements, the
 * handler's refusal of empty id maps, and the parsing of id lists.
 */
package obdavan.example;

import static obdavan.example.TestServer.example;
import static obdavan.example.TestServer.send;
import static obdavan.example.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import obdavan.sl.database.EsacJDBCPooledConnection;
import obdavan.sl.database.EsacJDBCPooledFunctions;
import obdavan.sl.links.DataLinkDefaultHandler;
import obdavan.sl.links.DataLinkQuery;
import obdavan.sl.links.utils.DataLinkUtils;
import obdavan.uws.UwsException;
import obdavan.uws.utils.jdbc.UwsJdbcManager;

import java.lang.reflect.Proxy;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class DataLinkTest {

	@Test
	public void linksAsVoTable() throws Exception {
		// %20 decodes to a space, so the two ids are "a" and "x y".
		HttpResponse<byte[]> response = send(null, "/datalink/links?ID=a,x%20y", null, null);
		String body = text(response);
		assertEquals("application/x-votable+xml;content=datalink;charset=UTF-8", response.headers().firstValue("Content-Type").get());
		// a: the two URL fields of its row, then its type 1 link; x y: not found, then its type 1 link
		assertEquals(5, body.split("<TR>").length - 1);
		assertTrue(body.contains("<TD>http://localhost:8080/previews/a.png</TD>"));
		// The quotes around the id come out escaped as &apos;, and the space inside it is kept.
		assertTrue(body.contains("<TD>NotFoundFault: No URL(s) found for id &apos;x y&apos;</TD>"));
		// In the deferred download link the space is form-encoded as "+".
		assertTrue(body.contains("<TD>http://localhost:8080/data?ID=x+y</TD>"));
		// a non-ASCII id reads back in the charset that the header names
		response = send(null, "/datalink/links?ID=%C3%A9", null, null);
		// Drops everything up to and including "charset=", so ";charset=UTF-8" leaves "UTF-8".
		String charset = response.headers().firstValue("Content-Type").get().replaceAll(".*charset=", "");
		assertTrue(new String(response.body(), charset).contains("found for id &apos;\u00e9&apos;"));
	}

	@Test
	public void nullUrlColumnGivesAnErrorRowOfItsOwn() throws Exception {
		// Makes sure the server and its database exist before inserting directly over JDBC.
		example();
		try(Connection connection = UwsJdbcManager.getInstance("uws_management_pool_storage").getConnection();
			PreparedStatement statement = connection.prepareStatement("insert into demo.obs values (?, 0, 0, null, ?)")) {
			statement.setString(1, "n1");
			statement.setString(2, "http://h/d?ID=n1");
			statement.executeUpdate();
		}
		String body = text(send(null, "/datalink/links?ID=n1&SERVICE_ID=demo", null, null));
		// the cells ID, access_url, service_def, error_message of each row
		assertEquals(2, body.split("<TR>").length - 1);
		assertTrue(body, body.contains("<TD>n1</TD>\n\t\t<TD></TD>\n\t\t<TD></TD>\n\t\t<TD>No url found</TD>"));
		assertTrue(body, body.contains("<TD>n1</TD>\n\t\t<TD>http://h/d?ID=n1</TD>\n\t\t<TD></TD>\n\t\t<TD></TD>"));
	}

	@Test
	public void linksAsHtml() throws Exception {
		String body = text(send(null, "/datalink/links?ID=b&RESPONSEFORMAT=html", null, null));
		assertTrue(body.contains("<A HREF=\"http://localhost:8080/previews/b.png\">Preview and product</A>"));
		assertTrue(body.contains("<A HREF=\"http://localhost:8080/data?ID=b\">Deferred download</A>"));
	}

	@Test
	public void linksWithoutIdIsAUsageFault() throws Exception {
		HttpResponse<byte[]> response = send(null, "/datalink/links", null, null);
		assertEquals(500, response.statusCode());
		assertEquals("UsageFault IDs mapping cannot be empty\n", text(response));
	}

	@Test
	public void availability() throws Exception {
		String body = text(send(null, "/datalink/availability", null, null));
		assertTrue(body.contains("<available>true</available>\n\t<note>The service library example is up</note>"));
	}

	@Test
	public void datalinksLookups() throws Exception {
		// Runs the lookups on the service's own pooled functions.
		try(EsacJDBCPooledFunctions dbConn = example().service.getFactory().createDBConnection("uws_management_pool_storage")) {
			List<DataLinkQuery> demo = dbConn.getDataLinkQueries(List.of("demo"));
			assertEquals(1, demo.size());
			assertEquals("Preview and product", demo.get(0).getDescription());
			// The three service ids give two queries in all, one of them being demo's.
			assertEquals(2, dbConn.getDataLinkQueries(List.of("demo", "archive", "none")).size());
			// A null filter and an empty list both select the queries of every service.
			assertEquals(dbConn.getDataLinkQueries(null).size(), dbConn.getDataLinkQueries(List.of()).size());
			// TreeSets compare the field names regardless of their order.
			assertEquals(new TreeSet<>(List.of("preview_url", "product_url")), new TreeSet<>(dbConn.getDataLinkQueryMapping("demo", 1)));
			assertEquals(List.of(), dbConn.getDataLinkQueryMapping("archive", 1));
		}
		// the lookups close the statements that they prepare
		List<Statement> statements = new ArrayList<>();
		try(Connection connection = UwsJdbcManager.getInstance("uws_management_pool_storage").getConnection()) {
			// The proxy forwards every call to the real connection and records each Statement it
			// returns, so the test can check afterwards that each one was closed.
			Connection recording = (Connection)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> {
				Object result = method.invoke(connection, args);
				if(result instanceof Statement) statements.add((Statement)result);
				return result;
			});
			EsacJDBCPooledConnection dbConn = new EsacJDBCPooledConnection(example().service, recording, 0);
			dbConn.getDataLinkQueries(List.of("demo"));
			dbConn.getDataLinkQueryMapping("demo", 1);
			// Exactly one statement per lookup was prepared, and all of them are closed.
			assertEquals(2, statements.size());
			for(Statement statement : statements) assertTrue(statement.isClosed());
		}
	}

	@Test
	public void handlerRefusesNullAndEmptyIdMaps() throws Exception {
		// Arrays.asList is used because List.of refuses null elements.
		for(Map<String, List<String>> idsServicesMap : Arrays.asList(null, Map.<String, List<String>>of())) {
			try {
				new DataLinkDefaultHandler(example().service.getFactory(), idsServicesMap);
				fail();
			}catch(UwsException e) {
				assertTrue(e.getMessage().startsWith("UsageFault IDs"));
			}
		}
	}

	@Test
	public void getIds() {
		// Spaces after commas are trimmed, an empty middle entry is kept, a trailing empty entry
		// is dropped, and null gives an empty list.
		assertEquals(List.of("a", "b", "", "c"), DataLinkUtils.getIds("a, b,,c"));
		assertEquals(List.of("a", "b"), DataLinkUtils.getIds("a,b,"));
		assertEquals(List.of(), DataLinkUtils.getIds(null));
	}
}
