package de.lanritro.jaas.jdbc;

import com.google.inject.Inject;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConnectionProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * A DataSource based {@link ConnectionProvider} implementation.<br>
 * The configuration {@link DatasourceConfigurationProvider} is injected using google guice framework,
 * see {@link com.google.inject}.
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public class DatasourceConnectionProvider implements ConnectionProvider {

    private DatasourceConfigurationProvider configuration;
    private DataSource                      dataSource;
    private final Logger                    logger    = Logger.getLogger(DatasourceConnectionProvider.class);


    /**
     * The constructor.<br>
     * The configuration will be injected via guice framework
     *
     * @param config
     */
    @Inject
    public DatasourceConnectionProvider(final DatasourceConfigurationProvider config) {
        this.configuration = config;
    }

    /**
     * A failed lookup is only logged and leaves dataSource null or unchanged; getConnection then
     * throws an SQLException. The naming context is closed on both paths.
     */
    final void initialize() {
        final long start = System.currentTimeMillis();
        Context initialContext = null;
        try {
            initialContext = new InitialContext();
            dataSource = (DataSource) initialContext.lookup(this.configuration.getDataSourceName());
        } catch (final NamingException e) {
            logger.error(e.getMessage(), e);
        } finally {
            if (initialContext != null) {
                try {
                    initialContext.close();
                } catch (final NamingException e) {
                    logger.warn(e.getMessage(), e);
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("lookup datasource in " + (System.currentTimeMillis() - start) + " ms.");
        }
    }

    /**
     * See the base class.
     */
    @Override
    public final Connection getConnection() throws SQLException {
        Connection con = null;
        final long start = System.currentTimeMillis();
        if (dataSource == null) {
            throw new SQLException("no data source found under " + configuration.getDataSourceName());
        }
        con = dataSource.getConnection();
        if (logger.isDebugEnabled()) {
            logger.debug("get connection in " + (System.currentTimeMillis() - start) + " ms.");
        }
        return con;
    }


    /**
     * The configuration must be updated before initialize, since the lookup reads the data source
     * name from it.
     */
    @Override
    public final void setOptions(final Map<String, ?> options) {
        if (configuration != null) {
            configuration.setOptions(options);
        }
        initialize();
    }


}
