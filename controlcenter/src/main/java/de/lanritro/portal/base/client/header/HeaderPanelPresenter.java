/*
 * Presenter widget for the shell header with no logic of its own: it only ties the injected view
 * to the event bus, and the view fills itself in.
 */
package de.lanritro.portal.base.client.header;

import com.google.inject.Inject;
import com.google.web.bindery.event.shared.EventBus;
import com.gwtplatform.mvp.client.PresenterWidget;
import com.gwtplatform.mvp.client.View;

/**
 * Header of the application shell.
 */
public class HeaderPanelPresenter extends PresenterWidget<HeaderPanelPresenter.MyView> {

	public interface MyView extends View {
	}

	@Inject
	public HeaderPanelPresenter(final EventBus eventBus, final MyView view) {
		super(eventBus, view);
	}
}
