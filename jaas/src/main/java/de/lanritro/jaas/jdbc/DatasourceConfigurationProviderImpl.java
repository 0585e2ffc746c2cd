/*
 * Parses JAAS options into two booleans, whether role and group principals are wanted, and a data
 * source JNDI name. setOptions overwrites all three on each call; before it runs, the flags are
 * false and the name is null.
 */
package de.lanritro.jaas.jdbc;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConfigurationProvider;

import java.util.Map;

/**
 * Implementation of a configuration provider.<br>
 * It holds a jndi datasource name.
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public final class DatasourceConfigurationProviderImpl implements ConfigurationProvider, DatasourceConfigurationProvider {
    /**
     * The needed option key for <code>DataSourceJndiName</code>.
     */
    private static final String DATA_SOURCE_JNDI_NAME = "DataSourceJndiName";

    // ########################################################################
    // PRIVATE.
    private boolean requiredCreatingOfRolePrincipals;
    /**
     * Stays false when the option is absent.
     */
    private boolean requiredCreatingOfGroupPrincipals;
    private String dataSourceName;

    // ########################################################################
    // implementation of interface.

    /**
     * see base class
     *
     */
    @Override
    public void setOptions(final Map<String, ?> options) {
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing key
        // (null) or "yes" yields false. A non-String value throws ClassCastException on the cast.
        this.requiredCreatingOfRolePrincipals = Boolean.parseBoolean((String) options.get(ConfigurationProvider.ROLES_REQUIRED));
        this.requiredCreatingOfGroupPrincipals = Boolean.parseBoolean((String) options.get(ConfigurationProvider.GROUPS_REQUIRED));
        // Null when the DataSourceJndiName option is missing.
        this.dataSourceName = (String) options.get(DATA_SOURCE_JNDI_NAME);
    }

    /**
     * see base class
     *
     */
    @Override
    public boolean isRolesRequired() {
        return this.requiredCreatingOfRolePrincipals;
    }

    /**
     * see base class
     *
     */
    @Override
    public boolean isGroupsRequired() {
        return this.requiredCreatingOfGroupPrincipals;
    }

    /**
     * see base class
     *
     */
    @Override
    public String getDataSourceName() {
        return this.dataSourceName;
    }
}
