/*
 * Holds the rows of one lister page as a list, bound to XML field by field. The page response
 * carries this list.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The rows of a lister page.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class DataRowsType {
    private List<DataRowType> dataRow;

    public List<DataRowType> getDataRow() {
        // Created on first read, so a page with no rows reads as an empty list, not null.
        if (dataRow == null) {
            dataRow = new ArrayList<>();
        }
        return dataRow;
    }
}
