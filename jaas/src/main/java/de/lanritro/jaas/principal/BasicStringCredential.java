/*
 * Immutable holder of one string credential value, which may be null.
 */
package de.lanritro.jaas.principal;

import de.lanritro.Copyright;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class BasicStringCredential {

	private final String value;

	public BasicStringCredential(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
