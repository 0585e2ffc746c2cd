// Stand-in for the X4 server that hosts the Control Center web app.
package de.lanritro.x4.stubs;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;

import javax.naming.Context;
import javax.sql.DataSource;

import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.RunScript;

/**
 * Stand-in for the X4 server that hosts the Control Center: it does the host's part and runs the
 * Control Center war in an embedded Jetty. Settings (system properties):
 * {@code x4.port} (8080), {@code x4.war} (controlcenter/target/X4ControlCenter.war),
 * {@code x4.db.url} (jdbc:h2:~/x4controlcenter;AUTO_SERVER=TRUE, user sa, empty password),
 * {@code x4.services.config} (see {@link RestStarter}).
 */
public final class X4ServerLauncher {

	/** JNDI name of the data source, for the login module and the scheduler's persistence unit. */
	private static final String DATA_SOURCE_JNDI_NAME = "jdbc/X4DS";
	/** The security domain that the Control Center's web.xml names for its login filter. */
	private static final String REALM = "X4ControlCenter";

	private X4ServerLauncher() {
	}

	public static void main(String[] args) throws Exception {
		start().join();
	}

	/** Does the host's part and starts Jetty with the war; returns the running server. */
	public static Server start() throws Exception {
		int port = Integer.getInteger("x4.port", 8080);
		Path war = Paths.get(System.getProperty("x4.war", "controlcenter/target/X4ControlCenter.war"));
		String dbUrl = System.getProperty("x4.db.url", "jdbc:h2:~/x4controlcenter;AUTO_SERVER=TRUE");
		if (!Files.isRegularFile(war)) {
			throw new IllegalStateException("no war at " + war.toAbsolutePath() + ": build it first (mvn install)");
		}

		X4MBeans.register();

		DataSource dataSource = JdbcConnectionPool.create(dbUrl, "sa", "");
		createLoginTables(dataSource);
		// JVM-wide JNDI of Jetty, seen by a plain new InitialContext() inside the web app too
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.eclipse.jetty.jndi.InitialContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.eclipse.jetty.jndi");
		new Resource(DATA_SOURCE_JNDI_NAME, dataSource);

		System.setProperty("java.security.auth.login.config", writeTempFile("jaas", ".config",
				REALM + " {\n"
				+ "    de.lanritro.jaas.X4PortalLoginModule required\n"
				+ "    DataSourceJndiName=\"" + DATA_SOURCE_JNDI_NAME + "\"\n"
				+ "    CreateRolePrincipals=\"true\"\n"
				+ "    CreateGroupPrincipals=\"true\"\n"
				+ "    TokenLifeSpan=\"1800\";\n"
				+ "};\n"));
		System.setProperty("x4.config.file", writeTempFile("x4", ".xml",
				"<x4><server><services><quartzschedulerDS>" + DATA_SOURCE_JNDI_NAME
				+ "</quartzschedulerDS></services></server></x4>\n"));

		Server server = new Server(port);
		Configuration.ClassList classes = Configuration.ClassList.setServerDefault(server);
		classes.addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
		classes.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext webApp = new WebAppContext(war.toString(), "/X4ControlCenter");
		// annotations are looked for in WEB-INF/classes and the web app's own jars only, not in the libraries
		webApp.setAttribute(WebInfConfiguration.WEBINF_JAR_PATTERN, ".*/(lanritro|jaassupport|jaas)-[^/]*\\.jar$");
		server.setHandler(webApp);
		server.start();
		return server;
	}

	/** Runs the login module's schema script, which leaves tables that exist alone. */
	private static void createLoginTables(DataSource dataSource) throws Exception {
		try (Connection connection = dataSource.getConnection();
				Reader reader = new InputStreamReader(
						X4ServerLauncher.class.getClassLoader().getResourceAsStream("x4p_schema.sql"), StandardCharsets.UTF_8)) {
			RunScript.execute(connection, reader);
		}
	}

	private static String writeTempFile(String prefix, String suffix, String content) throws Exception {
		Path file = Files.createTempFile(prefix, suffix);
		file.toFile().deleteOnExit();
		return Files.writeString(file, content).toString();
	}
}
