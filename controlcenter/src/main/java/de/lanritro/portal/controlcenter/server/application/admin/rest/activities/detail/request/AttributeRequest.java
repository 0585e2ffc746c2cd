/*
 * Carries a request to set a MBean attribute, naming the MBean by its object name, the attribute,
 * its type, and the new values as strings.
 */
package de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail.request;

import de.lanritro.Copyright;

import java.util.List;

/**
 * <pre><B>Beschreibung:</B>
 * JSON request to set an attribute of a MBean to the given values.
 * </pre>
 *
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
public class AttributeRequest {

	private String objectName;
	private String attribute;
	/**
	 * The type string travels with the request, presumably so the receiver can convert the string
	 * values, but this class does no conversion.
	 */
	private String type;
	/**
	 * The values are a list so that array attributes can take several entries. It may be null, and
	 * it is stored without a copy.
	 */
	private List<String> values;

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(final String objectName) {
		this.objectName = objectName;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(final String attribute) {
		this.attribute = attribute;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(final List<String> values) {
		this.values = values;
	}
}
