/*
 * Filters on a boolean field; the field it applies to is identified by the id inherited from the
 * base filter.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A filter on a boolean field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class BooleanFilterType extends FilterType {
    /**
     * The value is boxed so it can be null as well as true or false.
     */
    private Boolean value;

    /**
     * Callers that unbox this value must check it for null first.
     */
    public Boolean isValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }
}
