package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

/**
 * The value type of a lister field.
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public enum Type {
    /**
     * Only constant; JAXB reads and writes it by name.
     */
    STRING
}
