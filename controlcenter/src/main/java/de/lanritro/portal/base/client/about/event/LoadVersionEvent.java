/*
 * Event with no data of its own. The single shared TYPE key sends every instance to each
 * registered LoadVersionHandler. fire builds a fresh instance and hands it to the source's
 * fireEvent, and dispatch then calls onLoadVersion.
 */
package de.lanritro.portal.base.client.about.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

/**
 * Asks for the version of the application, for a component that shows it.
 */
public class LoadVersionEvent extends GwtEvent<LoadVersionEvent.LoadVersionHandler> {

	public interface LoadVersionHandler extends EventHandler {
		void onLoadVersion(LoadVersionEvent event);
	}

	/**
	 * One Type for the whole class, so every instance reaches the same handlers.
	 */
	private static final Type<LoadVersionHandler> TYPE = new Type<LoadVersionHandler>();

	public static void fire(final HasHandlers source) {
		source.fireEvent(new LoadVersionEvent());
	}

	@Override
	public Type<LoadVersionHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(final LoadVersionHandler handler) {
		handler.onLoadVersion(this);
	}
}
