/*
 * Names a permission as a principal. Its object type, action, parameter and module go into the
 * inherited attribute map under the keys declared here, as PermissionsQueryHelper does.
 */
package de.lanritro.jaas.principal;

import de.lanritro.Copyright;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class PermissionPrincipal extends BaseMapPrincipal {

	public final static String PERM_ATTR_MODULE = "module";
	public final static String PERM_ATTR_PARAMETER = "parameter";
	public final static String PERM_ATTR_ACTION = "action";
	public final static String PERM_ATTR_OBJECTTYPE = "object_type";
	
	public PermissionPrincipal(String permissionName) {
	   super(permissionName);
    }
}
