/*
 * Each constant names an application folder and a navigator XML file, and caches one translated
 * NavigatorConfig per locale key; get unmarshals the file on first use and renames its nodes from
 * the matching bundle.
 */
package de.lanritro.portal.controlcenter.server.common.config;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorConfig;
import de.lanritro.portal.controlcenter.server.common.i18n.Translate;
import de.lanritro.portal.controlcenter.server.common.util.JAXBUnmarshaller;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@Copyright("Copyright © by Sample Vendor. All rights reserved.")
public enum NavigatorConfigs
{
  ADMIN("admin", "navigator.xml"),
  SCHEDULER("scheduler", "navigator.xml");
  
  private static final String BASE_PATH = "de/lanritro/portal/controlcenter/server/application/";
  
  private final String application;
  private final String fileName;
  /**
   * Grows by one entry per distinct locale string and is never cleared.
   */
  private final ConcurrentMap<String, NavigatorConfig> translatedNavigatorConfigs = new ConcurrentHashMap<>();
  
  private NavigatorConfigs(String application, String fileName)
  {
    this.application = application;
    this.fileName = fileName;
  }
  
  public NavigatorConfig get(String locale)
  {
    // Concurrent first calls for one locale build the tree only once; a thrown exception leaves
    // nothing cached.
    return translatedNavigatorConfigs.computeIfAbsent(locale, this::getTranslatedNavigatorConfig);
  }

  private NavigatorConfig getTranslatedNavigatorConfig(String locale)
  {
    // For SCHEDULER this reads .../application/scheduler/navigator/navigator.xml and later the
    // bundle .../scheduler/navigator/navigator.
    NavigatorConfig config = JAXBUnmarshaller.unmarshal(BASE_PATH + application + "/navigator/" + fileName, NavigatorConfig.class);
    return Translate.navigator(BASE_PATH + application + "/navigator/navigator", config, locale);
  }
}
