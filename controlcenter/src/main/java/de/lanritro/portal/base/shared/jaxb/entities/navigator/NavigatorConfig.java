/*
 * Is the root XML element "navigatorConfig", naming one navigator tree by its id and holding its
 * single root node. The rest of the tree hangs off that node's child list.
 */
package de.lanritro.portal.base.shared.jaxb.entities.navigator;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A navigator tree: its id and its root node.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "navigatorConfig")
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class NavigatorConfig {
    /**
     * The navigator id is a plain string that nothing here validates.
     */
    private String navigatorId;
    /**
     * The whole tree is reached through this one node, and it is null until set.
     */
    private NavigatorNodeType navigatorNode;

    public String getNavigatorId() {
        return navigatorId;
    }

    public void setNavigatorId(String navigatorId) {
        this.navigatorId = navigatorId;
    }

    public NavigatorNodeType getNavigatorNode() {
        return navigatorNode;
    }

    public void setNavigatorNode(NavigatorNodeType navigatorNode) {
        this.navigatorNode = navigatorNode;
    }
}
