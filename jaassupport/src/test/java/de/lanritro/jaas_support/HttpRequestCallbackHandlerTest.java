/*
 * Drives the request callback handler through a faked request and reads back what it put into
 * name, password and X4 token callbacks. Basic credentials fill name and password. The token is
 * taken from the Authorization header first, then the custom header, then the cookie, each
 * trimmed, with blank values skipped. The file also checks hasAuthData and the rejection of
 * callback types the handler does not answer.
 */
package de.lanritro.jaas_support;

import static de.lanritro.jaas_support.Http.basic;
import static de.lanritro.jaas_support.Http.request;
import static org.junit.Assert.*;

import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class HttpRequestCallbackHandlerTest {

    /**
     * The surrounding spaces let the assertions see that the handler trims the cookie value to
     * "fromCookie".
     */
    private static final Cookie COOKIE = new Cookie(HttpRequestCallbackHandler.COOKIE_NAME, " fromCookie ");

    /** @return name, password and token the handler answers for the request */
    private static String[] answers(HttpServletRequest request) throws Exception {
        NameCallback name = new NameCallback("user");
        PasswordCallback password = new PasswordCallback("password", false);
        X4TokenCallback token = new X4TokenCallback();
        new HttpRequestCallbackHandler(request).handle(new Callback[] { name, password, token });
        // A null password array stays null instead of becoming a string, so an unanswered password
        // can be told apart from an empty one.
        return new String[] { name.getName(), password.getPassword() == null ? null : new String(password.getPassword()), token.getTokenString() };
    }

    @Test
    public void basicAuthGivesNameAndPassword() throws Exception {
        // The password "a:b" comes back whole, so only the first colon separates user from
        // password.
        assertArrayEquals(new String[] { "bob", "a:b", null }, answers(request(Map.of("Authorization", basic("bob", "a:b")))));
        assertArrayEquals(new String[] { "bob", null, null }, answers(request(Map.of("Authorization", "Basic Ym9i"))));
        // Basic beside a token cookie: both are answered
        assertArrayEquals(new String[] { "bob", "pw", "fromCookie" }, answers(request(Map.of("Authorization", basic("bob", "pw")), COOKIE)));
        assertTrue(new HttpRequestCallbackHandler(request(Map.of("Authorization", basic("bob", "pw")))).hasAuthData());
    }

    @Test
    public void tokenFromAuthorizationBeatsCustomHeaderBeatsCookie() throws Exception {
        String header = HttpRequestCallbackHandler.HEADER_NAME;
        Cookie other = new Cookie("other", "x");
        assertEquals("fromCookie", answers(request(Map.of(), other, COOKIE))[2]);
        // A blank custom header does not hide the cookie behind it.
        assertEquals("fromCookie", answers(request(Map.of(header, "  "), COOKIE))[2]);
        assertEquals("fromHeader", answers(request(Map.of(header, " fromHeader "), COOKIE))[2]);
        // With all three sources present, the X4Token scheme in Authorization wins, and its
        // trailing space is trimmed away.
        assertEquals("fromAuth", answers(request(Map.of(header, "fromHeader", "Authorization", "X4Token fromAuth "), COOKIE))[2]);
        assertTrue(new HttpRequestCallbackHandler(request(Map.of(), COOKIE)).hasAuthData());
    }

    @Test
    public void noCredentialsAndUnsupportedCallback() throws Exception {
        // A Bearer header, an unrelated cookie and a blank token cookie together count as no
        // credentials, so all three answers stay null and hasAuthData is false.
        HttpServletRequest request = request(Map.of("Authorization", "Bearer abc"), new Cookie("other", "x"),
                        new Cookie(HttpRequestCallbackHandler.COOKIE_NAME, " "));
        assertArrayEquals(new String[3], answers(request));
        HttpRequestCallbackHandler handler = new HttpRequestCallbackHandler(request);
        assertFalse(handler.hasAuthData());
        // Any callback other than name, password or token makes handle throw
        // UnsupportedCallbackException.
        assertThrows(UnsupportedCallbackException.class,
                        () -> handler.handle(new Callback[] { new TextOutputCallback(TextOutputCallback.INFORMATION, "hi") }));
    }
}
