/*
 * Is the root XML element "pageResponse" that answers a page request. It carries the data source
 * definition, the rows and the paging, sorting and filtering the page was built with. A client
 * reads the column layout from the data source and matches each row's field ids against it.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One page of a lister: the data source definition, the rows and the paging, sorting and filtering they were made with.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "pageResponse")
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class PageResponse {
    /**
     * The field definitions in here tell the client how to label and type the values in each data
     * row.
     */
    private DatasourceType dataSource;
    /**
     * This is the same paging type as in the request, so the response can return the total row
     * count next to the start and size.
     */
    private PagingType paging;
    private SortingType sorting;
    private FilteringType filtering;
    /**
     * It stays null until set. The row list inside it is created lazily, but this holder itself is
     * not.
     */
    private DataRowsType dataRows;

    public DatasourceType getDataSource() {
        return dataSource;
    }

    public void setDataSource(DatasourceType dataSource) {
        this.dataSource = dataSource;
    }

    public PagingType getPaging() {
        return paging;
    }

    public void setPaging(PagingType paging) {
        this.paging = paging;
    }

    public SortingType getSorting() {
        return sorting;
    }

    public void setSorting(SortingType sorting) {
        this.sorting = sorting;
    }

    public FilteringType getFiltering() {
        return filtering;
    }

    public void setFiltering(FilteringType filtering) {
        this.filtering = filtering;
    }

    public DataRowsType getDataRows() {
        return dataRows;
    }

    public void setDataRows(DataRowsType dataRows) {
        this.dataRows = dataRows;
    }
}
