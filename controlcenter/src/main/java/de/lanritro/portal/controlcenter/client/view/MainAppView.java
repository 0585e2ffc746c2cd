/*
 * View whose widget tree UiBinder builds from its template. MainAppPresenter's slot constants are
 * routed to the header, main and locale panels. Footer HTML from the presenter is written into
 * footerCustomContent.
 */
package de.lanritro.portal.controlcenter.client.view;

import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.InlineHTML;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.google.inject.Inject;
import com.gwtplatform.mvp.client.ViewImpl;

public class MainAppView extends ViewImpl implements MainAppPresenter.MyView {

	public interface Binder extends UiBinder<Widget, MainAppView> {
	}

	private final Widget widget;

	@UiField
	FlowPanel header;

	@UiField
	HTMLPanel footer;

	@UiField
	FlowPanel mainPanel;

	@UiField
	FlowPanel localePanel;

	@UiField
	InlineHTML footerCustomContent;

	@Inject
	public MainAppView(final Binder binder) {

		widget = binder.createAndBindUi(this);
	}

	@Override
	public Widget asWidget() {
		return widget;
	}

	@Override
	public void setInSlot(final Object slot, final IsWidget content) {
		// Slots are compared by identity with MainAppPresenter's constants. Content is added to
		// the matching panel rather than replacing it, and any other slot falls back to ViewImpl.
		if (slot == MainAppPresenter.MAIN_SLOT) {
			mainPanel.add(content);
		} else if (slot == MainAppPresenter.HEADER_SLOT) {
			header.add(content);
		} else if (slot == MainAppPresenter.LOCALE_SLOT) {
			localePanel.add(content);
		} else {
			super.setInSlot(slot, content);
		}
	}

	@Override
	public void setFooterContent(final String html) {
		footerCustomContent.setHTML(html);
	}
}
