/*
 * Authenticates a user for JAAS either by a token handled through X4TokenLoginSupport or by a
 * prompted name and password checked against a BCrypt hash from the PrincipalResolver. Both paths
 * fill the shared principals set with the resolver's principals plus a token principal valid for
 * tokenLifeSpan seconds. Calls must run in JAAS order: initialize sets the subject, handler,
 * lifespan and resolver, login fills principals and loginOK, then commit copies principals into
 * the subject or abort removes them. If nothing was injected, initialize wires a database-backed
 * resolver itself.
 */
package de.lanritro.jaas;

import com.google.inject.Inject;

import de.lanritro.Copyright;
import de.lanritro.jaas.helper.ConnectionProvider;
import de.lanritro.jaas.helper.PrincipalResolver;
import de.lanritro.jaas.jdbc.DatabasePrincipalResolver;
import de.lanritro.jaas.jdbc.DatasourceConfigurationProvider;
import de.lanritro.jaas.jdbc.DatasourceConfigurationProviderImpl;
import de.lanritro.jaas.jdbc.DatasourceConnectionProvider;
import de.lanritro.jaas_support.LoginInfo;
import de.lanritro.jaas_support.X4TokenLoginSupport;

import java.security.Principal;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.apache.log4j.Logger;
import org.mindrot.jbcrypt.BCrypt;

/**
 * JAAS {@link LoginModule} implementation.<br>
 *
 */
@Copyright("Copyright © by Example Vendor Inc. All rights reserved.")
public class X4PortalLoginModule implements LoginModule {


    // ########################################################################
    // PRIVATE.
    private static final String   MS_STRING      = " ms.";
    /**
     * BCrypt cost factor passed to gensalt; it is a log2 value, so 10 means 2^10 key-setup rounds
     * per hash.
     */
    private static final int      SALT_ROUNDS    = 10;
    private final Logger          logger         = Logger.getLogger(X4PortalLoginModule.class);
    private Subject               subject;
    /**
     * Left null when no injector fills it, in which case initialize builds the database resolver.
     */
    @Inject
    private PrincipalResolver     principalResolver;
    private CallbackHandler       callbackHandler;
    /**
     * Reset at the start of every login and set only after a path completes without exception;
     * commit adds principals only when it is true.
     */
    private boolean               loginOK        = false;

    /**
     * In seconds, matching the TimeUnit.SECONDS used when token principals are created: 1800 s is
     * 30 minutes.
     */
    private static final long        DEFAULT_DURATION = 1800;                                 // 30min.
    /**
     * Option key read from the JAAS options map in initialize.
     */
    public static final String    TOKEN_LIFESPAN_OPTION_NAME = "TokenLifeSpan";
    private long                     tokenLifeSpan          = DEFAULT_DURATION;

    /**
     * Written by login (or processLogin) and read by commit and abort; stays null until a login
     * succeeds.
     */
    private Set<Principal>        principals;


    /**
     * gensalt draws a new random salt on each call, so hashing the same password twice gives two
     * different strings, both accepted by checkPwd.
     */
    public static String makePasswordHash(final String password) {
        return BCrypt.hashpw(password, BCrypt.gensalt(SALT_ROUNDS));
    }

    /**
     * The salt and cost are read back from hashedPwd itself, so no separate salt is stored.
     */
    public static boolean checkPwd(final String clearTextPwd, final String hashedPwd) {
        return BCrypt.checkpw(clearTextPwd, hashedPwd);
    }

    @Override
    public final void initialize(final Subject subject, final CallbackHandler callbackHandler, final Map<String, ?> sharedState, final Map<String, ?> options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        // The cast requires a String value; any other type throws ClassCastException here.
        final String lifeSpan = (String) options.get(TOKEN_LIFESPAN_OPTION_NAME);
        if (lifeSpan != null) {
            try {
                // For example "3600" gives one-hour tokens, while "1h" logs the warning and keeps
                // 1800.
                tokenLifeSpan = Long.parseLong(lifeSpan);
            } catch (final NumberFormatException nfe) {
                logger.warn("Token lifespan must be an integer. Default lifespan applies (1800 seconds)", nfe);
            }
        }
        // The same config object goes to both the connection provider and the resolver, so options
        // set later reach one shared instance.
        if (principalResolver == null) {
            final DatasourceConfigurationProvider config = new DatasourceConfigurationProviderImpl();
            final ConnectionProvider connections = new DatasourceConnectionProvider(config);
            principalResolver = new DatabasePrincipalResolver(connections, config);
        }
        // Must follow the wiring above: with the database resolver this forwards options to the
        // config and triggers the data source lookup.
        principalResolver.setOptions(options);
    }

