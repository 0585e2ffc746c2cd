/*
 * Tests the portal login module through LoginContext. A one-time setup fills an H2 database with
 * users, groups, a role and permissions, binds it under a JNDI name and installs a JAAS
 * Configuration whose entries differ only in their options. login() answers the name, password and
 * token callbacks. only() and groups() reduce the resulting Subject to single principals and to a
 * sorted group, member and attributes map for comparison. The tests cover password login, role and
 * group options, bad credentials, a missing data source and token logins.
 */
package de.lanritro.jaas;

import static org.junit.Assert.*;

import de.lanritro.jaas.principal.DisplayNamePrincipal;
import de.lanritro.jaas.principal.GroupPrincipal;
import de.lanritro.jaas.principal.LoginPrincipal;
import de.lanritro.jaas.principal.PermissionPrincipal;
import de.lanritro.jaas.principal.PrincipalGroup;
import de.lanritro.jaas.principal.RolePrincipal;
import de.lanritro.jaas_support.HasAttributes;
import de.lanritro.jaas_support.X4Token;
import de.lanritro.jaas_support.X4TokenCallback;
import de.lanritro.jaas_support.X4TokenPrincipal;

import java.security.Principal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the login module through {@link LoginContext}; its data source is an H2 in-memory database built
 * from the shipped schema and bound in a simple-jndi memory context.
 */
public class X4PortalLoginModuleTest {

    private static final String JNDI_NAME = "jdbc/x4portal";
    private static final String PASSWORD  = "s3cret";
    /**
     * Computed once with the module's own hashing. It is stored as the password of alice and bob
     * and used to build and check tokens.
     */
    private static String       hash;

