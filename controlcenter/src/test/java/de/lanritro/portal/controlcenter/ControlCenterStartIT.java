/*
 * Integration test that boots the packaged war through X4ServerLauncher on a free port, against a
 * file-based H2 database. It seeds one user with scheduler and services list permissions directly
 * over JDBC, then calls the application config endpoint over real HTTP, as a browser would. Setup
 * runs once, so both tests share the server and the seeded user. Teardown stops the server only if
 * it was started.
 */
package de.lanritro.portal.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.lanritro.jaas.X4PortalLoginModule;
import de.lanritro.x4.stubs.X4ServerLauncher;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the X4 server stand-in with the packaged war and an H2 database in target/, adds a user who may
 * use the scheduler and the services, and signs in over HTTP as the client does.
 */
public class ControlCenterStartIT {

	private static Server server;
	private static URI applicationConfig;

	@BeforeClass
	public static void start() throws Exception {
		// A time-stamped file gives each run a fresh database, so the inserts below never collide
		// with rows from a previous run. AUTO_SERVER lets the second JDBC connection below open
		// the file while the server holds it.
		String dbUrl = "jdbc:h2:" + new File("target/it-db/x4-" + System.currentTimeMillis()).getAbsolutePath()
				+ ";AUTO_SERVER=TRUE";
		System.setProperty("x4.db.url", dbUrl);
		// Port 0 lets the server take any free port; the real port is read back from the first
		// connector after the start.
		System.setProperty("x4.port", "0");
		System.setProperty("x4.war", "target/X4ControlCenter.war");
		server = X4ServerLauncher.start();
		applicationConfig = URI.create("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/X4ControlCenter/rest/applicationconfig");

		// the login tables exist now; a second client adds the user, as the README shows
		try (Connection connection = DriverManager.getConnection(dbUrl, "sa", "");
				Statement st = connection.createStatement()) {
			// The link inserts below use cross joins, which rely on each table holding only the
			// rows added here. Every user joins every group, every group every role, and every
			// role every permission, so one statement per link table grants jdoe both permissions
			// through the operator role.
			st.execute("INSERT INTO X4P_MODULE (NAME) VALUES ('X4BAM')");
			// The password column holds the login module's hash, so the plain secret sent by the
			// tests matches it.
			st.execute("INSERT INTO X4P_USER (LOGIN_NAME, PASSWORD, FIRST_NAME, LAST_NAME, ACTIVE) VALUES ('jdoe', '"
					+ X4PortalLoginModule.makePasswordHash("secret") + "', 'John', 'Doe', '1')");
			st.execute("INSERT INTO X4P_GROUP (NAME) VALUES ('operators')");
			st.execute("INSERT INTO X4P_ROLE (NAME, MODULE) SELECT 'operator', ID FROM X4P_MODULE");
			st.execute("INSERT INTO X4P_USER_GROUP SELECT U.ID, G.ID FROM X4P_USER U, X4P_GROUP G");
			st.execute("INSERT INTO X4P_GROUP_ROLE SELECT G.ID, R.ID FROM X4P_GROUP G, X4P_ROLE R");
			// Each permission row is crossed with every module, here only X4BAM, giving the object
			// types scheduler and services with the action list.
			st.execute("INSERT INTO X4P_PERM (NAME, OBJECT_TYPE, ACTION, MODULE) SELECT P.*, M.ID FROM (VALUES"
					+ " ('scheduler list', 'scheduler', 'list'), ('services list', 'services', 'list')) P, X4P_MODULE M");
			st.execute("INSERT INTO X4P_ROLE_PERM SELECT R.ID, P.ID FROM X4P_ROLE R, X4P_PERM P");
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void basicLoginGivesPermittedApplicationsAndTokenCookieThatSignsInAlone() throws Exception {
		HttpResponse<String> login = get("Authorization", basic("jdoe", "secret"));
		assertEquals(200, login.statusCode());
		assertPermittedApplications(login.body());
		// orElse("") turns a missing cookie into a failing startsWith assertion that prints the
		// value, instead of a NoSuchElementException.
		String cookie = login.headers().firstValue("Set-Cookie").orElse("");
		assertTrue(cookie, cookie.startsWith("X-X4Token="));

		// Only the name=value part before the first semicolon is sent back, without cookie
		// attributes. No Authorization header is sent, so the 200 shows that the token alone signs
		// in.
		HttpResponse<String> withToken = get("Cookie", cookie.split(";")[0]);
		assertEquals(200, withToken.statusCode());
		assertPermittedApplications(withToken.body());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		HttpResponse<String> response = get("Authorization", basic("jdoe", "wrong"));
		assertEquals(401, response.statusCode());
		// A refused login must not hand out a token cookie.
		assertFalse(response.headers().firstValue("Set-Cookie").isPresent());
	}

	private static void assertPermittedApplications(String body) {
		assertTrue(body, body.contains("<appId>scheduler</appId>"));
		assertTrue(body, body.contains("<appId>service</appId>"));
		// The two list permissions grant scheduler and service, and admin must not appear for this
		// user.
		assertFalse(body, body.contains("<appId>admin</appId>"));
	}

	private static String basic(String user, String password) {
		// Encodes "user:password" as UTF-8 Base64 after the Basic prefix, as HTTP basic
		// authentication expects.
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	private static HttpResponse<String> get(String header, String value) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(applicationConfig).header(header, value).GET().build();
		// A new client per call has no cookie handler, so each request carries only the one header
		// given.
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
	}
}
