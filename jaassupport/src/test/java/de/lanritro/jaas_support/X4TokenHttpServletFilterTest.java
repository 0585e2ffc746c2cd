/*
 * Runs the token filter end to end against the servlet fakes and a JAAS configuration installed
 * once for the class, in which realm "x4" uses TestLoginModule and every other realm has no entry.
 * Each case sets the init parameters realm, tokenReturn and guestAllowed, filters one request, and
 * inspects the recorded status, headers and cookies together with the subjects the chain ran in.
 * The cases cover how a token is returned, reused on a later request, refused, or replaced by a
 * guest run.
 */
package de.lanritro.jaas_support;

import static de.lanritro.jaas_support.Http.basic;
import static de.lanritro.jaas_support.Http.request;
import static org.junit.Assert.*;

import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

public class X4TokenHttpServletFilterTest {

    @BeforeClass
    public static void jaasConfiguration() {
        Configuration.setConfiguration(new Configuration() {
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                // Returning null for any other name leaves a realm such as "missing" unconfigured,
                // which the last case expects to yield a server error.
                return !"x4".equals(name) ? null : new AppConfigurationEntry[] {
                                new AppConfigurationEntry(TestLoginModule.class.getName(), LoginModuleControlFlag.REQUIRED, Collections.emptyMap())
                };
            }
        });
    }

    /** Filters the request; returns the subjects the chain ran in (empty when the chain did not run). */
    private static List<Subject> filter(String realm, String tokenReturn, boolean guestAllowed,
                    HttpServletRequest request, Http.Response response) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("realm", realm);
        parameters.put("tokenReturn", tokenReturn);
        // guestAllowed is passed as the string "true" or "false"; a null tokenReturn puts a null
        // parameter into the map, so the filter reads it as not set.
        parameters.put("guestAllowed", Boolean.toString(guestAllowed));
        X4TokenHttpServletFilter filter = new X4TokenHttpServletFilter();
        filter.init(Http.config(parameters));
        List<Subject> subjects = new ArrayList<>();
        FilterChain chain = (rq, rs) -> {
            // The chain must receive the very request and response fake given to the filter, not
            // wrappers around them.
            assertTrue(rq == request && rs == response.fake);
            // Records the subject bound to the current access control context, which is null when
            // the chain runs outside any doAs.
            subjects.add(Subject.getSubject(AccessController.getContext()));
        };
        filter.doFilter(request, response.fake, chain);
        return subjects;
    }

    private static X4Token token(Subject subject) {
        // Takes the first X4 token principal; a subject without one makes next throw
        // NoSuchElementException.
        return subject.getPrincipals(X4TokenPrincipal.class).iterator().next().getToken();
    }

    @Test
    public void basicCredentialsRunChainInSubjectAndSetTokenCookie() throws Exception {
        Http.Response response = new Http.Response();
        List<Subject> subjects = filter("x4", "COOKIE_SESSION", false, request(Map.of("Authorization", basic("bob", "pw"))), response);

        assertEquals(1, subjects.size());
        X4Token token = token(subjects.get(0));
        assertEquals("bob", token.getLogin());
        assertTrue(token.validateWith(TestLoginModule.HASH));
        assertEquals(HttpServletResponse.SC_OK, response.status);
        assertEquals(1, response.cookies.size());
        Cookie cookie = response.cookies.get(0);
        assertEquals(HttpRequestCallbackHandler.COOKIE_NAME, cookie.getName());
        assertEquals(token.toString(), cookie.getValue());
        // COOKIE_SESSION gives a cookie for the whole site that is not secure and has max age -1,
        // so it lasts only for the browser session.
        assertEquals("/", cookie.getPath());
        assertFalse(cookie.getSecure());
        assertEquals(-1, cookie.getMaxAge());
        assertTrue(response.headers.isEmpty());
    }

    @Test
    public void tokenReturnedInHeaderLogsInTheNextRequest() throws Exception {
        Http.Response first = new Http.Response();
        filter("x4", "CUSTOM_HEADER", false, request(Map.of("Authorization", basic("bob", "pw"))), first);
        // CUSTOM_HEADER returns the token in the custom header and sets no cookie.
        String token = first.headers.get(HttpRequestCallbackHandler.HEADER_NAME);
        assertNotNull(token);
        assertTrue(first.cookies.isEmpty());

        Http.Response second = new Http.Response();
        // Sending the token back with the X4Token scheme logs in without a password.
        List<Subject> subjects = filter("x4", "SEC_COOKIE_PERM", false, request(Map.of("Authorization", "X4Token " + token)), second);
        assertEquals("bob", token(subjects.get(0)).getLogin());
        Cookie cookie = second.cookies.get(0);
        assertTrue(cookie.getSecure());
        // SEC_COOKIE_PERM gives a secure cookie with a positive lifetime; the check accepts
        // anything above 3500 up to 3600 seconds, so a max age a little short of a full hour also
        // passes.
        assertTrue(cookie.getMaxAge() > 3500 && cookie.getMaxAge() <= 3600);

        // no or an unknown tokenReturn adds nothing
        Http.Response third = new Http.Response();
        assertEquals(1, filter("x4", "bogus", false, request(Map.of("Authorization", basic("bob", "pw"))), third).size());
        assertTrue(third.headers.isEmpty() && third.cookies.isEmpty());
    }

    @Test
    public void withoutLoginUnauthorizedOrGuest() throws Exception {
        // No credentials and a wrong password are expected to behave the same, both when refused
        // and when guests are allowed.
        for (HttpServletRequest request : List.of(request(Map.of()), request(Map.of("Authorization", basic("bob", "wrong"))))) {
            Http.Response denied = new Http.Response();
            assertTrue(filter("x4", "COOKIE_SESSION", false, request, denied).isEmpty());
            assertEquals(HttpServletResponse.SC_UNAUTHORIZED, denied.status);
            // A refusal means 401 with a Basic challenge naming the configured realm, and the
            // chain never runs.
            assertEquals("Basic realm=\"x4\"", denied.headers.get("WWW-Authenticate"));

            Http.Response guest = new Http.Response();
            // With guests allowed, the chain runs once under a null subject and the response gets
            // no token header or cookie.
            assertEquals(Collections.singletonList(null), filter("x4", "COOKIE_SESSION", true, request, guest));
            assertEquals(HttpServletResponse.SC_OK, guest.status);
            assertTrue(guest.headers.isEmpty() && guest.cookies.isEmpty());
        }
        // a realm without JAAS configuration
        Http.Response unconfigured = new Http.Response();
        assertTrue(filter("missing", null, false, request(Map.of("Authorization", basic("bob", "pw"))), unconfigured).isEmpty());
        // An unconfigured realm gives 500, again without running the chain.
        assertEquals(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, unconfigured.status);
    }

    @Test
    public void failingChainGivesServerError() throws Exception {
        X4TokenHttpServletFilter filter = new X4TokenHttpServletFilter();
        filter.init(Http.config(Map.of("realm", "x4")));
        Http.Response response = new Http.Response();
        // The filter must catch the chain's ServletException and answer 500; if the exception
        // propagated, this test would fail.
        filter.doFilter(request(Map.of("Authorization", basic("bob", "pw"))), response.fake, (rq, rs) -> {
            throw new ServletException("broken");
        });
        assertEquals(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, response.status);
    }
}
