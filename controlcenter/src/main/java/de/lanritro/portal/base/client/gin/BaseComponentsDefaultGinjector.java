package de.lanritro.portal.base.client.gin;

import com.google.gwt.inject.client.Ginjector;
import com.google.inject.Provider;
import com.google.web.bindery.event.shared.EventBus;
import com.gwtplatform.mvp.client.proxy.PlaceManager;

import de.lanritro.portal.base.client.home.HomePresenter;

/**
 * The ginjector members of the portal base components; the generated proxies look them up here.
 */
public interface BaseComponentsDefaultGinjector extends Ginjector {

	EventBus getEventBus();

	PlaceManager getPlaceManager();

	/**
	 * A provider, so the home presenter is created only when it is first needed.
	 */
	Provider<HomePresenter> getHomePresenter();
}
