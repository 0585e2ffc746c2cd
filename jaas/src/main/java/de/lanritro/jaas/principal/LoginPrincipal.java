/*
 * Holds a login name as a principal, passing it unchanged to BasePrincipal.
 */
package de.lanritro.jaas.principal;

import de.lanritro.Copyright;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class LoginPrincipal extends BasePrincipal{

	public LoginPrincipal(String loginName) {
		super(loginName);
	}
}
