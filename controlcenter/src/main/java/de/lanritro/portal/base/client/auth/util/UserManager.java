package de.lanritro.portal.base.client.auth.util;

import com.google.gwt.user.client.Cookies;
import com.google.inject.Singleton;

/**
 * Knows whether a user is signed in: the login filter of the server sets the token cookie on a successful login.
 */
@Singleton
public class UserManager {

	/** cookie with the token the login filter sets */
	private static final String TOKEN_COOKIE = "X-X4Token";

	public boolean isLoggedIn() {
		final String token = Cookies.getCookie(TOKEN_COOKIE);
		// An empty cookie value counts as signed out, the same as no cookie.
		return token != null && !token.isEmpty();
	}
}
