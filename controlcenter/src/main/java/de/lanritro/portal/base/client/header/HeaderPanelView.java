/*
 * Builds one styled label from the page title at construction, so later changes of the title are
 * not shown.
 */
package de.lanritro.portal.base.client.header;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Label;
import com.gwtplatform.mvp.client.ViewImpl;

/**
 * Shows the title of the host page.
 */
public class HeaderPanelView extends ViewImpl implements HeaderPanelPresenter.MyView {

	public HeaderPanelView() {
		final Label title = new Label(Window.getTitle());
		title.setStyleName("headerTitle");
		initWidget(title);
	}
}
