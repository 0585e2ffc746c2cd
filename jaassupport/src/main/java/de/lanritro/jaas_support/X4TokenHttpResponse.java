/*
 * Decides how a login token goes back to the client on an HTTP response: not at all, as a header,
 * or as a cookie named X-X4Token that lasts for the browser session, lasts until the token
 * expires, or is deleted. The SEC_ variants set the same cookies with the secure flag. The filter
 * picks one constant from configuration and calls the Subject overload, which finds the token
 * principal and passes its token to that constant's own addToken.
 */
package de.lanritro.jaas_support;

import java.util.Set;

import javax.security.auth.Subject;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

public enum X4TokenHttpResponse {
	
	NONE {
		public void addToken(X4Token token, HttpServletResponse response) {
			// do nothing
		}
	},
	CUSTOM_HEADER {
		public void addToken(X4Token token, HttpServletResponse response) {
			response.addHeader(HttpRequestCallbackHandler.HEADER_NAME, token.toString());
		}
	},
	COOKIE_SESSION {
		public void addToken(X4Token token, HttpServletResponse response) {
			Cookie cookie = makeCookie(token, false);
			response.addCookie(cookie);
		};
	},
	/**
	 * The cookie's max age is the time left on the token, so the browser drops it when the token
	 * expires.
	 */
	COOKIE_PERM {
		public void addToken(X4Token token, HttpServletResponse response) {
			Cookie cookie = makeCookie(token, false);
			long age = calculateAgeInSeconds(token);
			cookie.setMaxAge((int) age);
			response.addCookie(cookie);
		}
	},
	/**
	 * The token argument is ignored. An empty cookie with max age 0 under the same name and path
	 * tells the browser to delete the stored one.
	 */
	COOKIE_REMOVE {
		public void addToken(X4Token token, HttpServletResponse response) {
			Cookie cookie = makeCookie(null, false);
			cookie.setMaxAge(0);
			response.addCookie(cookie);
		}
	},
	SEC_COOKIE_SESSION {
		public void addToken(X4Token token, HttpServletResponse response) {
			Cookie cookie = makeCookie(token, true);
			response.addCookie(cookie);
		};
	},
	SEC_COOKIE_PERM {
		public void addToken(X4Token token, HttpServletResponse response) {
			Cookie cookie = makeCookie(token, true);
			long age = calculateAgeInSeconds(token);
			cookie.setMaxAge((int) age);
			response.addCookie(cookie);
		}
	},
	SEC_COOKIE_REMOVE {
		public void addToken(X4Token token, HttpServletResponse response) {
			Cookie cookie = makeCookie(null, true);
			cookie.setMaxAge(0);
			response.addCookie(cookie);
		}
	};
	
	private static final String COOKIE_NAME = "X-X4Token";
	
	public abstract void addToken(X4Token token, HttpServletResponse response);
	
	/**
	 * Writes nothing for a null subject or one without an X4TokenPrincipal. When there are
	 * several, only the first one the set's iterator returns is used.
	 */
	public void addToken(Subject subject, HttpServletResponse response) {
		if (subject != null) {
			Set<X4TokenPrincipal> principals = subject.getPrincipals(X4TokenPrincipal.class);
			if (principals != null && !principals.isEmpty()) {
				X4TokenPrincipal principal = principals.iterator().next();
				addToken(principal.getToken(), response);
			}
		}
	}
	
	protected Cookie makeCookie(X4Token token, boolean secure) {
		String value = "";
		if (token != null) {
			value = token.toString();
		}
		Cookie cookie = new Cookie(COOKIE_NAME, value);
		// The path "/" sends the cookie for every path on the host and lets a removal cookie match
		// the cookie set earlier.
		cookie.setPath("/");
		cookie.setSecure(secure);
		return cookie;
	}
	
	protected long calculateAgeInSeconds(X4Token token) {
		// Integer division truncates. For example, a token valid 90,500 ms from now gives 90
		// seconds, and a token already expired gives a negative age.
		return (token.getValidUntilAsLong() - System.currentTimeMillis()) /1000;
	}
	
}
