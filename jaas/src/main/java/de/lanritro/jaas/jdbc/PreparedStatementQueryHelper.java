package de.lanritro.jaas.jdbc;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConnectionProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Base of the query helpers: gets a connection, lets the subclass create and parameterize the
 * statement, and hands every row of the result to the subclass.
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public abstract class PreparedStatementQueryHelper {

    private final ConnectionProvider connectionProvider;

    protected PreparedStatementQueryHelper(final ConnectionProvider connectionProvider) {
        this.connectionProvider = connectionProvider;
    }

    /**
     * Executes the statement and calls {@link #handleResultSetRow(ResultSet, long)} for each row
     * with its 0-based index; connection, statement and result set are closed afterwards.
     */
    protected final void executeStatement() throws SQLException {
        // try-with-resources closes the result set, then the statement, then the connection, also
        // when an exception is thrown.
        try (Connection connection = connectionProvider.getConnection();
                PreparedStatement statement = createStatement(connection)) {
            // Parameters must be bound before executeQuery runs.
            setParameter(statement);
            try (ResultSet rs = statement.executeQuery()) {
                // Rows are numbered from 0, e.g. three rows give indexes 0, 1 and 2.
                long index = 0;
                while (rs.next()) {
                    handleResultSetRow(rs, index++);
                }
            }
        }
    }

    protected abstract void setParameter(PreparedStatement statement) throws SQLException;

    protected abstract void handleResultSetRow(ResultSet rs, long index) throws SQLException;

    /**
     * This is package-private, so only helpers in this package can implement it.
     */
    abstract PreparedStatement createStatement(Connection connection) throws SQLException;
}
