/*
 * JAXB bean for one action bar button, bound by field access, so each field maps to a child
 * element of the same name and the accessors stay plain.
 */
package de.lanritro.portal.base.shared.jaxb.entities.actionbar;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * An action bar button; the display name is translated by its id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ButtonType {
    private String buttonId;
    private String displayName;
    /**
     * Read as plain text; nothing here checks that it forms a URL.
     */
    private String processURL;
    private String iconURL;
    /**
     * A Boolean rather than a boolean, so a missing element stays null and can be told apart from
     * false.
     */
    private Boolean selectionNeeded;
    /**
     * Null when the element is missing; DOWNLOAD is the only constant DisplayType defines.
     */
    private DisplayType displayType;
    /**
     * HTTP method for the process URL; null when absent, since nothing here supplies a default.
     */
    private ActionType actionType;

    public String getButtonId() {
        return buttonId;
    }

    public void setButtonId(String buttonId) {
        this.buttonId = buttonId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProcessURL() {
        return processURL;
    }

    public void setProcessURL(String processURL) {
        this.processURL = processURL;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public Boolean getSelectionNeeded() {
        return selectionNeeded;
    }

    public void setSelectionNeeded(Boolean selectionNeeded) {
        this.selectionNeeded = selectionNeeded;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }
}
