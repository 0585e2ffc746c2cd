/*
 * Resolves a login name to principals and a password hash by running one query helper per kind of
 * data over the shared ConnectionProvider. getPrincipals always adds a display name, a login
 * principal and a Permissions group, and adds Roles and Groups groups only when the
 * ConfigurationProvider flags ask for them. SQLException is logged and turned into LoginException,
 * while LoginException from the helpers passes through unchanged. setOptions must be called before
 * use, since it fills the configuration flags and lets the connection provider find its data
 * source.
 */
package de.lanritro.jaas.jdbc;

import com.google.inject.Inject;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConfigurationProvider;
import de.lanritro.jaas.helper.ConnectionProvider;
import de.lanritro.jaas.helper.PrincipalResolver;
import de.lanritro.jaas.principal.DisplayNamePrincipal;
import de.lanritro.jaas.principal.GroupPrincipal;
import de.lanritro.jaas.principal.LoginPrincipal;
import de.lanritro.jaas.principal.PasswordHashCredential;
import de.lanritro.jaas.principal.PrincipalGroup;
import de.lanritro.jaas.principal.RolePrincipal;

import java.security.Principal;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * A principal resolver using database and principal group helper classes for querying
 * the database.<br>
 * The resolver instance may be initialized with needed configuration, so that the collecting of
 * resources only executes when roles or groups are wanted.<br>
 * The connection provider and configuration provider is injected using google guice framework,
 * see {@link com.google.inject}.
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public class DatabasePrincipalResolver implements PrincipalResolver {

    // ########################################################################
    // Constructor and initialization.

    private final ConnectionProvider connectionProvider;
    /**
     * Its flags are read on each getPrincipals call, so they reflect the last setOptions.
     */
    private final ConfigurationProvider configurationProvider;
    private Logger logger = Logger.getLogger(DatabasePrincipalResolver.class);

    /**
     * Constructor to inject values, see guice team.
     *
     * @param provider
     * @param configuration
     */
    @Inject
    public DatabasePrincipalResolver(final ConnectionProvider provider, final ConfigurationProvider configuration) {
        this.connectionProvider = provider;
        this.configurationProvider = configuration;
    }


    /**
     * see base class
     */
    @Override
    public Set<Principal> getPrincipals(final String loginName) throws LoginException {
        // A new mutable set per call; the login module adds its token principal to it afterwards.
        final Set<Principal> principals = new HashSet<Principal>();
        final long startTime = System.currentTimeMillis();
        try {
            // Runs first: an unknown or inactive user throws LoginException here, before any
            // further query.
            final String displayName = DisplayNameQueryHelper.execute(this.connectionProvider, loginName);
            principals.add(new DisplayNamePrincipal(displayName));
            principals.add(new LoginPrincipal(loginName));
            // Added even when the user has no permissions, as an empty group.
            principals.add(getPermissions(loginName));
            // With CreateRolePrincipals unset or not "true", the Roles group is left out entirely.
            if (configurationProvider.isRolesRequired()) {
                principals.add(getRoles(loginName));
            }
            if (configurationProvider.isGroupsRequired()) {
                principals.add(getGroups(loginName));
            }
        } catch (final SQLException sqle) {
            logger.error(sqle.getMessage(), sqle);
            final LoginException le = new LoginException("Login failed with database problem. See server log for further details.");
            le.initCause(sqle);
            throw le;
        } finally {
            if (this.logger.isDebugEnabled()) {
                this.logger.debug("Principals got in " + (System.currentTimeMillis() - startTime) + " ms.");
            }
        }
        return principals;
    }


    // ########################################################################
    // private methods for getting principals and group principal.

    private Principal getPermissions(final String loginName) throws SQLException {
        // The helper's set is copied member by member into a group named PERMISSIONS; an empty
        // result gives an empty group.
        final Set<Principal> permissions = PermissionsQueryHelper.execute(connectionProvider, loginName);
        final PrincipalGroup permissionsPrincipalGroup = new PrincipalGroup(PERMISSIONS);
        for (final Principal permission : permissions) {
            permissionsPrincipalGroup.addMember(permission);
        }
        return permissionsPrincipalGroup;
    }

    /**
     * Same pattern as permissions, producing a group named GROUPS.
     */
    private Principal getGroups(final String loginName) throws SQLException {
        final Set<GroupPrincipal> groups = GroupsQueryHelper.execute(connectionProvider, loginName);
        final PrincipalGroup groupsPrincipalGroup = new PrincipalGroup(GROUPS);
        for (final GroupPrincipal group : groups) {
            groupsPrincipalGroup.addMember(group);
        }
        return groupsPrincipalGroup;
    }

    /**
     * Same pattern, producing a group named ROLES.
     */
    private Principal getRoles(final String loginName) throws SQLException {
        final Set<RolePrincipal> roles = RolesQueryHelper.execute(connectionProvider, loginName);
        final PrincipalGroup rolesPrincipalGroup = new PrincipalGroup(ROLES);
        for (final RolePrincipal role : roles) {
            rolesPrincipalGroup.addMember(role);
        }
        return rolesPrincipalGroup;
    }


    @Override
    public PasswordHashCredential getPasswordHashCredential(final String loginName) throws LoginException {

        String hash;
        try {
            // Null when no row matched or several rows did, as PasswordHashQueryHelper decides.
            hash = PasswordHashQueryHelper.execute(connectionProvider, loginName);
        } catch (final SQLException e) {
            logger.error(e.getMessage(), e);
            final LoginException le = new LoginException("SQLException occurred, see server log for details.");
            le.initCause(e);
            throw le;
        }
        // A null hash is still wrapped, so callers check getValue for null rather than the
        // credential.
        return new PasswordHashCredential(hash);
    }


    // ########################################################################
    // implementation of interface.

    /**
     * see base class
     *
     */
    @Override
    public void setOptions(final Map<String, ?> options) {
        // With the default wiring both providers share one configuration, which is set here and
        // again by the connection provider before its data source lookup.
        if (configurationProvider != null) {
            configurationProvider.setOptions(options);
        }
        if (connectionProvider != null) {
            connectionProvider.setOptions(options);
        }
    }
}
