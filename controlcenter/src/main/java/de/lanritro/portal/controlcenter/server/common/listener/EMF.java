/*
 * Lazily builds a single shared JPA EntityManagerFactory for the "scheduler" persistence unit and
 * hands out a new EntityManager on each request. Override properties are read from the XML file
 * named by the x4.config.file system property: each property element under the BAM properties
 * path, plus the Quartz scheduler data source as the non-JTA data source. If that file cannot be
 * parsed or the factory rejects the properties, it logs a warning and falls back to the defaults
 * in persistence.xml.
 */
package de.lanritro.portal.controlcenter.server.common.listener;

import de.lanritro.Copyright;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceException;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class EMF {

	private static final Logger logger = Logger.getLogger(EMF.class);
	
	private static final String ERROR_MESSAGE = "Error while creating the EntityManagerFactory with dynamic properties. Will use default properties from persistence.xml instead.";
	
	private static final String UNIT_NAME = "scheduler";

	private static final String X4_CONFIG_FILE = "x4.config.file";
	private static final String QUARTZSCHEDULER_DS_XPATH = "x4/server/services/quartzschedulerDS";
	private static final String JAVAX_PERSISTENCE_NON_JTA_DATA_SOURCE = "javax.persistence.nonJtaDataSource";
	private static final String PROPERTIES_XPATH = "x4/bam/properties/property";
	private static final String NAME = "name";
	
    private static EntityManagerFactory factory; 

	/**
	 * Builds the override map from the config file: each matching property element becomes one
	 * entry, keyed by its name attribute with its text as the value.
	 */
	private static Map<String, String> createProperties() throws DocumentException {
		SAXReader reader = new SAXReader();
		Document document = reader.read(new File(System.getProperty(X4_CONFIG_FILE)));
		Map<String, String> properties = new HashMap<String, String>();
		
		@SuppressWarnings("unchecked")
		List<Element> propertyNodes = (List<Element>) (List<?>) document.selectNodes(PROPERTIES_XPATH);
		
		// Duplicate names are not rejected; a later element overwrites an earlier one with the
		// same name.
		for (Element propertyNode: propertyNodes){
			String key = propertyNode.attributeValue(NAME);
			String value = propertyNode.getText();
			properties.put(key, value);
		}

		// valueOf yields an empty string when the path matches nothing, so the data source
		// override is added only when the element has text. Because it is put after the loop, it
		// wins over any listed property of the same name.
		String quartzDataSourceName = document.valueOf(QUARTZSCHEDULER_DS_XPATH);
		if (quartzDataSourceName != null && !quartzDataSourceName.isEmpty()){
			properties.put(JAVAX_PERSISTENCE_NON_JTA_DATA_SOURCE, quartzDataSourceName);
		}
		return properties;
	}
    
	/**
	 * Synchronized so concurrent first calls cannot create two factories. Each call returns a
	 * fresh EntityManager, which the caller must close.
	 */
	public static synchronized EntityManager getEntityManager(){
		if (factory == null){
			try {
				factory = Persistence.createEntityManagerFactory(UNIT_NAME, createProperties());
			} catch (DocumentException | PersistenceException e) {
				logger.warn(ERROR_MESSAGE, e);
				factory = Persistence.createEntityManagerFactory(UNIT_NAME);
			}
		}
        return factory.createEntityManager();
    }
    
}
