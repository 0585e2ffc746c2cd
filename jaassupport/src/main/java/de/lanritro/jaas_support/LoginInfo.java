package de.lanritro.jaas_support;

/**
 * class that contains login information that you could create out of a
 * database or similar
 */
public class LoginInfo {

	/** the login */
	public String login;
	/** the password hash as you have it in your database */
	public String passwordHash;

}
