package de.lanritro.portal.base.shared.jaxb.entities.datasource;

import de.lanritro.Copyright;

/**
 * What a double click on a lister row does.
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public enum DblClkType {
    /**
     * Only constant; JAXB maps it by name, so renaming changes the XML.
     */
    DISABLED
}
