/*
 * Response event carrying the footer HTML as one string. The loader fires it only after a fetch
 * that answers with status 200. Handlers registered under getType receive it through
 * onLoadFooterContentResponse and read the text with getHtml.
 */
package de.lanritro.portal.base.client.config.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

/**
 * Carries the footer HTML loaded for a {@link LoadFooterContentEvent}.
 */
public class LoadFooterContentResponseEvent extends GwtEvent<LoadFooterContentResponseEvent.LoadFooterContentResponseHandler> {

	public interface LoadFooterContentResponseHandler extends EventHandler {
		void onLoadFooterContentResponse(LoadFooterContentResponseEvent event);
	}

	private static final Type<LoadFooterContentResponseHandler> TYPE = new Type<LoadFooterContentResponseHandler>();

	/**
	 * Set once in the constructor and never changed, since there is no setter, so every handler
	 * sees the same text.
	 */
	private final String html;

	public LoadFooterContentResponseEvent(final String html) {
		this.html = html;
	}

	public static Type<LoadFooterContentResponseHandler> getType() {
		return TYPE;
	}

	public static void fire(final HasHandlers source, final String html) {
		source.fireEvent(new LoadFooterContentResponseEvent(html));
	}

	public String getHtml() {
		return html;
	}

	@Override
	public Type<LoadFooterContentResponseHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(final LoadFooterContentResponseHandler handler) {
		handler.onLoadFooterContentResponse(this);
	}
}
