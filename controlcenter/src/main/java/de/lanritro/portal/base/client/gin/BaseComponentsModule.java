package de.lanritro.portal.base.client.gin;

import com.gwtplatform.mvp.client.gin.AbstractPresenterModule;
import com.gwtplatform.mvp.client.gin.DefaultModule;

import de.lanritro.portal.base.client.config.FooterContentLoader;
import de.lanritro.portal.base.client.header.HeaderPanelPresenter;
import de.lanritro.portal.base.client.header.HeaderPanelView;
import de.lanritro.portal.base.client.home.HomePresenter;
import de.lanritro.portal.base.client.home.HomeView;
import de.lanritro.portal.base.client.locale.LocalePresenter;
import de.lanritro.portal.base.client.locale.LocaleView;

/**
 * Bindings of the portal base components: GWTP's defaults with the home place, the components of the shell and the
 * footer loader.
 */
public class BaseComponentsModule extends AbstractPresenterModule {

	@Override
	protected void configure() {
		// Every place that is not found or not allowed leads to the home place as well.
		install(new DefaultModule.Builder().defaultPlace(HomePresenter.TOKEN).errorPlace(HomePresenter.TOKEN)
				.unauthorizedPlace(HomePresenter.TOKEN).build());

		// A full presenter with a proxy and place, so the home token reaches it.
		bindPresenter(HomePresenter.class, HomePresenter.MyView.class, HomeView.class, HomePresenter.MyProxy.class);
		// Singletons: the shell keeps one locale switch and one header for its whole life.
		bindSingletonPresenterWidget(LocalePresenter.class, LocalePresenter.MyView.class, LocaleView.class);
		bindSingletonPresenterWidget(HeaderPanelPresenter.class, HeaderPanelPresenter.MyView.class, HeaderPanelView.class);

		// Eager, so it listens for the footer request before the shell fires it.
		bind(FooterContentLoader.class).asEagerSingleton();
	}
}
