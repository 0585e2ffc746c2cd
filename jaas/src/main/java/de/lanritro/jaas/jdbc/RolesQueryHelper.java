/*
 * Loads the roles a login name holds through its groups, and turns each row into a RolePrincipal
 * whose data, display name and module name go into its attribute map. The static execute builds a
 * one-use helper, runs the inherited executeStatement, and returns the collected set as an
 * unmodifiable view. The hooks overridden here supply the prepared QUERY, bind the login name, and
 * handle each row.
 */
package de.lanritro.jaas.jdbc;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConnectionProvider;
import de.lanritro.jaas.principal.RolePrincipal;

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
public final class RolesQueryHelper extends PreparedStatementQueryHelper {

	private String loginname;
	
	private final Set<RolePrincipal> roles = new HashSet<RolePrincipal>();
	
	private static final String C_NAME = "NAME";
	private static final String C_DISPLAY_NAME = "DISPLAY_NAME";
	private static final String C_MODULE = "MODULE";
	private static final String C_DATA = "DATA";
	
	/**
	 * The inner join to X4P_MODULE drops any role whose MODULE has no matching module row. There
	 * is no DISTINCT, so a role reached through two groups comes back twice; whether the set keeps
	 * both copies depends on RolePrincipal's equality.
	 */
	private static final String QUERY = "select X4P_ROLE.NAME, X4P_ROLE.DISPLAY_NAME, X4P_ROLE.DATA, X4P_MODULE.NAME AS MODULE" + 
			" FROM " + 
			" (select X4P_GROUP.ID from X4P_USER_GROUP" +
			"	   inner join X4P_USER on X4P_USER.ID = X4P_USER_GROUP.USER_ID" + 
			"	   inner join X4P_GROUP on X4P_GROUP.ID = X4P_USER_GROUP.GROUP_ID" + 
			"		   where X4P_USER.LOGIN_NAME = ?) GROUP_IDS" + 
			"	 inner join X4P_GROUP_ROLE on GROUP_IDS.ID = X4P_GROUP_ROLE.GROUP_ID" + 
			"	 inner join X4P_ROLE on X4P_ROLE.ID = X4P_GROUP_ROLE.ROLE_ID" + 
			"  inner join X4P_MODULE on X4P_ROLE.MODULE = X4P_MODULE.ID";
			
	private RolesQueryHelper(ConnectionProvider connectionProvider, String loginname) {
		
		super(connectionProvider);
		this.loginname = loginname;
	}
	
	public static Set<RolePrincipal> execute(ConnectionProvider connectionProvider, String loginname) throws SQLException {
	    
		RolesQueryHelper rolesQueryHelper = new RolesQueryHelper(connectionProvider, loginname);
		rolesQueryHelper.executeStatement();
	
		return rolesQueryHelper.getRoles();
	}
	
	@Override
	protected void setParameter(PreparedStatement preparedStatement) throws SQLException {
		
		// Binds the login name to the single placeholder in QUERY.
		preparedStatement.setString(1, this.loginname);
	}
	
	@Override
	public void handleResultSetRow(ResultSet resultSetRow, long rowNumber) throws SQLException {
			
		// Labels must match QUERY; MODULE is the alias for X4P_MODULE.NAME, not the role's own
		// MODULE column.
		String roleName = resultSetRow.getString(C_NAME);
		String metaData = resultSetRow.getString(C_DATA);
		String displayName = resultSetRow.getString(C_DISPLAY_NAME);
		String moduleName = resultSetRow.getString(C_MODULE);
		
		Map<String, String> map = new HashMap<String, String>();
		map.put(RolePrincipal.ROLE_ATTR_DATA, metaData);
		map.put(RolePrincipal.ROLE_ATTR_DISPLAY_NAME, displayName);
		map.put(RolePrincipal.ROLE_ATTR_MODULE, moduleName);
		
		RolePrincipal p = new RolePrincipal(roleName);
		p.setAttributeMap(map);
		
		this.roles.add(p);
	}
	
	/**
	 * 
	 * @return found roles as set of {@link RolePrincipal}s
	 */
	private Set<RolePrincipal> getRoles() {
	    // The view is backed by the roles set, so the caller cannot add or remove roles.
	    return Collections.unmodifiableSet(this.roles);
	}

	@Override
	PreparedStatement createStatement(Connection connection) throws SQLException {
		
		return connection.prepareStatement(RolesQueryHelper.QUERY);
	}

}
