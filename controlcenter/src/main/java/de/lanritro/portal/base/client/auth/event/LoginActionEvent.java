/*
 * Carries a LoginAction.ActionType from the firer to each LoginActionHandler registered under the
 * shared TYPE. fire wraps the type in a new event and passes it to the source. dispatch hands the
 * event to onLoginAction, where the handler reads getActionType to decide what to do.
 */
package de.lanritro.portal.base.client.auth.event;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

/**
 * Asks for a login action, e.g. to show the login form.
 */
public class LoginActionEvent extends GwtEvent<LoginActionEvent.LoginActionHandler> {

	public interface LoginActionHandler extends EventHandler {
		void onLoginAction(LoginActionEvent event);
	}

	private static final Type<LoginActionHandler> TYPE = new Type<LoginActionHandler>();

	/**
	 * Stored unchecked and may be null; a handler comparing it with a constant then matches
	 * nothing.
	 */
	private final LoginAction.ActionType actionType;

	public LoginActionEvent(final LoginAction.ActionType actionType) {
		this.actionType = actionType;
	}

	public static Type<LoginActionHandler> getType() {
		return TYPE;
	}

	public static void fire(final HasHandlers source, final LoginAction.ActionType actionType) {
		source.fireEvent(new LoginActionEvent(actionType));
	}

	public LoginAction.ActionType getActionType() {
		return actionType;
	}

	@Override
	public Type<LoginActionHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(final LoginActionHandler handler) {
		handler.onLoginAction(this);
	}
}
