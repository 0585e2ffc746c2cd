/*
 * Keeps one parsed WebServiceConfig for the whole application and refreshes it from the backend
 * through the platform MBean server. Each getConfig call reads the backend's TimeOfCreation
 * attribute. When nothing is cached yet or the cached config is older, it fetches the
 * configuration XML with generateCurrentConfiguration and replaces the cached instance.
 */
package de.lanritro.portal.controlcenter.server.application.services.rest.activities;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.application.services.mbean.MBeanService;

import java.util.concurrent.atomic.AtomicReference;

import org.dom4j.DocumentException;

@Copyright("Copyright © by Acme Werke GmbH. All rights reserved.")
public class WebServiceConfigCache {

    private WebServiceConfigCache() {}

    private static final String OBJECT_NAME = "de.lanritro.X4:name=RestStarter";
    private static final String OPERATION_GET_CONFIG = "generateCurrentConfiguration";
    private static final String ATTRIBUTE_TIME_OF_CREATION = "TimeOfCreation";

    private static final MBeanService MBEAN_SERVICE = new MBeanService();

    private static AtomicReference<WebServiceConfig> configAtomicReference = new AtomicReference<>(null);

    /**
     * Grabs the configuration from cache or loads a new configuration from the backend
     *
     * @return the current configuration
     * @throws DocumentException
     */
    public static WebServiceConfig getConfig() throws DocumentException {

        if (isConfigOutdated()) {
            loadConfig();
        }

        return configAtomicReference.get();
    }

    private static void loadConfig() throws DocumentException {
        // If parsing throws DocumentException, the reference is not set and the previous config
        // stays cached.
        String currentConfig = MBEAN_SERVICE.invoke(OBJECT_NAME, OPERATION_GET_CONFIG, String.class);
        configAtomicReference.set(new WebServiceConfig(currentConfig));
    }

    private static boolean isConfigOutdated() {
        Long timeOfCreation = MBEAN_SERVICE.getAttribute(OBJECT_NAME, ATTRIBUTE_TIME_OF_CREATION, Long.class);
        // The null check comes first, so isOutdated is only called on an existing config.
        return (configAtomicReference.get() == null || configAtomicReference.get().isOutdated(timeOfCreation));
    }
}
