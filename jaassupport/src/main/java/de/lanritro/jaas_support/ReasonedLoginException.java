/*
 * A LoginException that carries a LoginFailedReason, which callers read through getReason.
 * ReasonTranslator's raise methods throw it with a translated reason.
 */
package de.lanritro.jaas_support;

import javax.security.auth.login.LoginException;

public class ReasonedLoginException extends LoginException {
    private final LoginFailedReason reason;
    
    public ReasonedLoginException( LoginFailedReason reason ) {
        this(reason,null, null);
    }
    
    
    public ReasonedLoginException(LoginFailedReason reason, String message, Throwable e) {
        super(message);
        initCause(e);
        this.reason = reason;
    }


    public LoginFailedReason getReason() {
        return reason;
    }
}
