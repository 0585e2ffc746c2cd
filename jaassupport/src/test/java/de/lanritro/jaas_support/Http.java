/*
 * Every fake is a JDK dynamic proxy whose single handler lambda dispatches on the method name and
 * answers from maps and arrays captured at creation. The request and response fakes throw
 * UnsupportedOperationException for any method they do not model, so a test fails as soon as the
 * code under test calls something new.
 */
package de.lanritro.jaas_support;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterConfig;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hand-written servlet fakes: a request with given headers and cookies, a response that records what
 * is set on it, a filter configuration from a map.
 */
final class Http {

    private Http() {
    }

    static String basic(String user, String password) {
        // User and password are joined with a colon, turned into UTF-8 bytes and Base64-encoded;
        // nothing stops the user or password from containing a colon themselves.
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    static HttpServletRequest request(Map<String, String> headers, Cookie... cookies) {
        return proxy(HttpServletRequest.class, (p, m, a) -> {
            switch (m.getName()) {
            case "getHeader":
                return headers.get(a[0]);
            case "getCookies":
                // Without cookies the fake returns null rather than an empty array, as
                // HttpServletRequest does for a request that carries none.
                return cookies.length == 0 ? null : cookies;
            default:
                throw new UnsupportedOperationException(m.getName());
            }
        });
    }

    static FilterConfig config(Map<String, String> parameters) {
        // Each method, whatever its name, answers parameters.get of its first argument, so
        // getInitParameter works; a call with no arguments would get a null array here.
        return proxy(FilterConfig.class, (p, m, a) -> parameters.get(a[0]));
    }

    /**
     * Status starts at 200 and changes only through setStatus. setHeader and addHeader both
     * overwrite the single map entry per name, so a repeated addHeader keeps only its last value.
     * Cookies keep the order in which they were added.
     */
    static final class Response {
        int                       status  = HttpServletResponse.SC_OK;
        Map<String, String> headers = new HashMap<>();
        List<Cookie>        cookies = new ArrayList<>();
        HttpServletResponse fake    = proxy(HttpServletResponse.class, (p, m, a) -> {
            switch (m.getName()) {
            case "setStatus":
                status = (Integer) a[0];
                break;
            case "setHeader":
            case "addHeader":
                headers.put((String) a[0], (String) a[1]);
                break;
            case "addCookie":
                cookies.add((Cookie) a[0]);
                break;
            default:
                throw new UnsupportedOperationException(m.getName());
            }
            // All the recorded methods are void, so the handler returns null for each of them.
            return null;
        });
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // Loads the proxy through the test class's loader and casts it back to the requested
        // interface.
        return type.cast(Proxy.newProxyInstance(Http.class.getClassLoader(), new Class<?>[] { type }, handler));
    }
}