    @BeforeClass
    public static void setUp() throws Exception {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.osjava.sj.MemoryContextFactory");
        System.setProperty("org.osjava.sj.jndi.shared", "true");
        // as in a server, closing a context keeps the bindings
        System.setProperty("org.osjava.sj.jndi.ignoreClose", "true");
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes;
        // otherwise the rows inserted here would be gone before any login.
        dataSource.setURL("jdbc:h2:mem:x4p;DB_CLOSE_DELAY=-1");
        new InitialContext().bind(JNDI_NAME, dataSource);
        hash = X4PortalLoginModule.makePasswordHash(PASSWORD);
        try (Connection connection = dataSource.getConnection(); Statement st = connection.createStatement()) {
            // twice: a re-start runs the script on existing tables
            st.execute("RUNSCRIPT FROM 'classpath:x4p_schema.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:x4p_schema.sql'");
            st.execute("INSERT INTO X4P_MODULE VALUES (1, 'portal')");
            // The last column is '1' for alice and '0' for bob; bob is refused as inactive despite
            // the right password.
            st.execute("INSERT INTO X4P_USER VALUES (1, 'alice', '" + hash + "', 'Alice', 'Smith', '1'),"
                            + " (2, 'bob', '" + hash + "', 'Bob', 'Gone', '0')");
            // staff is private with data g1; web is not private and has null data.
            st.execute("INSERT INTO X4P_GROUP VALUES (1, 'staff', 'Staff', TRUE, 'g1'), (2, 'web', 'Web', FALSE, NULL)");
            st.execute("INSERT INTO X4P_USER_GROUP VALUES (1, 1), (1, 2), (2, 1)");
            st.execute("INSERT INTO X4P_ROLE VALUES (1, 'editor', 'Editor', 'r1', 1)");
            // Both of alice's groups grant editor, yet she receives the role only once.
            st.execute("INSERT INTO X4P_GROUP_ROLE VALUES (1, 1), (2, 1)");
            // page.edit is tied to module 1 (portal) with parameter p1. page.view has nulls, which
            // show up as null attribute values.
            st.execute("INSERT INTO X4P_PERM VALUES (1, 'page.edit', 'page', 'write', 'p1', 1),"
                            + " (2, 'page.view', 'page', 'read', NULL, NULL)");
            st.execute("INSERT INTO X4P_ROLE_PERM VALUES (1, 1), (1, 2)");
        }
        Configuration.setConfiguration(new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                Map<String, String> options = new HashMap<String, String>();
                // "nodb" points at an unbound name. "full" enables roles, groups and a 60 s token
                // lifespan. In "off", groups are set to "yes", which the test shows does not count
                // as true. Any other entry, such as "plain", gets only the data source.
                options.put("DataSourceJndiName", "nodb".equals(name) ? "jdbc/missing" : JNDI_NAME);
                if ("full".equals(name)) {
                    options.put("CreateRolePrincipals", "true");
                    options.put("CreateGroupPrincipals", "true");
                    options.put(X4PortalLoginModule.TOKEN_LIFESPAN_OPTION_NAME, "60");
                } else if ("off".equals(name)) {
                    options.put("CreateRolePrincipals", "false");
                    options.put("CreateGroupPrincipals", "yes");
                }
                return new AppConfigurationEntry[] {
                                new AppConfigurationEntry(X4PortalLoginModule.class.getName(), LoginModuleControlFlag.REQUIRED, options)
                };
            }
        });
    }

    private static Subject login(String entry, String name, String password, String token) throws LoginException {
        // A null password becomes a null char array; any other callback type is rejected with
        // UnsupportedCallbackException.
        LoginContext context = new LoginContext(entry, (Callback[] callbacks) -> {
            for (Callback cb : callbacks) {
                if (cb instanceof NameCallback) {
                    ((NameCallback) cb).setName(name);
                } else if (cb instanceof PasswordCallback) {
                    ((PasswordCallback) cb).setPassword(password == null ? null : password.toCharArray());
                } else if (cb instanceof X4TokenCallback) {
                    ((X4TokenCallback) cb).setTokenString(token);
                } else {
                    throw new UnsupportedCallbackException(cb);
                }
            }
        });
        context.login();
        return context.getSubject();
    }

    private static <P extends Principal> P only(Subject subject, Class<P> type) {
        // Asserts exactly one principal of the type, with the class name as the failure message.
        assertEquals(type.getSimpleName(), 1, subject.getPrincipals(type).size());
        return subject.getPrincipals(type).iterator().next();
    }

    /** group name -> member name -> attributes of the member */
    private static Map<String, Map<String, Map<String, String>>> groups(Subject subject) {
        // TreeMaps make the result independent of the Subject's set order. Member keys are class
        // name and name, e.g. "PermissionPrincipal:page.edit", and every member must implement
        // HasAttributes.
        Map<String, Map<String, Map<String, String>>> groups = new TreeMap<>();
        for (PrincipalGroup group : subject.getPrincipals(PrincipalGroup.class)) {
            Map<String, Map<String, String>> members = new TreeMap<>();
            for (Principal member : Collections.list(group.members())) {
                members.put(member.getClass().getSimpleName() + ":" + member.getName(), ((HasAttributes) member).getAttributeMap());
            }
            groups.put(group.getName(), members);
        }
        return groups;
    }

    private static Map<String, String> attributes(String... keyValues) {
        // Alternating key/value pairs; an odd count throws ArrayIndexOutOfBoundsException, and
        // null values are kept.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void rightPasswordGivesNamePermissionsAndToken() throws Exception {
        // Taken before login, so the token's expiry must be at least 1800000 ms after it.
        long before = System.currentTimeMillis();
        Subject subject = login("plain", "alice", PASSWORD, null);

        assertEquals("Alice Smith", only(subject, DisplayNamePrincipal.class).getName());
        assertEquals("alice", only(subject, LoginPrincipal.class).getName());
        Map<String, Map<String, Map<String, String>>> groups = groups(subject);
        assertEquals(Collections.singleton("Permissions"), groups.keySet());
        Map<String, Map<String, String>> permissions = groups.get("Permissions");
        assertEquals(2, permissions.size());
        assertEquals(attributes(PermissionPrincipal.PERM_ATTR_OBJECTTYPE, "page", PermissionPrincipal.PERM_ATTR_ACTION, "write",
                        PermissionPrincipal.PERM_ATTR_PARAMETER, "p1", PermissionPrincipal.PERM_ATTR_MODULE, "portal"),
                        permissions.get("PermissionPrincipal:page.edit"));
        // Null parameter and module appear as keys with null values; a map missing those keys
        // would not be equal.
        assertEquals(attributes(PermissionPrincipal.PERM_ATTR_OBJECTTYPE, "page", PermissionPrincipal.PERM_ATTR_ACTION, "read",
                        PermissionPrincipal.PERM_ATTR_PARAMETER, null, PermissionPrincipal.PERM_ATTR_MODULE, null),
                        permissions.get("PermissionPrincipal:page.view"));

        X4Token token = only(subject, X4TokenPrincipal.class).getToken();
        assertEquals("alice", token.getLogin());
        assertTrue(token.validateWith(hash));
        // default life span: 1800 s
        assertTrue(token.getValidUntilAsLong() >= before + 1800000L);
        assertTrue(token.getValidUntilAsLong() <= System.currentTimeMillis() + 1800000L);
    }

    @Test
    public void rolesAndGroupsOnlyWhenOptionsAreTrue() throws Exception {
        // In "off", roles are false and groups are "yes", so only Permissions is present.
        assertEquals(Collections.singleton("Permissions"), groups(login("off", "alice", PASSWORD, null)).keySet());

        Subject subject = login("full", "alice", PASSWORD, null);
        Map<String, Map<String, Map<String, String>>> groups = groups(subject);
        assertEquals(3, groups.size());
        assertEquals(Collections.singletonMap("RolePrincipal:editor", attributes(RolePrincipal.ROLE_ATTR_DATA, "r1",
                        RolePrincipal.ROLE_ATTR_DISPLAY_NAME, "Editor", RolePrincipal.ROLE_ATTR_MODULE, "portal")), groups.get("Roles"));
        Map<String, Map<String, String>> userGroups = groups.get("Groups");
        assertEquals(2, userGroups.size());
        assertEquals(attributes(GroupPrincipal.GROUP_ATTR_ISPRIVATE, "true", GroupPrincipal.GROUP_ATTR_DATA, "g1",
                        GroupPrincipal.GROUP_ATTR_DISPLAY_NAME, "Staff"), userGroups.get("GroupPrincipal:staff"));
        assertEquals(attributes(GroupPrincipal.GROUP_ATTR_ISPRIVATE, "false", GroupPrincipal.GROUP_ATTR_DATA, null,
                        GroupPrincipal.GROUP_ATTR_DISPLAY_NAME, "Web"), userGroups.get("GroupPrincipal:web"));
        // TokenLifeSpan 60 s
        long validFor = only(subject, X4TokenPrincipal.class).getToken().getValidUntilAsLong() - System.currentTimeMillis();
        // With a 60 s lifespan the remaining time is in (50 s, 60 s], which leaves 10 s for the
        // test to run.
        assertTrue(validFor > 50000L && validFor <= 60000L);
    }

    @Test
    public void badCredentialsFail() {
        String[][] cases = {
                        { "wrong password", "alice", "wrong" }, { "unknown user", "nobody", PASSWORD }, { "inactive user", "bob", PASSWORD },
                        { "empty name", "", PASSWORD }
        };
        for (String[] c : cases) {
            // Each case's label is its assertion message; all cases use the "full" entry.
            assertThrows(c[0], LoginException.class, () -> login("full", c[1], c[2], null));
        }
    }

    @Test
    public void missingDataSourceFailsWithAnSqlError() {
        // The unbound JNDI name surfaces as a LoginException whose cause is an SQLException.
        LoginException e = assertThrows(LoginException.class, () -> login("nodb", "alice", PASSWORD, null));
        assertTrue(e.getCause() instanceof SQLException);
    }

    @Test
    public void tokenOfEarlierLoginLogsInWithoutPassword() throws Exception {
        String token = only(login("plain", "alice", PASSWORD, null), X4TokenPrincipal.class).getToken().toString();

        // No name or password, only the token string.
        Subject subject = login("plain", null, null, token);
        assertEquals("alice", only(subject, LoginPrincipal.class).getName());
        assertEquals("Alice Smith", only(subject, DisplayNamePrincipal.class).getName());
        assertEquals("alice", only(subject, X4TokenPrincipal.class).getToken().getLogin());

        // the inactive user's valid token does not log in either
        String bobs = new X4Token("bob", hash, System.currentTimeMillis() + 60000L).toString();
        assertThrows(LoginException.class, () -> login("plain", null, null, bobs));
    }

    @Test
    public void expiredOrAlteredTokenFails() throws Exception {
        // Expired one second ago.
        String expired = new X4Token("alice", hash, System.currentTimeMillis() - 1000L).toString();
        assertThrows(LoginException.class, () -> login("plain", null, null, expired));

        String token = new X4Token("alice", hash, System.currentTimeMillis() + 60000L).toString();
        // The freshly built token is accepted, so the refusal below comes only from the change.
        assertEquals("alice", only(login("plain", null, null, token), LoginPrincipal.class).getName());
        // one character of the hash part (characters 11 to 32) changed
        char c = token.charAt(15);
        // Writes 'A', or 'B' where the character already is 'A', so exactly one character differs.
        String altered = token.substring(0, 15) + (c == 'A' ? 'B' : 'A') + token.substring(16);
        assertThrows(LoginException.class, () -> login("plain", null, null, altered));
        // Parsing the altered string still succeeds, but validateWith rejects it.
        assertFalse(new X4Token(altered).validateWith(hash));
    }
}
