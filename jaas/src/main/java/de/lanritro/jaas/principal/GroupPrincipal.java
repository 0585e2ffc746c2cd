/*
 * Names a group as a principal; its extra values live in the map inherited from BaseMapPrincipal,
 * keyed by the constants declared here.
 */
package de.lanritro.jaas.principal;

import de.lanritro.Copyright;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class GroupPrincipal extends BaseMapPrincipal{

    public static String GROUP_ATTR_ISPRIVATE = "isPrivate";
    public static String GROUP_ATTR_DATA = "data";
    public static String GROUP_ATTR_DISPLAY_NAME = "displayName";
	
	public GroupPrincipal(String groupName) {
		super(groupName);
	}

	
	
}
