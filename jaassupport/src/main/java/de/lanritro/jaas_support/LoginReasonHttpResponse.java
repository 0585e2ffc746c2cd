package de.lanritro.jaas_support;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public enum LoginReasonHttpResponse {
    /**
     * Add no information to the HTTP response.
     */
    NONE {
        @Override
        public void addReason(LoginFailedReason reason, HttpServletResponse response) {
        }
    },
    /**
     * Answer with an additional Header named X-X4-Login-Failed whose value is
     * the reason as String.
     */
    HEADER {
        @Override
        public void addReason(LoginFailedReason reason, HttpServletResponse response) {
            // UNDISCLOSED is never sent, so a client cannot tell a hidden reason from an absent
            // header.
            if( reason != null && reason != LoginFailedReason.UNDISCLOSED ) {
                response.addHeader("X-X4-Login-Failed", reason.toString());
            }
        }
    };

    public abstract void addReason( LoginFailedReason reason, HttpServletResponse response ) throws IOException;
}
