/*
 * Describes one node of a navigator tree: its id, name, kind, URLs for icon, content and button,
 * content type, a default flag and its child nodes. Children are of this same type, so the tree
 * nests to any depth. It is bound to XML field by field.
 */
package de.lanritro.portal.base.shared.jaxb.entities.navigator;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A node of a navigator tree with its child nodes; the name is translated by its id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class NavigatorNodeType {
    private String nodeId;
    private String nodeName;
    /**
     * The kind is ROOT, NODE or LEAF. Nothing here stops a LEAF from holding children.
     */
    private NodeType nodeType;
    private String nodeIconUrl;
    /**
     * The URL strings are stored as given and may be null.
     */
    private String nodeContentUrl;
    private String nodeButtonUrl;
    /**
     * The only constant shown is LISTER_DETAIL, and a null value means no content type was given.
     */
    private ContentType contentType;
    /**
     * The default flag is boxed, so it can be null as well as true or false. Nothing here ensures
     * that only one node in the tree is the default.
     */
    private Boolean isDefaultNode;
    private List<NavigatorNodeType> navigatorNode;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(NodeType nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeIconUrl() {
        return nodeIconUrl;
    }

    public void setNodeIconUrl(String nodeIconUrl) {
        this.nodeIconUrl = nodeIconUrl;
    }

    public String getNodeContentUrl() {
        return nodeContentUrl;
    }

    public void setNodeContentUrl(String nodeContentUrl) {
        this.nodeContentUrl = nodeContentUrl;
    }

    public String getNodeButtonUrl() {
        return nodeButtonUrl;
    }

    public void setNodeButtonUrl(String nodeButtonUrl) {
        this.nodeButtonUrl = nodeButtonUrl;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public Boolean getIsDefaultNode() {
        return isDefaultNode;
    }

    public void setIsDefaultNode(Boolean isDefaultNode) {
        this.isDefaultNode = isDefaultNode;
    }

    /**
     * Creating the child list on first read gives leaves an empty list, so a recursive walk can
     * loop over children without a null check.
     */
    public List<NavigatorNodeType> getNavigatorNode() {
        if (navigatorNode == null) {
            navigatorNode = new ArrayList<>();
        }
        return navigatorNode;
    }
}
