/*
 * Static helpers that load a ResourceBundle for a locale key and overwrite display names in place
 * on navigator trees, datasource fields and action buttons, using each element's id as the bundle
 * key. Keys without a translation become a visible placeholder text rather than failing. Locale
 * keys resolve as "default" to English, "de" to German and anything else to English.
 */
package de.lanritro.portal.controlcenter.server.common.i18n;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.actionbar.ActionButtonConfig;
import de.lanritro.portal.base.shared.jaxb.entities.actionbar.ButtonType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DatasourceType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FieldDefType;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorConfig;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorNodeType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

@Copyright("Copyright © by Sample Vendor. All rights reserved.")
public class Translate
{    
  private static final String LOCALE_QUERY = "locale=";
  private static final String MISSING_KEY = "Missing translation text for: ";
  
  /**
   * Written only in the static initialiser and read-only afterwards.
   */
  private static final Map<String, Locale> LOCALES = new HashMap<>();
  
  static
  {
    LOCALES.put("default", Locale.ENGLISH);
    LOCALES.put("de", Locale.GERMAN);
  }
  
  private Translate()
  {
  }
  
  public static final Locale getLocale(String key)
  {
    // For example "fr" or null both yield ENGLISH.
    return LOCALES.getOrDefault(key, Locale.ENGLISH);
  }
  
  public static NavigatorConfig navigator(String path, NavigatorConfig config, String locale)
  {
    // getBundle throws MissingResourceException if no bundle exists at path.
    ResourceBundle bundle = ResourceBundle.getBundle(path, getLocale(locale));
    // The root node's own name is left untouched; only its children and, through recursion, their
    // descendants are renamed.
    config.getNavigatorNode().getNavigatorNode().forEach(translateNavigatorNode(bundle));
    return config;
  }

  private static Consumer<NavigatorNodeType> translateNavigatorNode(ResourceBundle bundle)
  {
    return node ->
    {
      node.setNodeName(getString(node.getNodeId(), bundle));
      node.getNavigatorNode().forEach(translateNavigatorNode(bundle));
    };
  }

  public static ResourceBundle loadApplicationConfigBundle(String locale)
  {
    ResourceBundle bundle = ResourceBundle.getBundle(
        "de/lanritro/portal/controlcenter/server/applicationconfig/applicationconfig", getLocale(locale));
    return bundle;
  }

  public static DatasourceType datasource(String path, DatasourceType datasource, String locale)
  {
    ResourceBundle bundle = ResourceBundle.getBundle(path, getLocale(locale));
    datasource.getFieldDefinitions().getFieldDef().forEach(translateFieldDef(bundle));
    return datasource;
  }

  private static Consumer<FieldDefType> translateFieldDef(ResourceBundle bundle)
  {
    return field -> field.setDisplayName(getString(field.getId(), bundle));
  }

  public static void actionbar(String path, ActionButtonConfig config, String locale)
  {
    ResourceBundle bundle = ResourceBundle.getBundle(path, getLocale(locale));
    config.getButton().forEach(translateActionButton(bundle));
    // The raw locale string is appended, not the resolved Locale, so "fr" is sent on even though
    // the labels fall back to English; each call appends again, so a config must pass through here
    // only once.
    config.getButton().forEach(addLocaleToURL(locale));
  }

  private static Consumer<ButtonType> translateActionButton(ResourceBundle bundle)
  {
    return button -> button.setDisplayName(getString(button.getButtonId(), bundle));
  }
  
  private static Consumer<ButtonType> addLocaleToURL(String locale)
  {
    return button -> addLocaleToURL(button, locale);
  }

  private static void addLocaleToURL(ButtonType button, String locale)
  {
    String querySeparator = "?";
    // For example "/run" becomes "/run?locale=de" and "/run?a=1" becomes "/run?a=1&locale=de".
    if(button.getProcessURL().contains("?"))
    {
      querySeparator = "&";
    }
    button.setProcessURL(button.getProcessURL() + querySeparator + LOCALE_QUERY + locale);    
  }

  public static String getString(String key, ResourceBundle bundle)
  {
    // A missing key "btnX" yields "Missing translation text for: btnX".
    return getString(key, bundle, MISSING_KEY + key);
  }

  public static String getString(String key, ResourceBundle bundle, String defaultIfNotFound)
  {
    // containsKey also searches parent bundles, so a key present only in the base bundle is still
    // found.
    if(bundle.containsKey(key))
    {
      return bundle.getString(key);
    }
    else
    {
      return defaultIfNotFound;
    }
  }
}
