/*
 * Holds the data source's field definitions as a list whose order is the column order.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The field definitions of a data source, in column order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class FieldsType {
    private List<FieldDefType> fieldDef;

    public List<FieldDefType> getFieldDef() {
        // Created on first read, so callers never get null. Adding or reordering entries through
        // the returned list changes the columns directly.
        if (fieldDef == null) {
            fieldDef = new ArrayList<>();
        }
        return fieldDef;
    }
}
