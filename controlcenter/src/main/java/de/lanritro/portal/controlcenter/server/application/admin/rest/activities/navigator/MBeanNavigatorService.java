/*
 * Serves the admin navigator tree for a locale, giving each node whose content link names an MBean
 * pattern a running or not-running icon, based on whether the platform MBean server has a match.
 * The config is fetched for the cookie value and its id is set from the normalized locale.
 * checkNodes and checkNode then walk the tree recursively and change each node in place, and
 * detail links get the locale added.
 */
package de.lanritro.portal.controlcenter.server.application.admin.rest.activities.navigator;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorConfig;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorNodeType;
import de.lanritro.portal.controlcenter.server.common.config.NavigatorConfigs;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.lang.management.ManagementFactory;
import java.security.AccessController;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.security.auth.Subject;
import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.log4j.Logger;

/**
 * This rest service provides an navigator view on data.
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
@Path("/admin/navigator")
public class MBeanNavigatorService {

    private static final Logger logger = Logger.getLogger(MBeanNavigatorService.class);
    private static final String RUNNING = "/X4ControlCenter/images/admin/running.png";
    private static final String NOT_RUNNING = "/X4ControlCenter/images/admin/notRunning.png";
    private static final String DETAIL_URI = "/X4ControlCenter/detail/admin/detail.html?namespace=";
    private static final String LISTER_URI = "/X4ControlCenter/rest/admin/lister/list/";
    private static final String LOCALE = "&locale=";

    private static final String ADMINISTRATION = "administration";
    private static final String DEFAULT_LOCALE = "default";

    /**
     * Get config.
     * 
     * GET Request: X4ControlCenter/rest/admin/navigator
     * 
     * @param cookieLocale the locale from the cookie
     * @return {@link Response}
     */
    @GET
    @Produces(MediaType.APPLICATION_XML)
    public Response getConfig(@CookieParam("x4p.locale") String cookieLocale) {
        if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "jmx")) {
            return Response.status(Status.FORBIDDEN).build();
        }

        // The lookup gets the raw cookie value, before the trimming and default applied below.
        NavigatorConfig config = NavigatorConfigs.ADMIN.get(cookieLocale);

        final String locale = Optional.ofNullable(cookieLocale)
                .map(String::trim)
                .filter(not(String::isEmpty))
                .orElse(DEFAULT_LOCALE);
        // Locale "de" gives the id "administrationde", and a missing cookie gives
        // "administrationdefault".
        config.setNavigatorId(ADMINISTRATION + locale);

        checkNodes(config, locale);

        return Response.ok(config).build();
    }

    private Predicate<String> not(Predicate<String> predicate) {
        return predicate.negate();
    }

    /**
     * The walk starts at the children of the top-level node, so that node itself gets no icon.
     */
    private void checkNodes(NavigatorConfig config, String locale) {
        for (NavigatorNodeType item : config.getNavigatorNode().getNavigatorNode()) {
            checkNode(item, locale);
        }
    }

    /**
     * Children are handled before the node itself, depth first.
     */
    private void checkNode(NavigatorNodeType node, String locale) {
        for (NavigatorNodeType item : node.getNavigatorNode()) {
            checkNode(item, locale);
        }

        // Nodes without a content link keep their configured icon and link.
        if (node.getNodeContentUrl() == null || node.getNodeContentUrl().isEmpty()) {
            return;

        }
        // Strips either link prefix to leave the pattern, so ".../lister/list/java.lang:*" becomes
        // "java.lang:*". replaceFirst takes a regex and removes everything from the first
        // "&locale=", so a detail link already carrying a locale yields just the name.
        final String objectName = node
                .getNodeContentUrl()
                .replace(DETAIL_URI, "")
                .replace(LISTER_URI, "")
                .replaceFirst(LOCALE + ".*", "");

        // The icon shows whether an MBean matching the pattern is registered.
        node.setNodeIconUrl(isRegistered(objectName) ? RUNNING : NOT_RUNNING);
        
        // Only detail links get the locale appended, once: the config is cached per locale and
        // shared between requests. Lister links stay as configured.
        if (node.getNodeContentUrl().startsWith(DETAIL_URI) && !node.getNodeContentUrl().contains(LOCALE)) {
            node.setNodeContentUrl(node.getNodeContentUrl() + LOCALE + locale);
        }
    }

    /**
     * A malformed pattern is logged and counts as not registered, which shows the not-running
     * icon.
     */
    private boolean isRegistered(String objectName) {
        try {
            ObjectName name = new ObjectName(objectName);
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            Set<ObjectName> queryNames = server.queryNames(name, null);

            // Any registered name matching the pattern, even one, counts as running.
            return !queryNames.isEmpty();
        }
        catch (MalformedObjectNameException e) {
            logger.error(e.getMessage(), e);

            return false;
        }
    }
}
