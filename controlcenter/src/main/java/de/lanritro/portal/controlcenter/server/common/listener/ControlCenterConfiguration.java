package de.lanritro.portal.controlcenter.server.common.listener;

import de.lanritro.Copyright;

import java.util.Optional;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

/**
 * Called at web application start up time and stores the application context
 * parameters in static fields of {@link ControlCenterConfiguration}.
 *
 *
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
@WebListener
public class ControlCenterConfiguration implements ServletContextListener {

	/**
	 * The empty string, to return if no meaningful value is available
	 */
	private static final String EMPTY = "";

	/**
	 * The initialization parameter name for the x4control center REST servlet.
	 */
	private static final String REST_SERVLET_PATH_PARAMETER = "x4p.restServlet.path";

	/**
	 * The initialization parameter name for the REST servlet for external use.
	 */
	private static final String EXT_REST_SERVLET_PATH_PARAMETER = "x4p.externalRestServlet.path";

	/**
	 * The context path for the x4control center REST servlet.
	 */
	private static String restServletPath;

	/**
	 * The context path for the REST servlet for external use.
	 */
	private static String extRestServletPath;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		// nothing done here
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		// Runs once at deployment, so both paths stay unset until this point and the getters
		// return the empty string before it.
		setRestServletPaths(sce);
	}

	/**
	 * Set the rest servlet paths from the context parameters.
	 *
	 * @param sce the servlet context event containing the parameters.
	 */
	private static void setRestServletPaths(ServletContextEvent sce) {
		// Absent init parameters leave the fields null; they are not defaulted here, so the
		// getters fall back to the empty string instead.
		restServletPath = getParam(sce, REST_SERVLET_PATH_PARAMETER);
		extRestServletPath = getParam(sce, EXT_REST_SERVLET_PATH_PARAMETER);
	}

	/**
	 * Get the init parameter with the given key from the servlet context.
	 *
	 * @param sce the servlet context holding the parameters.
	 * @param key the key of the requested parameter.
	 *
	 * @return the value of the requested parameter, or <code>null</code> if no
	 *          such parameter exists
	 */
	private static String getParam(ServletContextEvent sce, String key) {
		// Reads only context-wide init parameters, not servlet-level ones, so both paths must be
		// declared at the web application level.
		return sce.getServletContext().getInitParameter(key);
	}

	/**
	 * Get the context path of the REST servlet
	 */
	public static String getRestServletPath() {
		// Never returns null: an unset or not yet read path comes back as the empty string, which
		// callers must treat as "no path".
		return getNonNullString(restServletPath);
	}

	/**
	 * Get the context path of the REST servlet for external use
	 */
	public static String getExternalRestServletPath() {
		return getNonNullString(extRestServletPath);
	}

	/**
	 * Return non-<code>null</code> string value.
	 *
	 * @param value the value to check
	 *
	 * @return the value, or the empty String, if it is too early during system
	 *          set up and the required value has not yet been read from the
	 *          web application context
	 */
	private static String getNonNullString(String value) {
		// Maps null to the empty string; any non-null value, including an empty one, is passed
		// through unchanged.
		return Optional.ofNullable(value).orElse(EMPTY);
	}
}
