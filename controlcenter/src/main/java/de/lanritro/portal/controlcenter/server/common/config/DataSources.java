/*
 * Each constant names an application folder and a lister XML file, and caches one translated
 * DatasourceType per locale key. get builds an entry on first use by unmarshalling the file as a
 * PageResponse, taking its data source and replacing each field's display name from that
 * application's datasource bundle.
 */
package de.lanritro.portal.controlcenter.server.common.config;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DatasourceType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageResponse;
import de.lanritro.portal.controlcenter.server.common.i18n.Translate;
import de.lanritro.portal.controlcenter.server.common.util.JAXBUnmarshaller;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

@Copyright("Copyright © by Sample Vendor. All rights reserved.")
public enum DataSources
{
  MBEAN("admin", "datasource.xml"),
  SERVICES("services", "datasource.xml"),
  EXECUTION("scheduler", "datasource.xml"),
  EXECUTION_PROCESSDEFINITION_FILTERED("scheduler", "processdefinitionFilteredDatasource.xml"),
  EXECUTION_PROCESSDEFINITION_TYPE_FILTERED("scheduler", "processdefinitionTypeFilteredDatasource.xml"),
  EXECUTION_TYPE_FILTERED("scheduler", "typeFilteredDatasource.xml");
  
  private final static String BASE_PATH = "de/lanritro/portal/controlcenter/server/application/";
  
  private final String fileName;
  private final String application;
  /**
   * One entry per distinct locale string; entries are never evicted.
   */
  private final ConcurrentMap<String, DatasourceType> translatedDatasources = new ConcurrentHashMap<>();
  
  private DataSources(String application, String fileName)
  {
    this.application = application;
    this.fileName = fileName;
  }
  
  public DatasourceType get(String locale)
  {
    // computeIfAbsent creates each locale's entry once, and a failed build leaves no entry, so it
    // is retried.
    return translatedDatasources.computeIfAbsent(locale, this::getTranslatedDatasource);
  }
  
  private DatasourceType getTranslatedDatasource(String locale)
  {
    // For EXECUTION_TYPE_FILTERED the path is
    // .../application/scheduler/lister/typeFilteredDatasource.xml.
    DatasourceType datasource =
        JAXBUnmarshaller.unmarshal(BASE_PATH + application + "/lister/" + fileName, PageResponse.class).getDataSource();
    // The bundle base is fixed to "datasource" regardless of fileName, so every scheduler variant
    // shares one translation bundle and field ids must match its keys.
    return Translate.datasource(BASE_PATH + application + "/lister/datasource", datasource, locale);
  }  
}
