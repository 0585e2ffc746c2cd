/*
 * Holds the help links as a list of the same link type used for external links, bound to XML field
 * by field. Callers add links through the returned list.
 */
package de.lanritro.portal.base.shared.jaxb.entities.applicationConfig;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The help links.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class HelpLinksType {
    private List<LinkType> link;

    public List<LinkType> getLink() {
        // Creating the list on first read spares callers a null check when no help link exists.
        if (link == null) {
            link = new ArrayList<>();
        }
        return link;
    }
}
