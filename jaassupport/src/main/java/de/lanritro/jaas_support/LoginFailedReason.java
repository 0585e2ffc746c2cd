package de.lanritro.jaas_support;

/**
 * Each reason names a coarser reason it falls back to; UNDISCLOSED is the only root and points to
 * itself.
 */
public  enum LoginFailedReason {
    /** generic problem, information must be concealed */
    UNDISCLOSED,
    /** generic problem */
    TECHNICAL(UNDISCLOSED),
    /** user not found or password wrong */
    USER_PASSWORD_NOT_FOUND(UNDISCLOSED),
    /** user not found */
    USER_NOT_FOUND(USER_PASSWORD_NOT_FOUND),
    /** password wrong */
    PASSWORD_WRONG(USER_PASSWORD_NOT_FOUND),
    /** user is unable to use the login */
    USER_UNAVAILABLE( USER_PASSWORD_NOT_FOUND ),
    /** user is inactive */
    USER_INACTIVE( USER_UNAVAILABLE ),
    /** user is locked out */
    USER_LOCKEDOUT( USER_UNAVAILABLE ),
    /** user is locked out permanently */
    USER_LOCKEDOUT_PERM( USER_LOCKEDOUT ),
    /** user is locked out temporarily, e.g. by a failed attempt counter */
    USER_LOCKEDOUT_TIME( USER_LOCKEDOUT ),
    /** generic token problem */
    TOKEN_INVALID( PASSWORD_WRONG ),
    /** the token expired */
    TOKEN_EXPIRED( TOKEN_INVALID );

    
    /**
     * Constants may only refer to ones declared above them, so the chain is acyclic and always
     * ends at UNDISCLOSED.
     */
    final LoginFailedReason followChain;
    
    LoginFailedReason() {
        followChain = this;
    }
    
    LoginFailedReason(LoginFailedReason followChain) {
        this.followChain = followChain;
    }
}
