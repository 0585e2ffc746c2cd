package de.lanritro.jaas.helper;

import de.lanritro.Copyright;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * A connection provider interface.
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public interface ConnectionProvider {
    /**
     * Gives a valid jdbc connection.
     *
     * @return connection
     * @throws SQLException
     */
    Connection getConnection() throws SQLException;

    /**
     * Allows to set options for initializing of the connection.
     * @param options
     */
    void setOptions(Map<String, ?> options);
}
