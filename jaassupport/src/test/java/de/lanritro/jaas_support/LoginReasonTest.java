/*
 * Checks the translators that map each login failure reason to the one a client may be shown, and
 * the response strategies that report it over HTTP. ALL passes every reason through, NONE turns
 * every one into UNDISCLOSED, and DEFAULT keeps TECHNICAL but folds account and token failures
 * into USER_PASSWORD_NOT_FOUND. fromString builds a translator from a whitespace-separated list of
 * reason names. raise throws the translated reason, and the header strategy names any reason
 * except UNDISCLOSED.
 */
package de.lanritro.jaas_support;

import static de.lanritro.jaas_support.LoginFailedReason.*;
import static org.junit.Assert.*;

import java.util.EnumSet;
import java.util.Map;

import org.junit.Test;

public class LoginReasonTest {

    @Test
    public void allNoneAndDefault() {
        for (LoginFailedReason reason : LoginFailedReason.values()) {
            assertSame(reason, ReasonTranslator.ALL.translate(reason));
            assertSame(UNDISCLOSED, ReasonTranslator.NONE.translate(reason));
        }
        // A blank or null specification yields the NONE instance itself, not just an equal
        // translator.
        assertSame(ReasonTranslator.NONE, ReasonTranslator.fromString(" "));
        assertSame(ReasonTranslator.NONE, ReasonTranslator.fromString(null));
        // Keywords match regardless of case: "all" and "Default" give the ALL and DEFAULT sets.
        assertEquals(EnumSet.allOf(LoginFailedReason.class), ReasonTranslator.fromString("all").getVisibleReasons());

        ReasonTranslator def = ReasonTranslator.DEFAULT;
        assertSame(TECHNICAL, def.translate(TECHNICAL));
        for (LoginFailedReason reason : EnumSet.of(USER_NOT_FOUND, PASSWORD_WRONG, USER_LOCKEDOUT_TIME, TOKEN_EXPIRED)) {
            assertSame(USER_PASSWORD_NOT_FOUND, def.translate(reason));
        }
        assertSame(UNDISCLOSED, def.translate(null));
        assertEquals(def.getVisibleReasons(), ReasonTranslator.fromString("Default").getVisibleReasons());
    }

    @Test
    public void writtenSpecificationFollowsChainsToNextVisible() {
        // Names are split on spaces and tabs and matched ignoring case; "none" and unknown words
        // add nothing, and UNDISCLOSED is visible although it is not listed.
        ReasonTranslator translator = ReasonTranslator.fromString("  token_invalid\tUSER_INACTIVE none misspelled ");
        assertEquals(EnumSet.of(UNDISCLOSED, TOKEN_INVALID, USER_INACTIVE), translator.getVisibleReasons());
        // A hidden reason follows its chain to the next visible one, so TOKEN_EXPIRED ends at
        // TOKEN_INVALID, while USER_LOCKEDOUT_TIME and PASSWORD_WRONG fall through to UNDISCLOSED
        // because nothing visible lies on their way.
        assertSame(TOKEN_INVALID, translator.translate(TOKEN_EXPIRED));
        assertSame(USER_INACTIVE, translator.translate(USER_INACTIVE));
        assertSame(UNDISCLOSED, translator.translate(USER_LOCKEDOUT_TIME));
        assertSame(UNDISCLOSED, translator.translate(PASSWORD_WRONG));
    }

    @Test
    public void raiseThrowsTranslatedReason() {
        Throwable cause = new IllegalStateException();
        ReasonedLoginException e = assertThrows(ReasonedLoginException.class,
                        () -> ReasonTranslator.DEFAULT.raise(TOKEN_EXPIRED, "expired", cause));
        assertSame(USER_PASSWORD_NOT_FOUND, e.getReason());
        assertEquals("expired", e.getMessage());
        assertSame(cause, e.getCause());
        // raise without message or cause still throws, carrying TECHNICAL already hidden by NONE.
        assertSame(UNDISCLOSED, assertThrows(ReasonedLoginException.class, () -> ReasonTranslator.NONE.raise(TECHNICAL)).getReason());
    }

    @Test
    public void headerResponseNamesAllButUndisclosed() throws Exception {
        Http.Response response = new Http.Response();
        LoginReasonHttpResponse.HEADER.addReason(TOKEN_EXPIRED, response.fake);
        // The NONE strategy adds no header, so only the header from HEADER reaches the map.
        LoginReasonHttpResponse.NONE.addReason(TECHNICAL, response.fake);
        assertEquals(Map.of("X-X4-Login-Failed", "TOKEN_EXPIRED"), response.headers);
        Http.Response hidden = new Http.Response();
        LoginReasonHttpResponse.HEADER.addReason(UNDISCLOSED, hidden.fake);
        // Neither UNDISCLOSED nor a null reason produces a header.
        LoginReasonHttpResponse.HEADER.addReason(null, hidden.fake);
        assertTrue(hidden.headers.isEmpty());
    }
}
