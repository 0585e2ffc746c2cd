package de.lanritro.portal.base.client.applicationConfig.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

/**
 * Asks for the application configuration of the signed-in user, so the applications it lists can be shown.
 */
public class ApplicationConfigRequestEvent extends GwtEvent<ApplicationConfigRequestEvent.ApplicationConfigRequestHandler> {

	public interface ApplicationConfigRequestHandler extends EventHandler {
		void onApplicationConfigRequest(ApplicationConfigRequestEvent event);
	}

	private static final Type<ApplicationConfigRequestHandler> TYPE = new Type<ApplicationConfigRequestHandler>();

	/**
	 * May be null; HomePresenter then marks the application whose default element is "true"
	 * instead of matching by id.
	 */
	private final String appId;

	public ApplicationConfigRequestEvent(final String appId) {
		this.appId = appId;
	}

	/**
	 * Handlers register with this shared instance; getAssociatedType returns the same one, so
	 * dispatch reaches them.
	 */
	public static Type<ApplicationConfigRequestHandler> getType() {
		return TYPE;
	}

	/**
	 * @param appId the application to mark; {@code null} marks the default application of the configuration
	 */
	public static void fire(final HasHandlers source, final String appId) {
		source.fireEvent(new ApplicationConfigRequestEvent(appId));
	}

	public String getAppId() {
		return appId;
	}

	@Override
	public Type<ApplicationConfigRequestHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(final ApplicationConfigRequestHandler handler) {
		handler.onApplicationConfigRequest(this);
	}
}
