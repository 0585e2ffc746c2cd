/*
 * Filters an enum field by a list of selected items, each of which carries its own id.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A filter on an enum field: the selected items.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class EnumFilterType extends FilterType {
    private List<EnumFilterItemType> enumFilterItem;

    public List<EnumFilterItemType> getEnumFilterItem() {
        // Created on first read, so a filter with no selected items yields an empty list, not
        // null.
        if (enumFilterItem == null) {
            enumFilterItem = new ArrayList<>();
        }
        return enumFilterItem;
    }
}
