package de.lanritro.jaas.helper;

import de.lanritro.Copyright;

import java.util.Map;

/**
 * Option values are read as the strings "true"/"false"; anything else counts as false.
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public interface ConfigurationProvider {
    /**
     * The needed option key for <code>CreateRolePrincipals</code>.
     */
    public static final String ROLES_REQUIRED = "CreateRolePrincipals";

    /**
     * The needed option key for <code>CreateGroupPrincipals</code>.
     */
    public static final String GROUPS_REQUIRED = "CreateGroupPrincipals";

    boolean isRolesRequired();
    boolean isGroupsRequired();
    void setOptions(Map<String, ?> options);
}
