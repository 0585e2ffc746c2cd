package de.lanritro.jaas_support;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Hilfsklasse für Login mit X4Token via JAAS {@link javax.security.auth.spi.LoginModule}. Nutzung:
 * <ol>
 *   <li>Bei initialize: eine neue Instanz dieser Hilfsklasse anlegen und speichern.
 *   <li>Bei login: tryLogin aufrufen und mit dem Ergebnis wie sonst auch den login-Vorgang beenden.
 *   <li>Nach erfolgreichem login tryLogin: commit oder abort aufrufen und danach Methode createPrincipal() aufrufen.
 *   <li>Abstrakte Methoden {@link #getInfoFor(String)} implementieren, gibt Login-Daten zurück.
 * </ol>
 */
public abstract class X4TokenLoginSupport <L extends LoginInfo> { 
    
    /**
     * Voreinstellung für die Gültigkeitsdauer in Sekunden.
     */    
    private static final long DEFAULT_DURATION = 3600;//1 h
    
    /**
     * Der aktuell empfangene Token
     */
    private X4Token token = null;

    /**
     * Aktuelle Informationen zum User 
     */
    private L info; 
    
    /**
     * Reset at the start of every tryLogin.
     */
    private boolean loginSuccessful = false;
    private TokenState tokenState = TokenState.NONE;
    
    public abstract L getInfoFor(String login);

    /**
     * Versuche den Login mit den Callbacks, die mittels des übergebenen CallbackHandlers, normalerweise
     * des übergebenen JAAS CallbackHandler, auszulesen.
     * 
     * @param handler Dieser CB-Handler wird verwendet, um den Token zu lesen.
     * @return true bei erfolgreichem Login
     * @throws IOException
     * @throws UnsupportedCallbackException
     */
    public boolean tryLogin( CallbackHandler handler ) throws IOException, UnsupportedCallbackException {
        // Token, login info and state of an earlier call are dropped first.
        loginSuccessful = false;
        token = null;
        info = null;
        tokenState = TokenState.NONE;
        X4TokenCallback tcb = new X4TokenCallback();
        Callback[] callbacks = {tcb};
        handler.handle(callbacks);
        String tokenString = tcb.getTokenString();
        // Without a token the login fails and tokenState stays NONE.
        if( tokenString != null ) {
            // token prüfen
            try {
                token = new X4Token(tokenString);
                if( token.hasNotYetExpired() ) {
                    // An unknown login leaves info null and the login fails, but tokenState
                    // becomes INVALID, not a distinct reason.
                    info = getInfoFor(token.getLogin());
                    if( info != null ) {
                        loginSuccessful = token.validateWith(info.passwordHash);
                    }
                    if( loginSuccessful ) {
                        tokenState = TokenState.VALID;
                    } else {
                        tokenState = TokenState.INVALID;
                    }
                } else {
                    tokenState = TokenState.EXPIRED;
                }
            } catch( IllegalArgumentException iae ) {
                tokenState = TokenState.INVALID;
                loginSuccessful = false;
            }
        }
        return loginSuccessful;
    }

    /** Erzeuge ein Principal für den aktuellen Login mit einer von jetzt an
     * {@value #DEFAULT_DURATION} Sekunden Gültigkeit.
     * @return neuer Principal
     */
    public final X4TokenPrincipal createPrincipal() {
        return createPrincipal(DEFAULT_DURATION, TimeUnit.SECONDS);
    }
   
    /** Erzeuge ein Principal für den aktuellen Login mit einer
     * neuen Gültigkeit. Läuft der zuletzt empfangene Token später ab als ein neu erzeugter,
     * wird dieser genutzt, ansonsten der neue Token.
     * @param duration
     * @param unit
     * @return neuer Principal
     */
    public final X4TokenPrincipal createPrincipal(long duration, TimeUnit unit) {
        // Needs a prior successful tryLogin: with token or info null this throws
        // NullPointerException.
        X4Token newToken = createTokenFor(info, duration, unit);
        // Keeps the received token when it outlives the new one, so renewing never shortens
        // validity.
        if( token.expiresAfter(newToken)) {
            return new X4TokenPrincipal(token);
        } else {
            return new X4TokenPrincipal(newToken);
        }
    }
    
    public final X4Token getToken() {
        return token;
    }

    public TokenState getTokenState() {
        return tokenState;
    }

    
    public final L getLoginInfo() {
        return info;
    }

    public final boolean loginWasSuccessful() {
        return loginSuccessful;
    }
    
    /**
     * Erzeuge einen neuen Token für den Login. Standardimplementierung nutzt aktuelle mit Hilfe von getInfoFor.
     * 
     * @param login  Nutzer-Name
     * @param duration Gültigkeitsdauer des Token
     * @param unit Zeiteinheit der Gültigkeitsdauer
     * @return neuer Token
     */
    protected X4Token createTokenFor( String login, long duration, TimeUnit unit ) {
        // getInfoFor may return null for an unknown login, which then fails in the other overload.
        LoginInfo loginInfo = getInfoFor(login);
        return createTokenFor(loginInfo, duration, unit);
    }
    
    protected X4Token createTokenFor( LoginInfo login, long duration, TimeUnit unit ) {
        // Example: default 3600 seconds becomes now plus 3,600,000 ms.
        long validUntil = System.currentTimeMillis() + unit.toMillis(duration);
        return new X4Token(login.login, login.passwordHash, validUntil);
    }

    
    public final X4TokenPrincipal createPrincipalFor( LoginInfo login ) {
        return createPrincipalFor(login, DEFAULT_DURATION, TimeUnit.SECONDS);
    }

    public X4TokenPrincipal createPrincipalFor( LoginInfo login, long duration, TimeUnit unit ) {
        return new X4TokenPrincipal( createTokenFor(login, duration, unit) );
    }

    
    public final X4TokenPrincipal createPrincipalFor( String login ) {
        return createPrincipalFor(login, DEFAULT_DURATION, TimeUnit.SECONDS);
    }

    public X4TokenPrincipal createPrincipalFor( String login, long duration, TimeUnit unit ) {
        return new X4TokenPrincipal( createTokenFor(login,duration, unit) );
    }
}
