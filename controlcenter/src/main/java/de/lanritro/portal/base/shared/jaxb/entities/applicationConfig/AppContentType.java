package de.lanritro.portal.base.shared.jaxb.entities.applicationConfig;

import de.lanritro.Copyright;

/**
 * How the content of an application is shown: in the navigator or as an external link.
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public enum AppContentType {
    /**
     * NAVIGATOR shows the content in the navigator; EXTERNAL_LINK shows it as an external link.
     */
    NAVIGATOR, EXTERNAL_LINK
}
