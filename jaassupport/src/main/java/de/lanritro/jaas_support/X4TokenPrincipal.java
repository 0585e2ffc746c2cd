package de.lanritro.jaas_support;

import java.security.Principal;

/**
 * The principal that carries the login token of a subject.
 */
public class X4TokenPrincipal implements Principal {

	private final X4Token token;

	public X4TokenPrincipal(X4Token token) {
		this.token = token;
	}

	public X4Token getToken() {
		return token;
	}

	@Override
	public String getName() {
		// The name is the token's string form, which can be sent back as a token to log in.
		return token.toString();
	}
}
