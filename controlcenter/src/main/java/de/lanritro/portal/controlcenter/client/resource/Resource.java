/*
 * Client bundle that exposes Style.css as the Style resource.
 */
package de.lanritro.portal.controlcenter.client.resource;

import com.google.gwt.resources.client.ClientBundle;

public interface Resource extends ClientBundle {

	@Source("Style.css")
	Style style();
}
