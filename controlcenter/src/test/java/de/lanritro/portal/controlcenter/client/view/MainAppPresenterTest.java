/*
 * Unit test of MainAppPresenter under GwtMockito, with the views and the user manager mocked but a
 * real SimpleEventBus, so the events the presenter fires can be recorded in order. Each test gets
 * a freshly built and bound presenter. It forces a reveal and checks which requests went out,
 * depending on whether the user manager reports a signed-in user.
 */
package de.lanritro.portal.controlcenter.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwtmockito.GwtMockitoTestRunner;
import com.google.web.bindery.event.shared.EventBus;
import com.google.web.bindery.event.shared.SimpleEventBus;

import de.lanritro.portal.base.client.applicationConfig.event.ApplicationConfigRequestEvent;
import de.lanritro.portal.base.client.auth.event.LoginAction;
import de.lanritro.portal.base.client.auth.event.LoginActionEvent;
import de.lanritro.portal.base.client.auth.util.UserManager;
import de.lanritro.portal.base.client.config.event.LoadFooterContentEvent;
import de.lanritro.portal.base.client.config.event.LoadFooterContentResponseEvent;
import de.lanritro.portal.base.client.header.HeaderPanelPresenter;
import de.lanritro.portal.base.client.locale.LocalePresenter;

@RunWith(GwtMockitoTestRunner.class)
public class MainAppPresenterTest {

	private final EventBus eventBus = new SimpleEventBus();

	private final List<GwtEvent<?>> requests = new ArrayList<>();

	@Mock
	private MainAppPresenter.MyView view;

	@Mock
	private MainAppPresenter.MyProxy proxy;

	@Mock
	private LocalePresenter.MyView localeView;

	@Mock
	private HeaderPanelPresenter.MyView headerView;

	@Mock
	private UserManager userManager;

	private MainAppPresenter presenter;

	@Before
	public void setUp() {
		// The three request types append to one list, so both the order and the count of fired
		// requests can be asserted; any other event type goes unrecorded.
		eventBus.addHandler(LoadFooterContentEvent.getType(), requests::add);
		eventBus.addHandler(ApplicationConfigRequestEvent.getType(), requests::add);
		eventBus.addHandler(LoginActionEvent.getType(), requests::add);

		// Joined as the ginjector joins it: the shell with the locale switch and the header of the base components.
		presenter = new MainAppPresenter(eventBus, view, proxy, new LocalePresenter(eventBus, localeView),
				new HeaderPanelPresenter(eventBus, headerView), userManager);
		presenter.bind();
	}

	@Test
	public void signedInRevealLoadsFooterAndApplicationConfig() {
		when(userManager.isLoggedIn()).thenReturn(true);

		presenter.forceReveal();

		// Exactly these two requests, footer first, and no login request.
		assertEquals(2, requests.size());
		assertEquals(LoadFooterContentEvent.getType(), requests.get(0).getAssociatedType());
		assertNull(((ApplicationConfigRequestEvent) requests.get(1)).getAppId());

		// Firing the response on the same bus checks the round trip: the presenter passes the
		// footer HTML unchanged to its view.
		eventBus.fireEvent(new LoadFooterContentResponseEvent("<b>footer</b>"));
		verify(view).setFooterContent("<b>footer</b>");
	}

	@Test
	public void signedOutRevealAsksForLogin() {
		when(userManager.isLoggedIn()).thenReturn(false);

		presenter.forceReveal();

		// Signed out, only the login request goes out, and neither the footer nor the config is
		// loaded.
		assertEquals(1, requests.size());
		assertEquals(LoginAction.ActionType.LOGIN, ((LoginActionEvent) requests.get(0)).getActionType());
	}
}
