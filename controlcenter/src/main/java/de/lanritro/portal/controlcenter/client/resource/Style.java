/*
 * Each method returns the class name given to a Style.css rule.
 */
package de.lanritro.portal.controlcenter.client.resource;

import com.google.gwt.resources.client.CssResource;

public interface Style extends CssResource{

	String footerDiv();


	String localePanel();
}
