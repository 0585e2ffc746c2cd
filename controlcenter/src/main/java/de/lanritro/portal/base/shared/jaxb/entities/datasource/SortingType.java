/*
 * Describes the sorting of a lister as one optional sort field, not a list, so only a single sort
 * key can be expressed.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The sorting of a lister.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class SortingType {
    /**
     * It is null when nothing is sorted.
     */
    private SortFieldType sortField;

    public SortFieldType getSortField() {
        return sortField;
    }

    public void setSortField(SortFieldType sortField) {
        this.sortField = sortField;
    }
}
