package de.lanritro.jaas_support;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * simple abstract class that allows you to implement the support of
 * user&password authentication and X-Token authentication.
 */
public abstract class X4TokenLoginSupport<L extends LoginInfo> {

	/** 3600 seconds = 1 hour */
	private static final long DEFAULT_DURATION = 3600L;

	private X4Token token = null;
	private L info;

	/** is loginSuccessful = true if a valid token is found */
	private boolean loginSuccessful = false;

	/**
	 * build this in a cache kind way or do it in one way which makes this class
	 * thread safe (and instances of your implementation can be used in a
	 * web-app in a LoginModule). in case it fails return null
	 * 
	 * @param login
	 *            the login that you want the LoginInfo to
	 * @return a LoginInfo or null (e.g. if you cannot find the login in the
	 *         database etc...)
	 */
	public abstract L getInfoFor(String login);

	/**
	 * Try to log in with a supplied X4Token. The token is parsed, the
	 * LoginInfo for its login is looked up and the token is validated against
	 * the stored password hash.
	 * 
	 * @return true if the token is valid, has not yet expired and a valid user
	 *         was found; false otherwise
	 * @param handler
	 *            a CallBackHandler that is able to handle with instances of
	 *            X4TokenCallback
	 */
	public boolean tryLogin(CallbackHandler handler) throws IOException,
			UnsupportedCallbackException {

		loginSuccessful = false;

		X4TokenCallback tcb = new X4TokenCallback();
		Callback[] callbacks = { tcb };

		handler.handle(callbacks);

		String tokenString = tcb.getTokenString();

		// set token and info in case anyone wants to see the token or the
		// login info even if the method returns false
		if (tokenString != null) {
			try {
				this.token = new X4Token(tokenString);

				if (token.hasNotYetExpired()) {
					this.info = getInfoFor(token.getLogin());

					if (info != null) {
						loginSuccessful = token.validateWith(info.passwordHash);
					}
				}

			} catch (IllegalArgumentException e) {
				// the token string is malformed
				loginSuccessful = false;
			}

		}

		return loginSuccessful;
	}

	/** create a principal with a token that is valid for 1 hour */
	public final X4TokenPrincipal createPrincipal() {
		return createPrincipal(DEFAULT_DURATION, TimeUnit.SECONDS);
	}

	/**
	 * create a principal with a token that is valid for the given duration,
	 * or with the current token if that one expires later
	 */
	public final X4TokenPrincipal createPrincipal(long duration, TimeUnit unit) {
		X4Token newToken = createTokenFor(info, duration, unit);
		if (token.expiresAfter(newToken)) {
			return new X4TokenPrincipal(token);
		}
		return new X4TokenPrincipal(newToken);
	}

	public final X4Token getToken() {
		return this.token;
	}

	public final L getLoginInfo() {
		return this.info;
	}

	/** returns true if the specified token was valid and the login data too */
	public final boolean loginWasSuccessful() {
		return loginSuccessful;
	}

	/** create the token by getting the LoginInfo for the login */
	protected X4Token createTokenFor(String login, long duration, TimeUnit unit) {
		LoginInfo loginInfo = getInfoFor(login);
		return createTokenFor(loginInfo, duration, unit);
	}

	protected X4Token createTokenFor(LoginInfo login, long duration, TimeUnit unit) {
		long validUntil = System.currentTimeMillis() + unit.toMillis(duration);
		return new X4Token(login.login, login.passwordHash, validUntil);
	}

	public final X4TokenPrincipal createPrincipalFor(LoginInfo login) {
		return createPrincipalFor(login, DEFAULT_DURATION, TimeUnit.SECONDS);
	}

	public X4TokenPrincipal createPrincipalFor(LoginInfo login, long duration,
			TimeUnit unit) {
		return new X4TokenPrincipal(createTokenFor(login, duration, unit));
	}

	public final X4TokenPrincipal createPrincipalFor(String login) {
		return createPrincipalFor(login, DEFAULT_DURATION, TimeUnit.SECONDS);
	}

	public X4TokenPrincipal createPrincipalFor(String login, long duration,
			TimeUnit unit) {
		return new X4TokenPrincipal(createTokenFor(login, duration, unit));
	}

}
