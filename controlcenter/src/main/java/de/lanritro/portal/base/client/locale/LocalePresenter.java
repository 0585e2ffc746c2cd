package de.lanritro.portal.base.client.locale;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Window;
import com.google.inject.Inject;
import com.google.web.bindery.event.shared.EventBus;
import com.gwtplatform.mvp.client.HasUiHandlers;
import com.gwtplatform.mvp.client.PresenterWidget;
import com.gwtplatform.mvp.client.UiHandlers;
import com.gwtplatform.mvp.client.View;

/**
 * Locale switch. The chosen locale goes into the cookie the server reads its translations from.
 */
public class LocalePresenter extends PresenterWidget<LocalePresenter.MyView> implements UiHandlers {

	public interface MyView extends View, HasUiHandlers<LocalePresenter> {

		/**
		 * @param localeNames display name by locale, in the order to show
		 * @param currentLocale the locale to show as chosen
		 */
		void setLocales(Map<String, String> localeNames, String currentLocale);
	}

	/** cookie the server reads the locale from */
	private static final String LOCALE_COOKIE = "x4p.locale";

	/**
	 * 365 days in milliseconds: 365 × 24 × 60 × 60 × 1000 = 31,536,000,000, which needs a long
	 * since it exceeds the int range.
	 */
	private static final long YEAR_MILLIS = 365L * 24 * 60 * 60 * 1000;

	/**
	 * Filled through setLocaleName before binding; insertion order is the order shown, and putting
	 * a locale again replaces its name but keeps its place.
	 */
	private static final Map<String, String> LOCALE_NAMES = new LinkedHashMap<String, String>();

	/**
	 * Used only when no locale cookie exists yet.
	 */
	private static String defaultLocale = "default";

	@Inject
	public LocalePresenter(final EventBus eventBus, final MyView view) {
		super(eventBus, view);
		getView().setUiHandlers(this);
	}

	public static void setDefaultLocale(final String locale) {
		defaultLocale = locale;
	}

	public static void setLocaleName(final String locale, final String name) {
		LOCALE_NAMES.put(locale, name);
	}

	@Override
	protected void onBind() {
		super.onBind();
		String current = Cookies.getCookie(LOCALE_COOKIE);
		if (current == null) {
			// Without the cookie the server would not answer in the default locale shown here.
			current = defaultLocale;
			writeCookie(current);
		}
		getView().setLocales(LOCALE_NAMES, current);
	}

	/**
	 * Stores the chosen locale and reloads the page, so everything is loaded again in that locale.
	 */
	public void selectLocale(final String locale) {
		writeCookie(locale);
		Window.Location.reload();
	}

	private static void writeCookie(final String locale) {
		// Path "/" so the cookie applies to the whole host; it expires one year from now.
		Cookies.setCookie(LOCALE_COOKIE, locale, new Date(new Date().getTime() + YEAR_MILLIS), null, "/", false);
	}
}
