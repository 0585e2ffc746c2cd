package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

/**
 * The sort direction; the name is used as is in the order by clause.
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public enum Dir {
    /**
     * JAXB also maps these by name, so renaming one changes its XML value.
     */
    ASC, DESC
}
