package de.lanritro.jaas_support;

import com.Ostermiller.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class HttpRequestCallbackHandler implements CallbackHandler {

	public static final String COOKIE_NAME = "X-X4Token";
	
	public static final String HEADER_NAME = "X-X4Token";
	
	public static final String AUTH_TOKEN = "X4Token ";
	
	public static final String AUTH_BASIC = "Basic ";

	private final HttpServletRequest request;

	private String username;
	private String password;
	private String token;

	private boolean hasAuthData = false;
	
	public HttpRequestCallbackHandler(final HttpServletRequest request) {
		this.request = request;
		extractData();
	}

	protected void extractData() {
		extractFromCookie();
		extractFromCustomHeader();
		extractFromAuthHeader();
	}

	protected void extractFromAuthHeader() {
		String auth = request.getHeader("Authorization");
		if (auth != null) {
			if (auth.startsWith(AUTH_BASIC)) {
				try {
					String base64enc = auth.substring(AUTH_BASIC.length());
					String dec = Base64.decode(base64enc, "UTF-8");
					String[] token = dec.split(":", 2);
					username = token[0];
					password = token[1];
					hasAuthData = true;
				} catch (UnsupportedEncodingException e) {
					AssertionError error = new AssertionError(
							"UTF-8 has to be supported by the JVM");
					error.initCause(e);
					throw error;
				}
			} else if (auth.startsWith(AUTH_TOKEN)) {
				token = auth.substring(AUTH_TOKEN.length()).trim();
				hasAuthData = true;
			}
		}
	}

	protected void extractFromCustomHeader() {
		String tokenHeader = request.getHeader(HEADER_NAME);
		if (tokenHeader != null) {
			String trimmedToken = tokenHeader.trim();
			if (trimmedToken.length() != 0) {
				token = trimmedToken;
				hasAuthData = true;
			}
		}
	}

	protected void extractFromCookie() {
		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				if (COOKIE_NAME.equals(cookie.getName())) {
					String trimmedToken = cookie.getValue().trim();
					if (trimmedToken.length() != 0) {
						token = trimmedToken;
						hasAuthData = true;
					}
				}
			}
		}
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException,
			UnsupportedCallbackException {
		for (Callback c : callbacks) {
			handleCallback(c);
		}
	}

	public void handleCallback(Callback c) throws UnsupportedCallbackException {
		if (c instanceof NameCallback) {
			NameCallback nc = (NameCallback) c;
			nc.setName(username);
		} else if (c instanceof PasswordCallback) {
			PasswordCallback pc = (PasswordCallback) c;
			pc.setPassword(password.toCharArray());
		} else if (c instanceof X4TokenCallback) {
			X4TokenCallback xc = (X4TokenCallback) c;
			xc.setTokenString(token);
		} else {
			throw new UnsupportedCallbackException(c);
		}
	}

	public boolean hasAuthData() {
		return hasAuthData;
	}

}
