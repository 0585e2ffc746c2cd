/*
 * Assembles the per-user navigator configuration. It translates each Application constant using a
 * bundle for the requested locale, keeps only those the current JAAS subject may use, and adds one
 * help link to the user manual. It then chooses the start view: the welcome page if the subject
 * may list BAM projects; otherwise the first permitted application is marked default; otherwise a
 * logged-in user gets the not-authorized page.
 */
package de.lanritro.portal.controlcenter.server.rest.applicationconfig;

import com.google.gwt.thirdparty.guava.common.base.Strings;

import de.lanritro.Copyright;
import de.lanritro.jaas.principal.LoginPrincipal;
import de.lanritro.portal.base.shared.jaxb.entities.applicationConfig.ApplicationConfig;
import de.lanritro.portal.base.shared.jaxb.entities.applicationConfig.ApplicationType;
import de.lanritro.portal.base.shared.jaxb.entities.applicationConfig.ApplicationsType;
import de.lanritro.portal.base.shared.jaxb.entities.applicationConfig.ExternalLinksType;
import de.lanritro.portal.base.shared.jaxb.entities.applicationConfig.HelpLinksType;
import de.lanritro.portal.base.shared.jaxb.entities.applicationConfig.LinkType;
import de.lanritro.portal.base.shared.jaxb.entities.applicationConfig.MainType;
import de.lanritro.portal.controlcenter.server.common.i18n.Translate;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.security.AccessController;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import javax.security.auth.Subject;

@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ApplicationConfigBuilder {

    private static final String MAIN_BASE_URL = "/X4/httpstarter/internal/X4ControlCenter/WelcomePage/navigation";
    private static final String NOT_AUTHORIZED_URL = "/X4/httpstarter/internal/X4ControlCenter/WelcomePage/notAuthorized/navigation";

    /**
     * Set at the start of each createApplicationConfig call and read by createApplication and
     * createHelpLinks. Those helpers depend on this order, and one instance must not build two
     * configs at once.
     */
    private ResourceBundle bundle;

    public ApplicationConfig createApplicationConfig(String locale) {
        bundle = Translate.loadApplicationConfigBundle(locale);

        ApplicationConfig config = new ApplicationConfig();

        MainType main = new MainType();
        config.setMain(main);

        ApplicationsType applications = new ApplicationsType();
        config.setApplications(applications);

        // Each application is converted before filtering because hasPermissionForApp inspects the
        // converted ApplicationType's appId. The surviving entries keep enum order.
        Stream.of(Application.values())
                .map(this::createApplication)
                .filter(this::hasPermissionForApp)
                .forEach(applications.getApplication()::add);

        config.setExternalLinks(new ExternalLinksType());
        config.setHelpLinks(createHelpLinks());

        // The subject comes from the caller's access-control context and may be null when none is
        // bound; the permission and login checks both receive it as is.
        Subject subject = Subject.getSubject(AccessController.getContext());
        if (PermissionChecker.hasPermission(subject, "X4BAM", "project", "list")) {
            main.setBaseUrl(MAIN_BASE_URL);
        } else if (applications.getApplication().size() > 0) {
            applications.getApplication().get(0).setDefault(Boolean.TRUE);
        } else if (isLoggedIn(subject)) {
            main.setBaseUrl(NOT_AUTHORIZED_URL);
        }
        return config;
    }

    /**
     * Counts as logged in only when the subject holds at least one LoginPrincipal with a non-empty
     * name.
     */
    private boolean isLoggedIn(Subject subject) {
        if (subject == null) {
            return false;
        }
        return subject.getPrincipals(LoginPrincipal.class).stream().anyMatch(login -> !Strings.isNullOrEmpty(login.getName()));
    }

    /**
     * Maps each known appId to its required permission. Any appId not listed here is allowed by
     * default, so a new Application constant is visible to everyone until a branch is added.
     */
    private boolean hasPermissionForApp(ApplicationType app) {
        if (app.getAppId().equals(Application.MONITORING.getAppId())) {
            return PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "project", "list");
        } else if (app.getAppId().equals(Application.SERVICES.getAppId())) {
            return PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "services");
        } else if (app.getAppId().equals(Application.USER_MANAGEMENT.getAppId())) {
            return PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "URM");
        } else if (app.getAppId().equals(Application.SCHEDULER.getAppId())) {
            return PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "scheduler");
        } else if (app.getAppId().equals(Application.ADMINISTRATION.getAppId())) {
            // Administration is shown if either permission is held.
            return PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "jmx") || PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "Custom Placeholders");
        } else if (app.getAppId().equals(Application.LICENSE.getAppId())) {
            return PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "license");
        } else if (app.getAppId().equals(Application.CONTROL_CENTER_WEBAPP.getAppId())) {
            return PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "URM");
        }
        return true;
    }

    private ApplicationType createApplication(Application app) {
        ApplicationType applicationType = new ApplicationType();
        applicationType.setAppId(app.getAppId());
        applicationType.setDisplayName(Translate.getString(app.getAppId(), bundle, app.getDisplayName()));
        // Every entry starts as non-default; createApplicationConfig may later flip the first one.
        applicationType.setDefault(false);
        applicationType.setBaseUrl(app.getBaseURL());
        applicationType.setContentType(app.getContentType());
        return applicationType;
    }

    private HelpLinksType createHelpLinks() {
        HelpLinksType helpLink = new HelpLinksType();
        LinkType link = new LinkType();
        link.setDisplayName(Translate.getString("usermanual", bundle, "User Manual"));
        // Both the label and the manual URL are looked up in the locale bundle, each with a
        // built-in English value passed as the third argument.
        link.setUrl(Translate.getString("usermanualLink", bundle, "/X4/httpstarter/internal/X4Documentation/en/X4-Administration-Guide.pdf"));
        helpLink.getLink().add(link);
        return helpLink;
    }

}
