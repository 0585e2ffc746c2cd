/*
 * Renders the start place into one flow panel that each show method clears before adding its own
 * content, so screens never stack. The panel shows the login form, the loading indicator, a
 * message, or a list of application links. The single message label moves between the login form
 * and the message screen. Login input goes back to the presenter through its UI handlers.
 */
package de.lanritro.portal.base.client.home;

import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.SubmitButton;
import com.google.gwt.user.client.ui.TextBox;
import com.gwtplatform.mvp.client.ViewWithUiHandlers;

import de.lanritro.portal.base.client.util.loadingindicator.LoadingIndicatorResource;

public class HomeView extends ViewWithUiHandlers<HomePresenter> implements HomePresenter.MyView {

	private final FlowPanel panel = new FlowPanel();

	private final Label message = new Label();

	public HomeView() {
		initWidget(panel);
		message.setStyleName("message");
	}

	@Override
	public void showLoginForm() {
		final TextBox user = new TextBox();
		final PasswordTextBox password = new PasswordTextBox();
		final SubmitButton login = new SubmitButton("Login");
		// A form with a submit button, so Enter in a field signs in as well; the submit itself is cancelled.
		final FormPanel form = new FormPanel();
		final FlowPanel fields = new FlowPanel();
		fields.add(new Label("User"));
		fields.add(user);
		fields.add(new Label("Password"));
		fields.add(password);
		fields.add(login);
		form.setWidget(fields);
		form.addSubmitHandler(new FormPanel.SubmitHandler() {

			@Override
			public void onSubmit(final FormPanel.SubmitEvent event) {
				// Cancelling stops the browser from posting the form and leaving the page; the
				// credentials travel only through the presenter's request.
				event.cancel();
				// Clears an earlier "Login failed" text before the new attempt.
				message.setText("");
				getUiHandlers().login(user.getText(), password.getText());
			}
		});
		panel.clear();
		panel.add(form);
		panel.add(message);
	}

	@Override
	public void showLoginFailed() {
		message.setText("Login failed");
	}

	@Override
	public void showLoading() {
		panel.clear();
		panel.add(LoadingIndicatorResource.createIndicator());
	}

	@Override
	public void showMessage(final String text) {
		panel.clear();
		message.setText(text);
		panel.add(message);
	}

	@Override
	public void showApplications() {
		panel.clear();
	}

	@Override
	public void addApplication(final String name, final String url, final boolean marked) {
		final Anchor application = new Anchor(name, url);
		// A marked entry gets two style names, so it keeps the common application style and adds
		// its own.
		application.setStyleName(marked ? "application defaultApplication" : "application");
		panel.add(application);
	}
}
