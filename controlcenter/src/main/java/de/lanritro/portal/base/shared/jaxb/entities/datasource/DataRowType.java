/*
 * Describes one lister row: its field values plus the URI of its detail and what a double click
 * does. It is bound to XML field by field.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A lister row: its fields and the link to its detail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class DataRowType {
    /**
     * The detail URI is an unchecked string and may be null when the row has no detail.
     */
    private String detailUri;
    /**
     * The only constant shown for this enum is DISABLED, and a null value means none was given.
     */
    private DblClkType dblClkType;
    private List<FieldType> field;

    public String getDetailUri() {
        return detailUri;
    }

    public void setDetailUri(String detailUri) {
        this.detailUri = detailUri;
    }

    public DblClkType getDblClkType() {
        return dblClkType;
    }

    public void setDblClkType(DblClkType dblClkType) {
        this.dblClkType = dblClkType;
    }

    /**
     * The getter creates the list on first read, so a row without fields yields an empty list.
     * Fields are added through the returned list, because there is no setter.
     */
    public List<FieldType> getField() {
        if (field == null) {
            field = new ArrayList<>();
        }
        return field;
    }
}
