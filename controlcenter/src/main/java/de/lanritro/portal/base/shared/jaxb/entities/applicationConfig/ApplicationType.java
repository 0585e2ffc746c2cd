/*
 * JAXB bean for one application entry, bound by field access, with the elements appId,
 * displayName, default, baseUrl and contentType. The first four are the element names the start
 * page reads from the configuration XML.
 */
package de.lanritro.portal.base.shared.jaxb.entities.applicationConfig;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One application of the main navigator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ApplicationType {
    private String appId;
    private String displayName;
    /**
     * The element is named default, which is a Java keyword, so the field carries an underscore
     * and this annotation maps it back to that name.
     */
    @XmlElement(name = "default")
    private Boolean _default;
    private String baseUrl;
    private AppContentType contentType;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Null when the element is missing; the start page marks an entry as default only when the
     * element's text is exactly "true".
     */
    public Boolean getDefault() {
        return _default;
    }

    public void setDefault(Boolean value) {
        this._default = value;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public AppContentType getContentType() {
        return contentType;
    }

    public void setContentType(AppContentType contentType) {
        this.contentType = contentType;
    }
}
