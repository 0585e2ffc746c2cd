/*
 * Describes one MBean operation: its name, return type, description and parameter list. Sorting
 * uses the operation name.
 */
package de.lanritro.portal.controlcenter.server.application.admin.model;

import de.lanritro.Copyright;

import java.util.List;

/**
 * <pre><B>Beschreibung:</B>
 * An operation of a MBean with its parameters; sorted by name.
 * </pre>
 *
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
public class Operation implements Comparable<Operation> {

	private String name;
	private String returnType;
	private String description;
	/**
	 * The parameter list is stored as given and may be null. Its order is the order in which the
	 * parameters were added.
	 */
	private List<Parameter> parameter;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(final String returnType) {
		this.returnType = returnType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public List<Parameter> getParameter() {
		return parameter;
	}

	public void setParameter(final List<Parameter> parameter) {
		this.parameter = parameter;
	}

	@Override
	public int compareTo(final Operation other) {
		// The order is case-sensitive String ordering, so "Reset" sorts before "reload" ('R' is
		// 82, 'r' is 114). A null name on either side throws NullPointerException.
		return name.compareTo(other.name);
	}
}
