/*
 * Drives the start place. A login request on the event bus shows the login form. A configuration
 * request fetches XML from the REST service and lists its applications in the view. Login sends
 * Basic credentials to the same service and reloads the page once the token cookie exists. Every
 * request goes through send, so a request that cannot start takes the same onError path as one
 * that fails later.
 */
package de.lanritro.portal.base.client.home;

import com.google.gwt.core.client.GWT;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.user.client.Window;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;
import com.google.inject.Inject;
import com.google.web.bindery.event.shared.EventBus;
import com.gwtplatform.mvp.client.HasUiHandlers;
import com.gwtplatform.mvp.client.Presenter;
import com.gwtplatform.mvp.client.UiHandlers;
import com.gwtplatform.mvp.client.View;
import com.gwtplatform.mvp.client.annotations.NameToken;
import com.gwtplatform.mvp.client.annotations.ProxyStandard;
import com.gwtplatform.mvp.client.proxy.ProxyPlace;

import de.lanritro.portal.base.client.applicationConfig.event.ApplicationConfigRequestEvent;
import de.lanritro.portal.base.client.auth.event.LoginAction;
import de.lanritro.portal.base.client.auth.event.LoginActionEvent;
import de.lanritro.portal.base.client.auth.util.UserManager;
import de.lanritro.portal.base.client.util.ComponentSlots;

/**
 * The start place, revealed in the main slot of the shell: the login form, or the applications of the application
 * configuration of the signed-in user.
 */
public class HomePresenter extends Presenter<HomePresenter.MyView, HomePresenter.MyProxy> implements UiHandlers,
		LoginActionEvent.LoginActionHandler, ApplicationConfigRequestEvent.ApplicationConfigRequestHandler {

	public interface MyView extends View, HasUiHandlers<HomePresenter> {

		void showLoginForm();

		void showLoginFailed();

		void showLoading();

		void showMessage(String message);

		/** empties the list of applications and shows it */
		void showApplications();

		void addApplication(String name, String url, boolean marked);
	}

	@ProxyStandard
	@NameToken(HomePresenter.TOKEN)
	public interface MyProxy extends ProxyPlace<HomePresenter> {
	}

	/**
	 * The module also uses this token as the default, error and unauthorized place.
	 */
	public static final String TOKEN = "home";

	/** REST service of the application configuration, relative to the host page */
	private static final String CONFIG_SERVICE = "rest/applicationconfig";

	private final UserManager userManager;

	@Inject
	public HomePresenter(final EventBus eventBus, final MyView view, final MyProxy proxy, final UserManager userManager) {
		// Revealing this presenter puts its view into the main slot of the shell.
		super(eventBus, view, proxy, ComponentSlots.MAIN_SLOT);
		this.userManager = userManager;
		// Must be set before the view can submit, because the login form calls
		// getUiHandlers().login.
		getView().setUiHandlers(this);
	}

	@Override
	protected void onBind() {
		super.onBind();
		addRegisteredHandler(LoginActionEvent.getType(), this);
		addRegisteredHandler(ApplicationConfigRequestEvent.getType(), this);
	}

	@Override
	public void onLoginAction(final LoginActionEvent event) {
		if (event.getActionType() == LoginAction.ActionType.LOGIN) {
			getView().showLoginForm();
		}
	}

	/**
	 * Signs in with Basic credentials; the login filter of the server answers a valid login with the token cookie.
	 */
	public void login(final String user, final String password) {
		// Same service as the configuration request; here it only carries the credentials, and the
		// body of the answer is never read.
		final RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, GWT.getHostPageBaseURL() + CONFIG_SERVICE);
		builder.setUser(user);
		builder.setPassword(password);
		send(builder, new RequestCallback() {

			@Override
			public void onResponseReceived(final Request request, final Response response) {
				// A guest answer has no token cookie, so the cookie and not the status tells a valid login.
				if (userManager.isLoggedIn()) {
					Window.Location.reload();
				} else {
					getView().showLoginFailed();
				}
			}

			@Override
			public void onError(final Request request, final Throwable exception) {
				getView().showLoginFailed();
			}
		});
	}

	@Override
	public void onApplicationConfigRequest(final ApplicationConfigRequestEvent event) {
		getView().showLoading();
		final RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, GWT.getHostPageBaseURL() + CONFIG_SERVICE);
		// XML is requested because showApplications parses the body with the XML parser.
		builder.setHeader("Accept", "application/xml");
		send(builder, new RequestCallback() {

			@Override
			public void onResponseReceived(final Request request, final Response response) {
				if (response.getStatusCode() == Response.SC_OK) {
					// The callback captures the event, so each request marks the app id of the
					// event that started it.
					showApplications(response.getText(), event.getAppId());
				} else {
					// For example, a 403 answer with status text Forbidden shows "Loading the
					// applications failed: 403 Forbidden".
					getView().showMessage("Loading the applications failed: " + response.getStatusCode() + " " + response.getStatusText());
				}
			}

			@Override
			public void onError(final Request request, final Throwable exception) {
				getView().showMessage("Loading the applications failed: " + exception.getMessage());
			}
		});
	}

	private void send(final RequestBuilder builder, final RequestCallback callback) {
		try {
			builder.sendRequest(null, callback);
		} catch (final RequestException e) {
			// The request argument is null because no request was created; these callbacks ignore
			// that argument.
			callback.onError(null, e);
		}
	}

	private void showApplications(final String xml, final String appId) {
		getView().showApplications();
		// Takes every application element at any depth below the root, in document order.
		final NodeList nodes = XMLParser.parse(xml).getDocumentElement().getElementsByTagName("application");
		for (int i = 0; i < nodes.getLength(); i++) {
			final Element application = (Element) nodes.item(i);
			// Without an app id, the configuration's own default flag decides; with one, only an
			// entry whose appId text equals it is marked. For example, app id "b" marks the entry
			// with appId b even if another entry says default true. A missing default element
			// gives null, which is not marked.
			final boolean marked = appId == null ? "true".equals(value(application, "default")) : appId.equals(value(application, "appId"));
			getView().addApplication(value(application, "displayName"), value(application, "baseUrl"), marked);
		}
	}

	/**
	 * The text of a child element of an application of the configuration.
	 */
	private static String value(final Element element, final String name) {
		// Searches all descendants, so a nested element with the same name also counts; the first
		// match in document order wins.
		final NodeList values = element.getElementsByTagName(name);
		if (values.getLength() == 0) {
			return null;
		}
		final Node text = values.item(0).getFirstChild();
		// An empty element such as <default/> has no child and yields an empty string, while a
		// missing element yields null.
		return text == null ? "" : text.getNodeValue();
	}
}
