package de.lanritro.jaas_support;

import javax.security.auth.callback.Callback;

/**
 * callback class to get the token string
 */
public class X4TokenCallback implements Callback {
	
	/**
	 * Stays null until a callback handler sets it.
	 */
	private String token;
	
	public void setTokenString(String token) {
		this.token = token;
	}
	
	public String getTokenString() {
		return token;
	}
}
