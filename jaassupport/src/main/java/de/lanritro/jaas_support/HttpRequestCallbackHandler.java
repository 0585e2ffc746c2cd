/*
 * Reads login credentials from an HTTP request once, at construction, and hands them to JAAS
 * callbacks. A token may come from a cookie, a custom header or an Authorization header using the
 * X4Token scheme, while Basic authorization supplies a user name and password. handle then fills
 * each name, password or token callback from these stored fields.
 */
package de.lanritro.jaas_support;

import com.Ostermiller.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class HttpRequestCallbackHandler implements CallbackHandler {

    /**
     * Name des Cookies für den Web-seitigen X4-Token
     */
    public static final String COOKIE_NAME = "X-X4Token";
    /**
     * Name des HTTP-Headers für den Web-seitigen X4-Token
     */
    public static final String HEADER_NAME = "X-X4Token";
    /**
     * Daten {@link X4Token} der Token-Funktion des X4-Frameworks
     */
    public static final String AUTH_TOKEN = "X4Token ";
    /**
     * Standard Basic-Auth
     */
    public static final String AUTH_BASIC = "Basic ";

    private final HttpServletRequest request;
    private String username;
    private String password;
    private String token;

    /**
     * Set when any source yields data and stays false for a request with none of them, so callers
     * can check hasAuthData before attempting a login.
     */
    private boolean hasAuthData = false;

    public HttpRequestCallbackHandler( HttpServletRequest request ) {
        this.request = request;
        extractData();
    }

    /**
     * The order sets precedence: each later source overwrites the token, so an Authorization
     * X4Token beats the custom header, which beats the cookie. Basic credentials are kept
     * alongside any token.
     */
    protected void extractData() {
        extractFromCookie();
        extractFromCustomHeader();
        extractFromAuthHeader();
    }

    protected void extractFromAuthHeader() {
        String auth = request.getHeader("Authorization");
        if( auth != null ) {
            if( auth.startsWith(AUTH_BASIC)) {
                try {
                    String base64enc = auth.substring(AUTH_BASIC.length());
                    String dec = Base64.decode(base64enc,"UTF-8");
                    // The limit of 2 splits only at the first colon, so a password may contain
                    // colons: "u:p:q" gives user u and password p:q, while "u" alone gives a null
                    // password.
                    String[] tokenParts = dec.split(":",2);
                    username = tokenParts[0];
                    password = (tokenParts.length > 1) ? tokenParts[1] : null;
                    hasAuthData = true;
                } catch (UnsupportedEncodingException e) {
                    throw (AssertionError)(new AssertionError("UTF-8 has to be supported by the JVM")).initCause(e);
                }
            } else if( auth.startsWith(AUTH_TOKEN) ) {
                // Unlike the other sources, a value that is empty after trimming is still stored
                // and still counts as auth data.
                token = auth.substring(AUTH_TOKEN.length()).trim();
                hasAuthData = true;
            }
        }
    }

    protected void extractFromCustomHeader() {
        String tokenHeader = request.getHeader(HEADER_NAME);
        if( tokenHeader != null ) {
            tokenHeader = tokenHeader.trim();
            if( tokenHeader.length() != 0 ) {
                token = tokenHeader;
                hasAuthData = true;
            }
        }
    }

    protected void extractFromCookie() {
        if( request.getCookies() != null ) {
            // If several cookies carry this name, the last non-empty one wins.
            for( Cookie cookie: request.getCookies() ) {
                if( COOKIE_NAME.equals(cookie.getName())) {
                    String value = cookie.getValue().trim();
                    if( value.length() != 0 ) {
                        token = value;
                        hasAuthData = true;
                    }
                }
            }
        }
    }

    public void handle(Callback[] callbacks) throws IOException,
            UnsupportedCallbackException {
        // Callbacks are filled in order, so an unsupported one throws and leaves the earlier ones
        // already filled.
        for( Callback c: callbacks ) {
            handleCallback(c);
        }
    }

    public void handleCallback(Callback c)
            throws UnsupportedCallbackException {
        if( c instanceof NameCallback ) {
            NameCallback nc = (NameCallback)c;
            // The name is null when no Basic authorization was found.
            nc.setName(username);
        } else if( c instanceof PasswordCallback ) {
            PasswordCallback pc = (PasswordCallback)c;
            pc. setPassword( (password!=null)?password.toCharArray():null);
        }
        else if( c instanceof X4TokenCallback ) {
            X4TokenCallback xc = (X4TokenCallback)c;
            xc.setTokenString(token);
        }
        else {
            throw new UnsupportedCallbackException(c);
        }
    }

    public boolean hasAuthData() {
        return hasAuthData;
    }
}
