package de.lanritro.portal.controlcenter.server.application.admin.model;

import de.lanritro.Copyright;

/**
 * <pre><B>Beschreibung:</B>
 * A parameter of a MBean operation; in an operation request it also carries the value.
 * </pre>
 *
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
public class Parameter {

	private String name;
	/**
	 * Type name as reported by the MBean parameter info, the same form ValueParser uses as its
	 * key.
	 */
	private String type;
	private String description;
	/**
	 * Filled only in an operation request. When DetailService builds the operation list it never
	 * sets it, so it stays null there.
	 */
	private String value;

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

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}
}
