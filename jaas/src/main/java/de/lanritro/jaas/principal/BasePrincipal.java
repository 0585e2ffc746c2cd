/*
 * A Principal whose identity is just its name together with its exact runtime class.
 */
package de.lanritro.jaas.principal;

import de.lanritro.Copyright;

import java.security.Principal;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class BasePrincipal implements Principal {

	private final String name;

	public BasePrincipal(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public boolean equals(Object other) {
		// getClass rather than instanceof, so a subclass never equals a base principal of the same
		// name; two null names are equal.
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		String otherName = ((BasePrincipal) other).name;
		return name == null ? otherName == null : name.equals(otherName);
	}

	@Override
	public int hashCode() {
		// A null name hashes to 0, consistent with equals.
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + "]";
	}
}
