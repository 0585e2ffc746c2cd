/*
 * Defines a lister's data: an id, a source string and the field definitions that give the columns.
 * The page response embeds it so the client knows how to read the rows.
 */
package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The definition of a lister's data: its id, source and field definitions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class DatasourceType {
    /**
     * The id is a plain string, and nothing here checks it for uniqueness or null.
     */
    private String id;
    private String source;
    /**
     * Unlike the list getters elsewhere, this returns null until it is set. Callers need the field
     * definitions to match each row's field values to a column by id.
     */
    private FieldsType fieldDefinitions;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public FieldsType getFieldDefinitions() {
        return fieldDefinitions;
    }

    public void setFieldDefinitions(FieldsType fieldDefinitions) {
        this.fieldDefinitions = fieldDefinitions;
    }
}
