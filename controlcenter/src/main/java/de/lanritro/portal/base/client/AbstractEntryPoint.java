package de.lanritro.portal.base.client;

import com.google.gwt.core.client.EntryPoint;
import com.gwtplatform.mvp.client.DelayedBindRegistry;

import de.lanritro.portal.base.client.gin.BaseComponentsDefaultGinjector;

/**
 * Entry point of a portal application: prepares the settings, binds the generated proxies to the ginjector and
 * starts the application.
 */
public abstract class AbstractEntryPoint implements EntryPoint {

	@Override
	public void onModuleLoad() {
		// Runs before the bind, so the settings are in place before the ginjector is used.
		onPrepareInitialization();
		// The proxies of the presenters get their place manager, event bus and presenter providers from the ginjector.
		DelayedBindRegistry.bind(getGinjector());
		// Runs only after the bind, since the proxies need their ginjector members before any
		// place is revealed.
		onStartup();
	}

	/**
	 * Runs before anything is bound; sets the settings the components read.
	 */
	public abstract void onPrepareInitialization();

	/**
	 * Runs once the proxies are bound; starts the application.
	 */
	public abstract void onStartup();

	/**
	 * The generated proxies are bound to whatever this returns.
	 */
	public abstract BaseComponentsDefaultGinjector getGinjector();
}
