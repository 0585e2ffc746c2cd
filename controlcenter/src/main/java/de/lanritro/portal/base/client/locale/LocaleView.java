/*
 * Shows the locales as a drop-down in which item values are locale keys and item texts are display
 * names. A change sends the chosen key to the presenter, which stores it and reloads the page.
 */
package de.lanritro.portal.base.client.locale;

import java.util.Map;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.ui.ListBox;
import com.gwtplatform.mvp.client.ViewWithUiHandlers;

public class LocaleView extends ViewWithUiHandlers<LocalePresenter> implements LocalePresenter.MyView {

	private final ListBox localeList = new ListBox();

	public LocaleView() {
		initWidget(localeList);
		localeList.addChangeHandler(new ChangeHandler() {

			@Override
			public void onChange(final ChangeEvent event) {
				getUiHandlers().selectLocale(localeList.getSelectedValue());
			}
		});
	}

	@Override
	public void setLocales(final Map<String, String> localeNames, final String currentLocale) {
		localeList.clear();
		for (final Map.Entry<String, String> locale : localeNames.entrySet()) {
			localeList.addItem(locale.getValue(), locale.getKey());
			if (locale.getKey().equals(currentLocale)) {
				// The item just added is the last one, so its index is the count minus one; for
				// example, 2 after the third item.
				localeList.setSelectedIndex(localeList.getItemCount() - 1);
			}
		}
	}
}
