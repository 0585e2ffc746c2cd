/*
 * Request event with no payload, handled by whoever registers under getType; dispatch calls
 * onLoadFooterContent. The handler answers asynchronously with a response event, so a firer must
 * listen for that event rather than expect a result from fire.
 */
package de.lanritro.portal.base.client.config.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

/**
 * Asks for the footer HTML; answered with a {@link LoadFooterContentResponseEvent}.
 */
public class LoadFooterContentEvent extends GwtEvent<LoadFooterContentEvent.LoadFooterContentHandler> {

	public interface LoadFooterContentHandler extends EventHandler {
		void onLoadFooterContent(LoadFooterContentEvent event);
	}

	private static final Type<LoadFooterContentHandler> TYPE = new Type<LoadFooterContentHandler>();

	public static Type<LoadFooterContentHandler> getType() {
		return TYPE;
	}

	public static void fire(final HasHandlers source) {
		source.fireEvent(new LoadFooterContentEvent());
	}

	@Override
	public Type<LoadFooterContentHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(final LoadFooterContentHandler handler) {
		handler.onLoadFooterContent(this);
	}
}
