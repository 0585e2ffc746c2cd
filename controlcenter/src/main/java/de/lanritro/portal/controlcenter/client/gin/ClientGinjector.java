/*
 * Gin injector for the control-center client. It builds its bindings from ClientModule and
 * BaseComponentsModule. On top of the base injector, it exposes the style bundle and a provider
 * that creates MainAppPresenter.
 */
package de.lanritro.portal.controlcenter.client.gin;

import com.google.gwt.inject.client.GinModules;
import com.google.inject.Provider;

import de.lanritro.portal.base.client.gin.BaseComponentsDefaultGinjector;
import de.lanritro.portal.base.client.gin.BaseComponentsModule;
import de.lanritro.portal.controlcenter.client.resource.Resource;
import de.lanritro.portal.controlcenter.client.view.MainAppPresenter;

/**
 * Ginjector class for the client.
 *
 */
@GinModules({ClientModule.class, BaseComponentsModule.class })
public interface ClientGinjector extends BaseComponentsDefaultGinjector {
	Resource getResource();


	Provider<MainAppPresenter> getMainAppPresenter();

}
