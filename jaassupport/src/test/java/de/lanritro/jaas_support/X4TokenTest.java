/*
 * Round-trips tokens through their string form: a token parsed back from toString keeps its login
 * and expiry, equals the original and validates only against the same hash. The test also checks
 * expiry against the clock and the rejection of a malformed string.
 */
package de.lanritro.jaas_support;

import static org.junit.Assert.*;

import org.junit.Test;

public class X4TokenTest {

    @Test
    public void madeAndParsedBackValidatesOnlyWithItsHash() {
        // The non-ASCII login and the very long one check that the string form contains neither
        // "=" nor a line break.
        for (String login : new String[] { "jürgen", "a-login-long-enough-to-need-more-than-one-line-of-base64-0123456789" }) {
            X4Token made = new X4Token(login, "$2a$10$hash", 1234567890123L);
            assertFalse(made.toString().contains("=") || made.toString().contains("\n"));
            X4Token parsed = new X4Token(made.toString());
            assertEquals(login, parsed.getLogin());
            assertEquals(1234567890123L, parsed.getValidUntilAsLong());
            assertEquals(made, parsed);
            assertTrue(parsed.validateWith("$2a$10$hash"));
            assertFalse(parsed.validateWith("$2a$10$hasH"));
            // The fixed expiry value lies before the current time, so both tokens count as
            // expired.
            assertFalse(parsed.hasNotYetExpired());
        }
        assertTrue(new X4Token("bob", "h", System.currentTimeMillis() + 60000L).hasNotYetExpired());
        assertThrows(IllegalArgumentException.class, () -> new X4Token("too-short"));
    }
}
