package de.lanritro.jaas.jdbc;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConfigurationProvider;

/**
 * A DataSource configuration provider interface providing the jndi name of the data source.
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public interface DatasourceConfigurationProvider extends ConfigurationProvider {
    /**
     * Getter to a data source jndi name.
     *
     * @return the name
     */
    String getDataSourceName();
}
