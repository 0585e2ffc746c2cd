package de.lanritro.portal.base.shared.jaxb.entities.navigator;

import de.lanritro.Copyright;

/**
 * The kind of content a navigator node opens.
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public enum ContentType {
    /**
     * Only constant; JAXB maps it by name, so renaming changes the XML.
     */
    LISTER_DETAIL
}
