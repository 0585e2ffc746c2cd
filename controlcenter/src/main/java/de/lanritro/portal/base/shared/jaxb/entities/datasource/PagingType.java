/*
 * Describes lister paging as a first row, a page size and a total row count, bound to XML field by
 * field.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The paging of a lister: first row, page size and the total number of rows.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class PagingType {
    /**
     * Primitive ints default to 0 when absent, so a missing value cannot be told apart from an
     * explicit 0.
     */
    private int startRow;
    private int size;
    /**
     * A response fills in the total so the client can work out the page count, for example 95 rows
     * at size 10 make 10 pages.
     */
    private int totalRows;

    public int getStartRow() {
        return startRow;
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }
}
