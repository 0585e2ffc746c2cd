/*
 * Holds the applications of the application configuration as a list bound to XML field by field.
 * Callers fill it through the returned list, because the class has no setter.
 */
package de.lanritro.portal.base.shared.jaxb.entities.applicationConfig;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The applications in navigator order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ApplicationsType {
    private List<ApplicationType> application;

    public List<ApplicationType> getApplication() {
        // The getter creates the list on first access, so it never returns null and an empty
        // configuration reads as an empty list.
        if (application == null) {
            application = new ArrayList<>();
        }
        return application;
    }
}
