package de.lanritro.portal.controlcenter.server.util;

import de.lanritro.jaas.principal.PermissionPrincipal;
import de.lanritro.jaas.principal.PrincipalGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;

import javax.security.auth.Subject;

/**
 * The Class PermissionChecker is a helper class to check permissions for user subjects.
 */
public class PermissionChecker
{
    /**
     * Instantiates a new permission checker.
     */
    private PermissionChecker()
    {
        // nothing to do
    }

    /**
     * Checks whether the given subject has a permission for the given module.
     *
     * @param subject
     *            the user subject to get the principals from
     * @param app
     *            the app name to check the permissions for
     * @return true, if subject has permission
     */
    public static boolean hasPermission(Subject subject, String app)
    {
        // Passing null for object, action and parameter checks the module alone.
        return hasPermission(subject, app, null, null, null);
    }

    /**
     * Checks whether the given subject has a permission for the given module with object type check.
     *
     * @param subject
     *            the user subject to get the principals from
     * @param app
     *            the app name to check the permissions for
     * @param object
     *            the object type name to check the permissions for
     * @return true, if subject has permission
     */
    public static boolean hasPermission(Subject subject, String app, String object)
    {
        return hasPermission(subject, app, object, null, null);
    }

    /**
     * Checks whether the given subject has a permission for the given module with object type and action check.
     *
     * @param subject
     *            the user subject to get the principals from
     * @param app
     *            the app name to check the permissions for
     * @param object
     *            the object type name to check the permissions for
     * @param action
     *            the action to check the permissions for
     * @return true, if subject has permission
     */
    public static boolean hasPermission(Subject subject, String app, String object, String action)
    {
        return hasPermission(subject, app, object, action, null);
    }

    /**
     * Checks if the given subject has a permission for the given module with object type, action and parameter check.
     *
     * @param subject
     *            the user subject to get the principals from
     * @param app
     *            the app name to check the permissions for
     * @param object
     *            the object type name to check the permissions for
     * @param action
     *            the action to check the permissions for
     * @param parameter
     *            the permission parameter
     * @return true, if subject has permission
     */
    @SuppressWarnings("unchecked")
    public static boolean hasPermission(Subject subject, String app, String object, String action, String parameter)
    {
        // A missing subject has no principals and is treated as having no permission.
        if (subject == null)
        {
            return false;
        }
        Set<PrincipalGroup> groups = subject.getPrincipals(PrincipalGroup.class);
        for (PrincipalGroup prGr : groups)
        {
            // Only groups named exactly "Permissions" are searched; other principal groups never
            // grant anything.
            if (!"Permissions".equals(prGr.getName()))
            {
                continue;
            }
            // The cast assumes every member of the "Permissions" group is a PermissionPrincipal;
            // any other member type fails while iterating.
            Collection<PermissionPrincipal> permissions = Collections.list((Enumeration<PermissionPrincipal>) prGr.members());
            for (PermissionPrincipal perm : permissions)
            {
                // Any single matching permission is enough, so the search stops at the first hit.
                if (permissionMatches(perm, app, object, action, parameter))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Permission matches.
     *
     * @param perm
     *            the perm
     * @param app
     *            the app
     * @param object
     *            the object
     * @param action
     *            the action
     * @param parameter
     *            the parameter
     * @return true, if successful
     */
    public static boolean permissionMatches(PermissionPrincipal perm, String app, String object, String action,
        String parameter)
    {
        // The attribute map is typed to String values, so a non-String value put in through a raw map
        // fails here with a ClassCastException.
        String permApp = perm.getAttributeMap().get("module");
        String permObject = perm.getAttributeMap().get("object_type");
        String permAction = perm.getAttributeMap().get("action");
        String permParameter = perm.getAttributeMap().get("parameter");
        // Module is always compared, so app must match exactly; a permission without a "module"
        // attribute matches no app.
        if (!app.equals(permApp))
        {
            return false;
        }
        // A null argument acts as a wildcard: passing null for object, action or parameter skips
        // that check entirely; a permission without the attribute matches no other value.
        if (object != null && !object.equals(permObject))
        {
            return false;
        }
        if (action != null && !action.equals(permAction))
        {
            return false;
        }
        // A stored parameter of "*" grants every requested parameter, e.g. a permission with
        // parameter "*" matches a request for "42".
        if (parameter != null && (!parameter.equals(permParameter) && !"*".equals(permParameter)))
        {
            return false;
        }
        return true;
    }

}
