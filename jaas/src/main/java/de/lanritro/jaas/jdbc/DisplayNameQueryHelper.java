/*
 * Looks up the first and last name of an active user by login name and joins them into a display
 * name. The static execute builds a one-shot helper, runs the base class's executeStatement with
 * the overridden hooks supplying the query, the bound login name and row handling, and then throws
 * LoginException if no active row was seen.
 */
package de.lanritro.jaas.jdbc;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConnectionProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.security.auth.login.LoginException;

/**
 * Statement creator, executor and collector for user display names.
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public final class DisplayNameQueryHelper extends PreparedStatementQueryHelper {

    private final String  loginname;
    private String        displayName;
    /**
     * Starts false and becomes true only when a row arrives; since the query already filters
     * ACTIVE='1', any row means an active user.
     */
    private boolean       activeFlag;

    /**
     * The ACTIVE filter means an existing but deactivated user produces no row at all.
     */
    private static final String QUERY = "select X4P_USER.FIRST_NAME, X4P_USER.LAST_NAME, X4P_USER.ACTIVE from X4P_USER " +
                    " where X4P_USER.LOGIN_NAME = ? AND X4P_USER.ACTIVE='1'";



    // ########################################################################
    // Constructor
    private DisplayNameQueryHelper(final ConnectionProvider provider, final String loginname) {
        super(provider);
        this.loginname  = loginname;
        this.activeFlag = false;
    }


    /**
     * The wanted collected result.
     *
     * @return the displayname
     */
    public static String execute(final ConnectionProvider provider, final String loginname) throws SQLException, LoginException {
        final DisplayNameQueryHelper statement = new DisplayNameQueryHelper(provider, loginname);
        statement.executeStatement();
        // For example a user whose ACTIVE value is '0' returns no row, so the flag stays false and
        // login is refused.
        if (!statement.isActive()) { throw new LoginException("User '" + loginname + "' is unknown or not activated."); }
        return statement.getDisplayName();
    }

    @Override
    public void setParameter(final PreparedStatement statement) throws SQLException {
        statement.setString(1, loginname);
    }

    @Override
    public void handleResultSetRow(final ResultSet rs, final long index) throws SQLException {
        if (index > 0) {
            this.displayName = null;
            this.activeFlag = false;
        }
        // Joins the two name columns with one space: "Ada" and "Lovelace" give "Ada Lovelace";
        // when several rows arrive, the last one sets the value.
        this.displayName = rs.getString(1) + ' ' + rs.getString(2);
        this.activeFlag = true;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    private boolean isActive() {
        return activeFlag;
    }


    @Override
    PreparedStatement createStatement(final Connection connection) throws SQLException {
        return connection.prepareStatement(QUERY);
    }
}
