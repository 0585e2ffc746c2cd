/*
 * Carries a password hash as a string credential, passing the value unchanged to
 * BasicStringCredential.
 */
package de.lanritro.jaas.principal;

import de.lanritro.Copyright;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class PasswordHashCredential extends BasicStringCredential {

    public PasswordHashCredential(String hash) {
        super(hash);
    }

}
