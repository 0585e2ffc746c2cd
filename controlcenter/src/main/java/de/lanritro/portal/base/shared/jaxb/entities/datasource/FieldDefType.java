/*
 * Defines one lister column: an id, a display name, a value type and an optional length, bound to
 * XML field by field. The data source holds these in column order.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The definition of a lister field; the display name is translated by its id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class FieldDefType {
    /**
     * Row values point back to this id through their own field id.
     */
    private String id;
    private String displayName;
    /**
     * The only constant shown for this enum is STRING, and the field is null if unset.
     */
    private Type type;
    /**
     * The length is boxed so it can be missing (null) rather than defaulting to 0. Callers must
     * check it for null before unboxing.
     */
    private Integer length;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }
}
