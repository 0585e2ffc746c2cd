/*
 * Names the field a lister is sorted by and the direction. The id refers to a field definition id.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The field a lister is sorted by and the direction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class SortFieldType {
    private String id;
    /**
     * The direction is ASC or DESC, or null when unset. Callers must handle null before using it.
     */
    private Dir dir;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Dir getDir() {
        return dir;
    }

    public void setDir(Dir dir) {
        this.dir = dir;
    }
}
