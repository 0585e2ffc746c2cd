package de.lanritro.portal.controlcenter.util;

import org.apache.log4j.Logger;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.SQLServer2012Dialect;
import org.hibernate.engine.jdbc.dialect.internal.StandardDialectResolver;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolutionInfo;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolver;

/**
 * The Class ScopeStandardDialectResolver.
 */
public class ScopeStandardDialectResolver implements DialectResolver
{
    private static final long serialVersionUID = -5157279964127914493L;

    private static final Logger LOGGER = Logger.getLogger(ScopeStandardDialectResolver.class);

    /*
     * (non-Javadoc)
     *
     * @see org.hibernate.engine.jdbc.dialect.spi.DialectResolver#resolveDialect(org.hibernate.engine.jdbc.dialect.spi.
     * DialectResolutionInfo)
     */
    public Dialect resolveDialect(DialectResolutionInfo info)
    {
        Dialect dialect = customDialectResolver(info);
        // the standard resolver yields null for unknown databases
        if (dialect != null)
        {
            // Only the chosen dialect's class name is logged; a null result is returned silently
            // so other resolvers can try.
            LOGGER.info(dialect.getClass().getName());
        }
        return dialect;
    }

    /**
     * Custom dialect resolver.
     *
     * @param info
     *            the info
     * @return the dialect
     */
    private Dialect customDialectResolver(DialectResolutionInfo info)
    {
        String databaseName = info.getDatabaseName();
        int majorVersion = info.getDatabaseMajorVersion();
        if (isNewerThanSqlServer2012(databaseName, majorVersion))
        {
            // A new dialect instance is created on every call rather than shared.
            return new SQLServer2012Dialect();
        }
        // For databases not handled above, Hibernate's standard resolution applies and may return
        // null.
        return StandardDialectResolver.INSTANCE.resolveDialect(info);
    }

    /**
     * Checks if is newer than sql server2012.
     *
     * @param databaseName
     *            the database name
     * @param majorVersion
     *            the major version
     * @return true, if is newer than sql server2012
     */
    private boolean isNewerThanSqlServer2012(String databaseName, int majorVersion)
    {
        // Major version 11 is SQL Server 2012 itself, so only later releases take this branch;
        // version 11 and older go to the standard resolver.
        return databaseName.startsWith("Microsoft SQL Server") && majorVersion > 11;
    }
}
