package de.lanritro.jaas.helper;

import de.lanritro.Copyright;
import de.lanritro.jaas.principal.PasswordHashCredential;

import java.security.Principal;
import java.util.Map;
import java.util.Set;

import javax.security.auth.login.LoginException;

/**
 * A resolver for user names (or login names) to corresponding (possibly empty) principals.<br>
 * The returned principals may include lists of permissions, groups or roles that are associated with
 * the principal identified by the given user name.
 *
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public interface PrincipalResolver {

    /**
     * The name of the permissions principal group.
     */
    public static final String PERMISSIONS = "Permissions";

    /**
     * The name of the groups principal group.
     */
    public static final String GROUPS      = "Groups";

    /**
     * The name of the roles principal group.
     */
    public static final String ROLES       = "Roles";

    /**
     * Resolves the given loginName to a set of principals.
     * @param loginName
     * @return a set of principals
     * @throws LoginException
     */
    Set<Principal> getPrincipals(String loginName) throws LoginException;

    /**
     * Resolves the given loginName to a password hash credential which is used for checking the correctness of the password.<br>
     * If the given name is <code>null</code> or represents no user,
     * the hash will be <code>null</code>.
     * @param loginName
     * @throws LoginException
     */
    PasswordHashCredential getPasswordHashCredential(String loginName) throws LoginException;




    /**
     * Allows to set options that should be set for resolving principals according to the login.
     * @param options
     */
    void setOptions(Map<String, ?> options);

}
