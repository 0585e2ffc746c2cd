/*
 * JAXB bean for the action bar buttons, bound by field access, so the list field maps to the
 * repeated button elements.
 */
package de.lanritro.portal.base.shared.jaxb.entities.actionbar;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The buttons of an action bar.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "actionButtonConfig")
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ActionButtonConfig {
    private List<ButtonType> button;

    public List<ButtonType> getButton() {
        // Created lazily, so callers always get a list they can add to, even when no button
        // element was read.
        if (button == null) {
            button = new ArrayList<>();
        }
        return button;
    }
}
