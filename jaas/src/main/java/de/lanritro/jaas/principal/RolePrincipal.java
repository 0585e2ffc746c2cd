/*
 * Names a role as a principal; its data, display name and module go into the inherited attribute
 * map under these keys.
 */
package de.lanritro.jaas.principal;

import de.lanritro.Copyright;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class RolePrincipal extends BaseMapPrincipal {
     public static String ROLE_ATTR_DATA = "data";
     public static String ROLE_ATTR_DISPLAY_NAME = "displayName";
     public static String ROLE_ATTR_MODULE = "module";
	
	public RolePrincipal(String roleName){
		super(roleName);		
	}

}
