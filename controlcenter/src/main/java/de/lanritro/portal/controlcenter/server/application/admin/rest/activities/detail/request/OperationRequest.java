/*
 * Holds one request to invoke an operation: the target name, the operation name and its parameter
 * list. The fields are filled through the setters when the request body is read, and their names
 * match the JSON keys name, operation and parameter.
 */
package de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail.request;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.application.admin.model.Parameter;

import java.util.List;

/**
 * <pre><B>Beschreibung:</B>
 * JSON request to invoke an operation of a MBean with the given parameters.
 * </pre>
 *
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
public class OperationRequest {

	private String name;
	private String operation;
	/**
	 * Null when the request omits the key, and an empty list for an empty JSON array.
	 */
	private List<Parameter> parameter;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(final String operation) {
		this.operation = operation;
	}

	public List<Parameter> getParameter() {
		return parameter;
	}

	public void setParameter(final List<Parameter> parameter) {
		this.parameter = parameter;
	}
}
