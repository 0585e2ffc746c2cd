/*
 * Root presenter of the client. Its constructor puts the header and locale presenters into the
 * view's slots. On reveal, it shows itself as root content and then requests data or asks for a
 * login. Footer HTML comes back later through LoadFooterContentResponseEvent. The handler
 * registered in onBind passes that HTML to the view.
 */
package de.lanritro.portal.controlcenter.client.view;

import com.google.gwt.event.shared.GwtEvent;
import com.google.inject.Inject;
import com.google.web.bindery.event.shared.EventBus;
import com.gwtplatform.mvp.client.Presenter;
import com.gwtplatform.mvp.client.View;
import com.gwtplatform.mvp.client.annotations.ContentSlot;
import com.gwtplatform.mvp.client.annotations.ProxyStandard;
import com.gwtplatform.mvp.client.proxy.Proxy;
import com.gwtplatform.mvp.client.proxy.RevealContentHandler;
import com.gwtplatform.mvp.client.proxy.RevealRootContentEvent;

import de.lanritro.portal.base.client.about.event.LoadVersionEvent;
import de.lanritro.portal.base.client.applicationConfig.event.ApplicationConfigRequestEvent;
import de.lanritro.portal.base.client.auth.event.LoginAction;
import de.lanritro.portal.base.client.auth.event.LoginActionEvent;
import de.lanritro.portal.base.client.auth.util.UserManager;
import de.lanritro.portal.base.client.config.event.LoadFooterContentEvent;
import de.lanritro.portal.base.client.config.event.LoadFooterContentResponseEvent;
import de.lanritro.portal.base.client.header.HeaderPanelPresenter;
import de.lanritro.portal.base.client.locale.LocalePresenter;
import de.lanritro.portal.base.client.util.ComponentSlots;

public class MainAppPresenter extends Presenter<MainAppPresenter.MyView, MainAppPresenter.MyProxy> {

	public interface MyView extends View {

		public void setFooterContent(String html);
	}

	@ProxyStandard
	public interface MyProxy extends Proxy<MainAppPresenter>{
	}

	/**
	 * These slot keys are the same instances as in ComponentSlots, so MainAppView's identity
	 * checks also match code that uses ComponentSlots directly.
	 */
	@ContentSlot public static final GwtEvent.Type<RevealContentHandler<?>> MAIN_SLOT = ComponentSlots.MAIN_SLOT;
	@ContentSlot public static final GwtEvent.Type<RevealContentHandler<?>> HEADER_SLOT = ComponentSlots.HEADER_SLOT;
	@ContentSlot public static final GwtEvent.Type<RevealContentHandler<?>> LOCALE_SLOT = ComponentSlots.LOCALE_SLOT;

	private UserManager userManager;

	@Inject
	public MainAppPresenter(final EventBus eventBus, final MyView view, final MyProxy proxy,final LocalePresenter localePresenter,final HeaderPanelPresenter headerPanelPresenter, final UserManager userManager) {
		super(eventBus, view, proxy);
		this.userManager = userManager;

		// Header and locale content are set only here, once per presenter, and not again on each
		// reveal.
		setInSlot(HEADER_SLOT,headerPanelPresenter);
		setInSlot(LOCALE_SLOT,localePresenter);

	}

	@Override
	protected void revealInParent() {
		RevealRootContentEvent.fire(this, this);
		// The version request always fires. Footer and configuration requests fire only for a
		// logged-in user; otherwise a LOGIN action event is fired instead.
		LoadVersionEvent.fire(this);

		if (userManager.isLoggedIn()) {
			LoadFooterContentEvent.fire(this);
			ApplicationConfigRequestEvent.fire(this, null);
		} else {
			LoginActionEvent.fire(this, LoginAction.ActionType.LOGIN);
		}
	}

	@Override
	protected void onBind() {
		super.onBind();

		// registerHandler ties this handler to the presenter's binding, so unbinding removes it
		// from the event bus.
		registerHandler(getEventBus().addHandler(LoadFooterContentResponseEvent.getType(),
				new LoadFooterContentResponseEvent.LoadFooterContentResponseHandler() {

					@Override
					public void onLoadFooterContentResponse(final LoadFooterContentResponseEvent event) {
						getView().setFooterContent(event.getHtml());
					}

		}));
	}
}
