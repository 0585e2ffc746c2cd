package de.lanritro.portal.controlcenter.client;

import com.google.gwt.core.client.GWT;

import de.lanritro.portal.base.client.AbstractEntryPoint;
import de.lanritro.portal.base.client.locale.LocalePresenter;
import de.lanritro.portal.base.client.util.loadingindicator.LoadingIndicatorResource;
import de.lanritro.portal.controlcenter.client.gin.ClientGinjector;

/**
 * Main class for the start of the application.
 *
 *
 */
public class X4ControlCenter extends AbstractEntryPoint {

	private final ClientGinjector ginjector = GWT.create(ClientGinjector.class);

	/**
	 * method that runs before the initialization. Sets all the settings.
	 */
	@Override
	public final void onPrepareInitialization() {
		// Runs before startup, so the default locale and the display names for "default" and "de"
		// are set before any presenter reads them.
		LocalePresenter.setDefaultLocale("de");
		LocalePresenter.setLocaleName("default", "English");
		LocalePresenter.setLocaleName("de", "Deutsch");
	}

	/**
	 * method started after initialization of gwtp. starts the app.
	 */
	@Override
	public final void onStartup() {
		// inject css
		getGinjector().getResource().style().ensureInjected();

		// register loading indicator
		LoadingIndicatorResource.defineAnimation("static/img/loading_48px.png", 48, 48, 20, 100);

		// start the app
		this.getGinjector().getPlaceManager().revealCurrentPlace();
	}

	/**
	 * Returns the one ginjector created at field init, so every caller shares the same bindings.
	 */
	@Override
	public final ClientGinjector getGinjector() {
		return this.ginjector;
	}
}