    @Override
    public final boolean login() throws LoginException {
        // Cleared first so an earlier success cannot survive a failed retry on the same instance.
        loginOK = false;
        final long startTime = System.currentTimeMillis();
        try {
            final NameCallback nameCallback = new NameCallback("Username");
            final PasswordCallback passwordCallback = new PasswordCallback("Password", false);
            // Supplies the stored hash per login name; if the resolver throws, the error is logged
            // and null is returned instead of LoginException.
            final X4TokenLoginSupport<LoginInfo> tokenSupport = new X4TokenLoginSupport<LoginInfo>() {

                @Override
                public LoginInfo getInfoFor(final String login) {
                    LoginInfo info = null;
                    try {
                        final String hashedPWD = principalResolver.getPasswordHashCredential(login).getValue();
                        info = new LoginInfo();
                        info.login = login;
                        info.passwordHash = hashedPWD;
                    } catch (final LoginException e) {
                        logger.error("no password found", e);
                    }
                    return info;
                }
            };
            // When tryLogin succeeds no password prompt happens; principals are resolved for the
            // login carried in the support's LoginInfo and a token principal is added.
            if (tokenSupport.tryLogin(callbackHandler)) {
                principals = principalResolver.getPrincipals(tokenSupport.getLoginInfo().login);
                principals.add(tokenSupport.createPrincipal(tokenLifeSpan, TimeUnit.SECONDS));
            } else {
                // Fallback when no token login succeeded: ask the handler for name and password in
                // one call.
                final Callback[] callbacks = new Callback[] {
                                nameCallback, passwordCallback
                };
                // prompt the user for a username and password
                callbackHandler.handle(callbacks);

                // get user inputs
                final String loginname = nameCallback.getName();
                // The password is taken before clearPassword wipes the callback's copy.
                final char[] password = passwordCallback.getPassword();
                passwordCallback.clearPassword();
                // On success this replaces principals with the resolver's set; otherwise it throws
                // and the next line is never reached.
                processLogin(loginname, new String(password));
                // Adds a token principal for the name just verified, lasting tokenLifeSpan
                // seconds.
                principals.add(tokenSupport.createPrincipalFor(loginname, tokenLifeSpan, TimeUnit.SECONDS));
            }
            this.loginOK = true;

        } catch (final LoginException e) {
            logger.debug("Login failed.", e);
            throw e;
        } catch (final Exception exception) {
            final LoginException le = new LoginException("Login failed due to technical reasons.");
            le.initCause(exception);
            throw le;
        } finally {
            // Runs on success and failure alike, so every attempt logs its duration.
            logger.debug("Login processing finished after " + (System.currentTimeMillis() - startTime) + X4PortalLoginModule.MS_STRING);
        }

        // Reached only when no exception was thrown, so this is always true.
        return this.loginOK;
    }

    @Override
    public final boolean logout() throws LoginException {
        return false;
    }

    @Override
    public final boolean commit() throws LoginException {
        final long start = System.currentTimeMillis();
        // Principals are added only after a successful login; the return value tells LoginContext
        // whether this module took part.
        if (loginOK) {
            addPrincipals();
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Commit finished after" + (System.currentTimeMillis() - start) + X4PortalLoginModule.MS_STRING);
        }

        return loginOK;
    }

    @Override
    public final boolean abort() throws LoginException {
        final long start = System.currentTimeMillis();
        // Undoes any principals added to the subject and empties the local set.
        removePrincipals();
        if (logger.isDebugEnabled()) {
            logger.debug("Abort attained after " + (System.currentTimeMillis() - start) + X4PortalLoginModule.MS_STRING);
        }
        return false;
    }


    private void processLogin(final String loginname, final String password) throws SQLException, LoginException {

        // Null or empty names are rejected before any database query.
        if ((loginname == null) || "".equals(loginname)) { throw new LoginException("empty login name not allowed"); }

        long startTime = System.currentTimeMillis();

        // For an unknown user the credential's value is null, which the check below rejects.
        final String hashed = principalResolver.getPasswordHashCredential(loginname).getValue();

        if (logger.isDebugEnabled()) {
            logger.debug("Password hash got in " + (System.currentTimeMillis() - startTime) + MS_STRING);
        }

        startTime = System.currentTimeMillis();

        // An unknown user and a wrong password end in the same LoginException.
        if ((hashed != null) && BCrypt.checkpw(password, hashed)) {

            if (logger.isDebugEnabled()) {
                logger.debug("BCrypt.checkpw finished after " + (System.currentTimeMillis() - startTime) + MS_STRING);
            }

            // Resolving principals can still fail after a correct password, e.g. when the user is
            // not active.
            principals = this.principalResolver.getPrincipals(loginname);
        } else {
            throw new LoginException("Incorrect password for login name '" + loginname + "'.");
        }

    }


    /**
     * Invoked in the commit phase to add the resolved principals to the subject.
     */
    private void addPrincipals() {
        // Null when login never reached a success, so commit then adds nothing.
        if (principals != null) {
            subject.getPrincipals().addAll(principals);
        }
    }

    /**
     * Invoked in an abort phase to release resources.
     */
    private void removePrincipals() {
        // A read-only subject cannot be changed, so only the local set is cleared in that case.
        if (!subject.isReadOnly()) {
            if (principals != null) {
                subject.getPrincipals().removeAll(principals);
            }
        }
        if (principals != null) {
            principals.clear();
        }
    }


}
