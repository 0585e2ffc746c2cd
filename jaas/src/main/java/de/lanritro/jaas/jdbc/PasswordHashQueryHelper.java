/*
 * Fetches the stored password hash for a login name through a single-column query. The result is
 * null when no row matches or when more than one row is reported, so a login name is only usable
 * when it is unique. The query does not filter on ACTIVE, so an inactive user can pass the
 * password check and is then refused when the display name is looked up.
 */
package de.lanritro.jaas.jdbc;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConnectionProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The statement creator, executor and collector for user password hashes.
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public final class PasswordHashQueryHelper extends PreparedStatementQueryHelper {

    private String    loginname  = null;
    private String hash        = null;
    /**
     * No ACTIVE condition here, unlike the display-name query.
     */
    private static final String QUERY      =
                    "select X4P_USER.PASSWORD FROM X4P_USER where X4P_USER.LOGIN_NAME = ?";


    private PasswordHashQueryHelper(final ConnectionProvider provider, final String loginname) {
        super(provider);
        this.loginname = loginname;
    }


    public static String execute(final ConnectionProvider provider, final String loginname) throws SQLException {
        final PasswordHashQueryHelper statement = new PasswordHashQueryHelper(provider, loginname);
        statement.executeStatement();
        return statement.getHash();
    }

    @Override
    protected void setParameter(final PreparedStatement statement) throws SQLException {
        statement.setString(1, loginname);
    }


    @Override
    protected void handleResultSetRow(final ResultSet rs, final long index) throws SQLException {
        // The first row (index 0) stores its hash; any later index clears it, so two matching rows
        // give null and processLogin rejects the login.
        if (index > 0) {
            this.hash = null;
        } else {
            this.hash = rs.getString(1);
        }
    }

    private String getHash() {
        return hash;
    }

    @Override
    PreparedStatement createStatement(final Connection connection) throws SQLException {
        return connection.prepareStatement(QUERY);
    }

}
