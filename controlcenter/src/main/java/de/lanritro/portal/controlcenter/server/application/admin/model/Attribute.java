/*
 * Describes one MBean attribute: its name, type, description, whether it is writable or an array,
 * and its value as a list of strings. Sorting uses the attribute name.
 */
package de.lanritro.portal.controlcenter.server.application.admin.model;

import de.lanritro.Copyright;

import java.util.List;

/**
 * <pre><B>Beschreibung:</B>
 * An attribute of a MBean with its value as strings; sorted by name.
 * </pre>
 *
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
public class Attribute implements Comparable<Attribute> {

	private String name;
	private String type;
	private String description;
	/**
	 * Primitive booleans default to false, so an attribute that is never set reads as read-only
	 * and not an array.
	 */
	private boolean writable;
	private boolean array;
	/**
	 * The value is a list so that array attributes can carry several entries. It is not created
	 * lazily and may be null.
	 */
	private List<String> value;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(final boolean writable) {
		this.writable = writable;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(final boolean array) {
		this.array = array;
	}

	public List<String> getValue() {
		return value;
	}

	public void setValue(final List<String> value) {
		this.value = value;
	}

	@Override
	public int compareTo(final Attribute other) {
		// The order is case-sensitive String ordering: "Zeta" sorts before "alpha" because 'Z'
		// (90) is less than 'a' (97). Both names must be non-null, or this throws
		// NullPointerException.
		return name.compareTo(other.name);
	}
}
