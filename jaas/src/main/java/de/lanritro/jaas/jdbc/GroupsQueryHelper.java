/*
 * Collects the groups a login name belongs to by joining the user, user-group link and group
 * tables. Each result row becomes a GroupPrincipal named after the group, with an attribute map
 * holding its private flag, data and display name. The static execute creates a one-shot helper,
 * runs the base class's executeStatement, and returns the gathered set as a read-only view; a user
 * with no groups gets an empty set.
 */
package de.lanritro.jaas.jdbc;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConnectionProvider;
import de.lanritro.jaas.principal.GroupPrincipal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The statement creator, executor and collector for user groups.
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public final class GroupsQueryHelper extends PreparedStatementQueryHelper {

    private String               loginname;
    /**
     * Accumulates one principal per row across the whole result.
     */
    private final Set<GroupPrincipal> groups = new HashSet<GroupPrincipal>();

    /**
     * Columns are aliased so handleResultSetRow can read them by the C_ names below, independent
     * of column order.
     */
    private static final String QUERY       = "select X4P_GROUP.NAME AS NAME, X4P_GROUP.DISPLAY_NAME AS DISPLAY_NAME, X4P_GROUP.PRIVATE AS PRIVATE, X4P_GROUP.DATA AS DATA from X4P_USER_GROUP " +
                    " inner join X4P_USER on X4P_USER.ID = X4P_USER_GROUP.USER_ID " +
                    " inner join X4P_GROUP on X4P_GROUP.ID = X4P_USER_GROUP.GROUP_ID " +
                    "   where X4P_USER.LOGIN_NAME = ?";

    private static final String C_NAME      = "NAME";
    private static final String C_DISPLAY_NAME   = "DISPLAY_NAME";
    private static final String C_PRIVATE   = "PRIVATE";
    private static final String C_DATA      = "DATA";

    // ########################################################################
    // Constructor

    private GroupsQueryHelper(final ConnectionProvider provider, final String loginname) {
        super(provider);
        this.loginname = loginname;
    }


    /**
     * The wanted collected result.
     *
     * @return the groups
     *
     * @throws SQLException
     */
    public static Set<GroupPrincipal> execute(final ConnectionProvider provider, final String loginname) throws SQLException {
        final GroupsQueryHelper groupsQueryHelper = new GroupsQueryHelper(provider, loginname);
        groupsQueryHelper.executeStatement();
        return groupsQueryHelper.getGroups();
    }

    @Override
    protected void setParameter(final PreparedStatement statement) throws SQLException {
        statement.setString(1, loginname);
    }

    @Override
    public void handleResultSetRow(final ResultSet rs, final long index) throws SQLException {
        final String groupName = rs.getString(C_NAME);
        // JDBC getBoolean returns false for SQL NULL, so a group without a private value counts as
        // not private.
        final boolean isPrivateGroup = rs.getBoolean(C_PRIVATE);
        final String metaData = rs.getString(C_DATA);
        final String displayName = rs.getString(C_DISPLAY_NAME);

        final Map<String, String> map = new HashMap<String, String>();
        // All attributes are stored as strings, so the flag becomes "true" or "false".
        map.put(GroupPrincipal.GROUP_ATTR_ISPRIVATE, Boolean.toString(isPrivateGroup));
        map.put(GroupPrincipal.GROUP_ATTR_DATA, metaData);
        map.put(GroupPrincipal.GROUP_ATTR_DISPLAY_NAME, displayName);

        // The attribute map is attached only after all three entries are filled.
        final GroupPrincipal p = new GroupPrincipal(groupName);
        p.setAttributeMap(map);
        groups.add(p);
    }

    private Set<GroupPrincipal> getGroups() {
        // A read-only view rather than a copy; the helper is discarded after execute, so the view
        // does not change afterwards.
        return Collections.unmodifiableSet(groups);
    }

    @Override
    PreparedStatement createStatement(final Connection connection) throws SQLException {
        return connection.prepareStatement(GroupsQueryHelper.QUERY);
    }
}
