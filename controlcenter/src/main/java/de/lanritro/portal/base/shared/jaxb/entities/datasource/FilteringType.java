/*
 * Holds the filter entries of a lister as a list, which the page request and the page response
 * both carry.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The filter entries of a lister.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class FilteringType {
    private List<FilteringEntryType> filterEntry;

    public List<FilteringEntryType> getFilterEntry() {
        // Created on first read, so no filtering reads as an empty list, and entries are added
        // through the returned list.
        if (filterEntry == null) {
            filterEntry = new ArrayList<>();
        }
        return filterEntry;
    }
}
