/*
 * Checks which applications the application config service lists for a subject's permissions, in
 * which language, and with which main page. names renders each application as appId=displayName,
 * with a star on the default, joined in answer order. One string thus asserts the ids,
 * translations, order and default flag together.
 */
package de.lanritro.portal.controlcenter.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.lanritro.portal.base.shared.jaxb.entities.applicationConfig.ApplicationConfig;
import de.lanritro.portal.base.shared.jaxb.entities.applicationConfig.ApplicationType;

import java.util.stream.Collectors;

import javax.security.auth.Subject;

import org.junit.Test;

public class ApplicationConfigServiceTest {

	private static ApplicationConfig config(Subject subject, String locale) throws Exception {
		return Rest.read(Rest.call(subject, Rest.get("/applicationconfig", locale)), ApplicationConfig.class);
	}

	private static String names(ApplicationConfig config) {
		return config.getApplications().getApplication().stream()
				.map(a -> a.getAppId() + "=" + a.getDisplayName() + (a.getDefault() ? "*" : ""))
				.collect(Collectors.joining(", "));
	}

	@Test
	public void listsOnlyPermittedApplicationsInGermanWithTheFirstAsDefault() throws Exception {
		// Three permissions yield four applications, and only the first listed carries the default
		// star.
		ApplicationConfig config = config(Rest.user("jdoe", "URM:user:read:*", "X4BAM:scheduler:list:*",
				"Custom Placeholders:placeholder:read:*"), "de");

		assertEquals("urm=Benutzerverwaltung*, scheduler=Zeitplaner, admin=Administration, "
				+ "controlCenterWebApp=X4 Web-App-Verwaltung", names(config));
		// Applications are listed, yet without X4BAM:project:list the main URL stays null.
		assertNull(config.getMain().getBaseUrl());
		assertEquals("Benutzerhandbuch", config.getHelpLinks().getLink().get(0).getDisplayName());
		assertEquals("/X4/httpstarter/internal/X4Documentation/de/X4-Administration-Guide.pdf",
				config.getHelpLinks().getLink().get(0).getUrl());
	}

	@Test
	public void projectListPermissionOpensTheWelcomePageInEnglish() throws Exception {
		ApplicationConfig config = config(Rest.user("jdoe", "X4BAM:project:list:*", "X4BAM:services:read:*",
				"X4BAM:license:read:*"), "default");

		// Unlike the German case, no application here is marked default.
		assertEquals("bam=Monitoring, service=Services, license=License", names(config));
		assertEquals("/X4/httpstarter/internal/X4ControlCenter/WelcomePage/navigation", config.getMain().getBaseUrl());
		ApplicationType monitoring = config.getApplications().getApplication().get(0);
		assertEquals("/X4/httpstarter/internal/BAM/ProjectTree", monitoring.getBaseUrl());
	}

	@Test
	public void signedInUserWithoutPermissionsGetsTheNotAuthorizedPage() throws Exception {
		// project:read is not project:list, so this subject gets no application and the
		// not-authorized page.
		ApplicationConfig config = config(Rest.user("jdoe", "X4BAM:project:read:*"), "de");

		assertEquals("", names(config));
		assertEquals("/X4/httpstarter/internal/X4ControlCenter/WelcomePage/notAuthorized/navigation",
				config.getMain().getBaseUrl());
		// nobody signed in: no page at all
		assertNull(config(Rest.user(null), "de").getMain().getBaseUrl());
	}
}
