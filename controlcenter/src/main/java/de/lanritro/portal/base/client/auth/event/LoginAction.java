package de.lanritro.portal.base.client.auth.event;

/**
 * The actions a {@link LoginActionEvent} asks for.
 */
public final class LoginAction {

	/**
	 * HomePresenter acts on LOGIN alone.
	 */
	public enum ActionType {
		/** show the login form */
		LOGIN
	}

	private LoginAction() {
	}
}
