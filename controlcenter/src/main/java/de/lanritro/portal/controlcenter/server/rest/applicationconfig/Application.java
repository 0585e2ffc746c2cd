/*
 * Fixed catalogue of applications offered to the main navigator, each with an id, default display
 * name, base URL and content type. The declaration order is the order of the generated application
 * list, so the first constant that passes the permission filter is the one marked default when no
 * welcome page is shown.
 */
package de.lanritro.portal.controlcenter.server.rest.applicationconfig;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.applicationConfig.AppContentType;

/**
 * This Enum is used to list applications that can be configured in the application configuration that is passed to the main navigator.
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public enum Application {
    /**
     * The appId is the key used both for the translated display name and for choosing the
     * permission check. Changing it silently changes both.
     */
    MONITORING("bam", "Monitoring", "/X4/httpstarter/internal/BAM/ProjectTree", AppContentType.NAVIGATOR),
    SERVICES("service", "Services", "/X4ControlCenter/rest/services/navigator", AppContentType.NAVIGATOR),
    USER_MANAGEMENT("urm", "User Management", "/X4/httpstarter/internal/urm/NavigatorConfig", AppContentType.NAVIGATOR),
    SCHEDULER("scheduler", "Scheduler", "/X4ControlCenter/rest/scheduler/navigator", AppContentType.NAVIGATOR),
    ADMINISTRATION("admin", "Administration", "/X4/httpstarter/internal/X4ControlCenter/config/administrationnavigator", AppContentType.NAVIGATOR),
    LICENSE("license", "License", "/X4/httpstarter/internal/x4p/About/license/navigation", AppContentType.NAVIGATOR),
    /**
     * The only EXTERNAL_LINK entry; the others open a navigator.
     */
    CONTROL_CENTER_WEBAPP("controlCenterWebApp", "X4 Web App Management", "/X4/webapp/ControlCenter/login", AppContentType.EXTERNAL_LINK);

    private final String appId;
    private final String displayName;
    private final String baseURL;
    private final AppContentType contentType;

    Application(String appId, String displayName, String baseURL, AppContentType contentType) {
        this.appId = appId;
        this.displayName = displayName;
        this.baseURL = baseURL;
        this.contentType = contentType;
    }

    public String getAppId() {
        return appId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public AppContentType getContentType() {
        return contentType;
    }
}
