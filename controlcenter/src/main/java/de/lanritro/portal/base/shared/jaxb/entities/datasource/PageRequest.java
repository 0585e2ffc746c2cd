/*
 * Is the root XML element "pageRequest" that a lister sends for one page, combining paging,
 * sorting and filtering settings. Each part is a separate object, and any of them may be null if
 * it is left out.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The request of a lister for one page: paging, sorting and filtering.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "pageRequest")
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class PageRequest {
    /**
     * The page size and start row come from here. A null value means the request gave no paging at
     * all.
     */
    private PagingType paging;
    /**
     * It holds a single sort field, or it is null for no sorting.
     */
    private SortingType sorting;
    /**
     * These getters return null when unset, unlike the lazily created lists inside the filtering
     * object.
     */
    private FilteringType filtering;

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
}
