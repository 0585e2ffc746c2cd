package de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail.response;

import de.lanritro.Copyright;

/**
 * <pre><B>Beschreibung:</B>
 * JSON answer holding the return value of an operation or an error message.
 * </pre>
 *
 * @param <T> The type of the value.
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
public class ReturnValue<T> {

	/**
	 * AttributeService reports success by returning null instead of an instance, so any instance
	 * it returns carries an error.
	 */
	private T value;

	public T getValue() {
		return value;
	}

	public void setValue(final T value) {
		this.value = value;
	}
}
