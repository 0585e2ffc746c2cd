package de.lanritro.portal.base.shared.jaxb.entities.actionbar;

import de.lanritro.Copyright;

/**
 * The HTTP method an action button calls its process URL with.
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public enum ActionType {
    /**
     * The only two methods a button can call its process URL with.
     */
    GET, POST
}
