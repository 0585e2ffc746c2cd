/*
 * Holds a named principal together with a changeable set of member principals. The name must not
 * be null; it is checked once in the constructor and never changes. Members start empty and change
 * only through addMember and removeMember, whose boolean results report whether the set changed.
 */
package de.lanritro.jaas.principal;

import de.lanritro.Copyright;

import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class PrincipalGroup implements Principal {

	private final String name;
	
	private final Set<Principal> members;

	public PrincipalGroup(String name) {

		if (name == null) {
			throw new IllegalArgumentException("Name cannot be null.");
		}

		this.name = name;
		// A HashSet, so adding an equal principal twice keeps one entry and returns false the
		// second time.
		this.members = new HashSet<Principal>();
	}

	@Override
	public final String getName() {
		
		return this.name;
	}

	public final boolean addMember(Principal principal) {
		
		return this.members.add(principal);
	}

	public final boolean removeMember(Principal member) {
		
		return this.members.remove(member);
	}

	public final boolean isMember(Principal member) {
		
		return this.members.contains(member);
	}

	/**
	 * The enumeration walks the live set; changing membership while enumerating can make
	 * nextElement throw ConcurrentModificationException.
	 */
	public final Enumeration<? extends Principal> members() {
		
		return Collections.<Principal>enumeration(members);
	}
}
