/*
 * Runs a JAAS login for each HTTP request and then runs the rest of the filter chain as the
 * logged-in Subject. init reads three parameters: the login configuration name, the token return
 * mode and whether guests may pass. Credentials come through HttpRequestCallbackHandler. On
 * success the token is written to the response and the chain runs inside Subject.doAs. On failure
 * a guest passes through unchanged or gets a 401 with a Basic challenge, and errors in the chain
 * or the login setup become status 500.
 */
package de.lanritro.jaas_support;

import java.io.IOException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class X4TokenHttpServletFilter implements Filter {
	
	private static final Logger LOGGER = Logger.getLogger(X4TokenHttpServletFilter.class);

	private X4TokenHttpResponse tokenReturn;
	
	private String realm;
	
	private boolean guestAllowed;
	
	@Override
	public void init(FilterConfig config) throws ServletException {
		this.realm = getRealm(config);
		this.tokenReturn = getTokenReturn(config);
		this.guestAllowed = getGuestAllowed(config);
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		
		// A request or response that is not HTTP skips the chain entirely, so nothing downstream
		// runs for it.
		if (request instanceof HttpServletRequest) {
			HttpServletRequest httpRequest = (HttpServletRequest) request;
			if (response instanceof HttpServletResponse) {
				HttpServletResponse httpResponse = (HttpServletResponse) response;
				filterHttp(httpRequest, httpResponse, chain);
			}
		}
	}

	private void filterHttp(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse, FilterChain chain)
			throws IOException, ServletException {
		try {
			CallbackHandler handler = new HttpRequestCallbackHandler(httpRequest);
			// An unknown or null realm makes this constructor throw LoginException, which the
			// outer catch handles as a configuration error.
			LoginContext login = new LoginContext(realm, handler);
			
			try {
				login.login();
				Subject subject = login.getSubject();
				// The token is added before the chain runs, while headers and cookies can still be
				// set on the response.
				tokenReturn.addToken(subject, httpResponse);
				PrivilegedExceptionAction<?> action = new PrivilegedFilterAction(httpRequest, httpResponse, chain);
				// doAs wraps an IOException or ServletException thrown by the chain in a
				// PrivilegedActionException.
				Subject.doAs(subject, action);
			} catch (LoginException e) {
				// not authenticated, but maybe still a guest
				if (guestAllowed) {
					chain.doFilter(httpRequest, httpResponse);
				} else {
					httpResponse.setHeader("WWW-Authenticate", "Basic realm=\""+realm+"\"");
					httpResponse.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				}
			} catch (PrivilegedActionException e) {
				// getException returns the exception the chain originally threw.
				LOGGER.error("request failed in the filter chain", e.getException());
				httpResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} catch (LoginException e) {
			// login config error
			if (guestAllowed) {
				chain.doFilter(httpRequest, httpResponse);
			} else {
				httpResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}
	
	private String getRealm(FilterConfig config) {
		// A missing parameter gives a null realm.
		return config.getInitParameter("realm");
	}

	private X4TokenHttpResponse getTokenReturn(FilterConfig config) {
		String method = config.getInitParameter("tokenReturn");
		try {
			// A missing parameter makes valueOf throw NullPointerException, and a name that
			// matches no constant exactly, such as "cookie_perm", makes it throw
			// IllegalArgumentException. Both cases fall back to NONE.
			return X4TokenHttpResponse.valueOf(method);
		} catch (Exception e) {
			return X4TokenHttpResponse.NONE;
		}
	}

	private boolean getGuestAllowed(FilterConfig config) {
		// Only "true", in any letter case, gives true, so a missing parameter turns guests away.
		return Boolean.parseBoolean(config.getInitParameter("guestAllowed"));
	}

	@Override
	public void destroy() {
		// no op
	}
	
}
