/*
 * Loads every permission a login name reaches through its groups and their roles, and turns each
 * result row into a PermissionPrincipal whose object type, action, parameter and module are held
 * in an attribute map. The static execute builds a new helper for one call and runs the inherited
 * executeStatement. The hooks overridden here supply the prepared QUERY, bind the login name to
 * it, and add one principal per row to the shared set. That set is then handed back as a read-only
 * view.
 */
package de.lanritro.jaas.jdbc;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConnectionProvider;
import de.lanritro.jaas.principal.PermissionPrincipal;

import java.security.Principal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public final class PermissionsQueryHelper extends PreparedStatementQueryHelper {

	private String loginname;
	
	/**
	 * Filled row by row in handleResultSetRow and returned only through getPermissionPrincipals;
	 * it lives as long as the one helper built by execute.
	 */
	private final Set<Principal> permissionPrincipals = new HashSet<Principal>();
	
	private static final String C_NAME = "NAME";
	private static final String C_OBJECT_TYPE = "OBJECT_TYPE";
	private static final String C_ACTION = "ACTION";
	private static final String C_PARAM = "PARAMETER";
	private static final String C_MODULE = "MODULE_NAME";
	
	/**
	 * Walks from the user to the user's groups, then to the groups' roles, then to the roles'
	 * permissions. DISTINCT drops repeated rows when one permission is reached through several
	 * roles or groups. The module name comes from a scalar subquery, so it is NULL when no module
	 * row matches.
	 */
	private static final String QUERY = "select distinct X4P_PERM.NAME, X4P_PERM.OBJECT_TYPE, X4P_PERM.ACTION, X4P_PERM.PARAMETER, (SELECT M.NAME from X4P_MODULE M WHERE M.ID = X4P_PERM.MODULE) AS MODULE_NAME " +		" FROM " +
			" (select X4P_GROUP_ROLE.ROLE_ID AS ROLE_ID FROM" + 
			"	    (select X4P_GROUP.ID from X4P_USER_GROUP" + 
			"	       inner join X4P_USER on X4P_USER.ID = X4P_USER_GROUP.USER_ID" + 
			"	       inner join X4P_GROUP on X4P_GROUP.ID = X4P_USER_GROUP.GROUP_ID" + 
			"	         where X4P_USER.LOGIN_NAME = ?) GROUP_IDS" + 
			"		    inner join X4P_GROUP_ROLE on GROUP_IDS.ID = X4P_GROUP_ROLE.GROUP_ID) ROLE_IDS" + 
			"		inner join X4P_ROLE_PERM on ROLE_IDS.ROLE_ID = X4P_ROLE_PERM.ROLE_ID" + 
			"		inner join X4P_PERM  on X4P_PERM.ID = X4P_ROLE_PERM.PERMISSION_ID";
	
	private PermissionsQueryHelper(ConnectionProvider connectionProvider, String loginname) {
		
		super(connectionProvider);
		this.loginname = loginname;
	}
	
	/**
	 * Each call builds a fresh helper, so no rows carry over between calls; any SQLException from
	 * the query reaches the caller.
	 */
	public static Set<Principal> execute(ConnectionProvider connectionProvider, String loginname) throws SQLException {
	    
		PermissionsQueryHelper permissionsQueryHelper = new PermissionsQueryHelper(connectionProvider, loginname);
		permissionsQueryHelper.executeStatement();
	
		return permissionsQueryHelper.getPermissionPrincipals();
	}
	
	@Override
	protected void setParameter(PreparedStatement preparedStatement) throws SQLException {
		
		// Index 1 is the only placeholder in QUERY, the LOGIN_NAME filter.
		preparedStatement.setString(1, this.loginname);
	}
	
	@Override
	public void handleResultSetRow(ResultSet resultSetRow, long rowNumber) throws SQLException {
			
		// Columns are read by label, so these constants must match QUERY, including the
		// MODULE_NAME alias given to the subquery.
		String name = resultSetRow.getString(C_NAME);
		String objectType = resultSetRow.getString(C_OBJECT_TYPE);
		String action = resultSetRow.getString(C_ACTION);
		String parameter = resultSetRow.getString(C_PARAM);
		String module = resultSetRow.getString(C_MODULE);
		
		PermissionPrincipal p = new PermissionPrincipal(name);
		
		// getString gives null for SQL NULL, and HashMap stores null values, so an attribute may
		// be present with a null value.
		Map<String,String> map = new HashMap<String, String>();
		
		map.put(PermissionPrincipal.PERM_ATTR_OBJECTTYPE, objectType);
		map.put(PermissionPrincipal.PERM_ATTR_ACTION, action);
		map.put(PermissionPrincipal.PERM_ATTR_PARAMETER, parameter);
		map.put(PermissionPrincipal.PERM_ATTR_MODULE, module);
		
		p.setAttributeMap(map);

		this.permissionPrincipals.add(p);
	}
	
	/**
	 * 
	 * @return found permissions as set of {@link Principal}s
	 */
	private Set<Principal> getPermissionPrincipals() {
	    // The view is backed by the set, so callers can read the result but cannot change it.
	    return Collections.unmodifiableSet(this.permissionPrincipals);
	}

	@Override
	PreparedStatement createStatement(Connection connection) throws SQLException {
		
		return connection.prepareStatement(PermissionsQueryHelper.QUERY);
	}

    public final String getLoginname() {
        return this.loginname;
    }
}
