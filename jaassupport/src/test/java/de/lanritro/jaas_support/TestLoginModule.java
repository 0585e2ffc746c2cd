/*
 * login first lets the token support try a token supplied through the callback handler. Only when
 * that fails does it ask for name and password. Either path leaves a principal in a field, and
 * commit alone adds it to the subject, so abort and logout have nothing to undo. initialize must
 * run first, since it stores the subject and the handler that login and commit use.
 */
package de.lanritro.jaas_support;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Login module for the filter tests: accepts a valid X4 token or any user with the password "pw",
 * and gives the subject an X4 token principal.
 */
public class TestLoginModule implements LoginModule {

    /**
     * The filter test checks the issued token against this value with validateWith.
     */
    static final String HASH = "hash-of-pw";

    private Subject          subject;
    private CallbackHandler  handler;
    private X4TokenPrincipal principal;

    private final X4TokenLoginSupport<LoginInfo> support = new X4TokenLoginSupport<LoginInfo>() {
        @Override
        public LoginInfo getInfoFor(String login) {
            LoginInfo info = new LoginInfo();
            info.login = login;
            // Any login name is known here, and every one gets the same hash.
            info.passwordHash = HASH;
            return info;
        }
    };

    @Override
    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
        this.subject = subject;
        this.handler = handler;
    }

    @Override
    public boolean login() throws LoginException {
        try {
            if (support.tryLogin(handler)) {
                principal = support.createPrincipal();
                return true;
            }
            NameCallback name = new NameCallback("user");
            PasswordCallback password = new PasswordCallback("password", false);
            handler.handle(new Callback[] { name, password });
            // A missing name or a wrong password ends in FailedLoginException; a null password
            // array never equals "pw", so it fails as well.
            if (name.getName() == null || !Arrays.equals("pw".toCharArray(), password.getPassword())) {
                throw new FailedLoginException();
            }
            principal = support.createPrincipalFor(name.getName());
            return true;
        } catch (IOException | UnsupportedCallbackException e) {
            // Callback failures are rethrown as a plain LoginException that carries only the
            // cause's text, not the cause itself.
            throw new LoginException(e.toString());
        }
    }

    @Override
    public boolean commit() {
        subject.getPrincipals().add(principal);
        return true;
    }

    @Override
    public boolean abort() {
        return true;
    }

    @Override
    public boolean logout() {
        return true;
    }
}
