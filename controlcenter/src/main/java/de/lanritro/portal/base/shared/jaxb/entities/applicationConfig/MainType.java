package de.lanritro.portal.base.shared.jaxb.entities.applicationConfig;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The main content; the base URL is the page shown before an application is opened.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class MainType {
    /**
     * Bound directly as a field by JAXB, so it stays null when the element is absent.
     */
    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
