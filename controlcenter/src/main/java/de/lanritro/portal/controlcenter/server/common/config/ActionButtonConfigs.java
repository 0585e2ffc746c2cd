/*
 * Each constant names an application folder and an action-button XML file, and caches one
 * translated ActionButtonConfig per locale key, built on first request by unmarshalling the file,
 * translating button labels and appending the locale to every button's process URL.
 */
package de.lanritro.portal.controlcenter.server.common.config;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.actionbar.ActionButtonConfig;
import de.lanritro.portal.controlcenter.server.common.i18n.Translate;
import de.lanritro.portal.controlcenter.server.common.util.JAXBUnmarshaller;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@Copyright("Copyright © by Sample Vendor. All rights reserved.")
public enum ActionButtonConfigs
{
  EXECUTION("scheduler", "actionButtonConfig.xml");
  
  private static final String BASE_PATH = "de/lanritro/portal/controlcenter/server/application/";

  private final String fileName;
  private final String application;
  /**
   * Keyed by the raw locale string passed to get, so "de" and "DE" are separate entries.
   */
  private final ConcurrentMap<String, ActionButtonConfig> translatedActionbars = new ConcurrentHashMap<>();
  
  private ActionButtonConfigs(String application, String fileName)
  {
    this.application = application;
    this.fileName = fileName;
  }

  public ActionButtonConfig get(String locale)
  {
    // computeIfAbsent builds each locale's entry at most once even under concurrent calls; if
    // building throws, nothing is stored and the next call retries.
    return translatedActionbars.computeIfAbsent(locale, this::createTranslatedActionButtonConfig);
  }

  /**
   * Calling this directly bypasses the cache; for EXECUTION it reads
   * .../application/scheduler/actionbar/actionButtonConfig.xml and the bundle
   * .../scheduler/actionbar/actionButtonConfig.
   */
  public ActionButtonConfig createTranslatedActionButtonConfig(String locale)
  {
    ActionButtonConfig config = 
        JAXBUnmarshaller.unmarshal(BASE_PATH + application + "/actionbar/" + fileName, ActionButtonConfig.class);
    Translate.actionbar(BASE_PATH + application + "/actionbar/actionButtonConfig", config, locale);
    return config;
  }
}
