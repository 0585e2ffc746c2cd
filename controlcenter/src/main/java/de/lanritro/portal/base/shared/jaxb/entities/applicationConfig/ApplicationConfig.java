/*
 * JAXB root bean for an applicationConfig element, bound by field access. It only groups four
 * sections, each mapped to a child element named after its field.
 */
package de.lanritro.portal.base.shared.jaxb.entities.applicationConfig;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The configuration of the main navigator: the applications the user may open and the links.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "applicationConfig")
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ApplicationConfig {
    /**
     * Each section is null when its element is missing, so callers must check before descending.
     */
    private MainType main;
    private ApplicationsType applications;
    private ExternalLinksType externalLinks;
    private HelpLinksType helpLinks;

    public MainType getMain() {
        return main;
    }

    public void setMain(MainType main) {
        this.main = main;
    }

    public ApplicationsType getApplications() {
        return applications;
    }

    public void setApplications(ApplicationsType applications) {
        this.applications = applications;
    }

    public ExternalLinksType getExternalLinks() {
        return externalLinks;
    }

    public void setExternalLinks(ExternalLinksType externalLinks) {
        this.externalLinks = externalLinks;
    }

    public HelpLinksType getHelpLinks() {
        return helpLinks;
    }

    public void setHelpLinks(HelpLinksType helpLinks) {
        this.helpLinks = helpLinks;
    }
}
