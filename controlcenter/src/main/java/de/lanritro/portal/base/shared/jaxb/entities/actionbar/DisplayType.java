package de.lanritro.portal.base.shared.jaxb.entities.actionbar;

import de.lanritro.Copyright;

/**
 * How the answer of an action button is shown.
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public enum DisplayType {
    /**
     * The only value: the answer is offered as a download.
     */
    DOWNLOAD
}
