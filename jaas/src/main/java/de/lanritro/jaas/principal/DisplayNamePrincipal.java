/*
 * Wraps a display name as a principal, passing it unchanged to BasePrincipal.
 */
package de.lanritro.jaas.principal;

import de.lanritro.Copyright;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class DisplayNamePrincipal extends BasePrincipal {
	public DisplayNamePrincipal(String displayName){
		super(displayName);
	}
}
