package de.lanritro.portal.base.client.util;

import com.google.gwt.event.shared.GwtEvent;
import com.gwtplatform.mvp.client.proxy.RevealContentHandler;

/**
 * The content slots of the application shell, shared by the presenters that reveal into them and the shell itself.
 */
public final class ComponentSlots {

	/** the main content, e.g. the login form or the applications */
	public static final GwtEvent.Type<RevealContentHandler<?>> MAIN_SLOT = new GwtEvent.Type<RevealContentHandler<?>>();

	/**
	 * A slot is identified by its object, not a name, so presenters and shell must use these very
	 * instances.
	 */
	public static final GwtEvent.Type<RevealContentHandler<?>> HEADER_SLOT = new GwtEvent.Type<RevealContentHandler<?>>();

	public static final GwtEvent.Type<RevealContentHandler<?>> LOCALE_SLOT = new GwtEvent.Type<RevealContentHandler<?>>();

	private ComponentSlots() {
	}
}
