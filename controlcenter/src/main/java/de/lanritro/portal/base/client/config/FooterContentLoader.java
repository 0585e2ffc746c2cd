/*
 * Loads the footer HTML file that sits beside the host page whenever a LoadFooterContentEvent
 * arrives, and publishes the text as a LoadFooterContentResponseEvent. The constructor registers
 * the loader on the injected bus, so it listens as soon as the instance exists. The response goes
 * out through fireEvent, which forwards to the same bus with this loader as source. Failures are
 * only logged.
 */
package de.lanritro.portal.base.client.config;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.inject.Inject;
import com.google.web.bindery.event.shared.EventBus;

import de.lanritro.portal.base.client.config.event.LoadFooterContentEvent;
import de.lanritro.portal.base.client.config.event.LoadFooterContentResponseEvent;

/**
 * Answers a {@link LoadFooterContentEvent} with the HTML of the footer file beside the host page.
 */
public class FooterContentLoader implements LoadFooterContentEvent.LoadFooterContentHandler, HasHandlers {

	private static final String FOOTER_FILE = "footer.html";

	private final EventBus eventBus;

	@Inject
	public FooterContentLoader(final EventBus eventBus) {
		this.eventBus = eventBus;
		eventBus.addHandler(LoadFooterContentEvent.getType(), this);
	}

	@Override
	public void onLoadFooterContent(final LoadFooterContentEvent event) {
		// Built from the host page base URL, so the file is found next to the page whatever path
		// the application is served from.
		final RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, GWT.getHostPageBaseURL() + FOOTER_FILE);
		try {
			builder.sendRequest(null, new RequestCallback() {

				@Override
				public void onResponseReceived(final Request request, final Response response) {
					// A missing footer file leaves the footer empty.
					if (response.getStatusCode() == Response.SC_OK) {
						LoadFooterContentResponseEvent.fire(FooterContentLoader.this, response.getText());
					}
				}

				@Override
				public void onError(final Request request, final Throwable exception) {
					GWT.log("footer not loaded", exception);
				}
			});
		} catch (final RequestException e) {
			// Thrown when the request cannot be started; the callback is then never called, so the
			// failure is logged here on its own.
			GWT.log("footer not loaded", e);
		}
	}

	@Override
	public void fireEvent(final GwtEvent<?> event) {
		eventBus.fireEventFromSource(event, this);
	}
}
