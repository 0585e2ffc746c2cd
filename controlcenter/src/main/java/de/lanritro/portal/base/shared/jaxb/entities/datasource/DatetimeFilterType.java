/*
 * Filters a date field by a range with an optional lower and upper bound. The target field comes
 * from the inherited id.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A filter on a date field; either bound may be missing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class DatetimeFilterType extends FilterType {
    /**
     * Either bound may be null, which leaves that side of the range open. Nothing here checks that
     * min is not after max.
     */
    private Date min;
    private Date max;

    public Date getMin() {
        return min;
    }

    public void setMin(Date min) {
        this.min = min;
    }

    public Date getMax() {
        return max;
    }

    public void setMax(Date max) {
        this.max = max;
    }
}
