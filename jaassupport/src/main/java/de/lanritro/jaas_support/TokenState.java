package de.lanritro.jaas_support;

/**
 * State of the token after validate.
 */
public enum TokenState {
    /**
     * Token was not examined
     */
    NONE,
    /**
     * Token was present but did not match
     */
    INVALID,
    /**
     * Token was ok but expired
     */
    EXPIRED,
    /**
     * Token was valid
     */
    VALID
}
