package de.lanritro.portal.controlcenter.client.gin;

import com.gwtplatform.mvp.client.gin.AbstractPresenterModule;

import de.lanritro.portal.controlcenter.client.view.MainAppPresenter;
import de.lanritro.portal.controlcenter.client.view.MainAppView;

/**
 * Bindings of the control center client; the base components come from BaseComponentsModule.
 */
public class ClientModule extends AbstractPresenterModule {

	@Override
	protected void configure() {
		// GWTP needs the presenter, view interface, view class and proxy together to create and
		// reveal MainAppPresenter.
		bindPresenter(MainAppPresenter.class, MainAppPresenter.MyView.class, MainAppView.class, MainAppPresenter.MyProxy.class);
	}
}
