package de.lanritro.portal.base.shared.jaxb.entities.navigator;

import de.lanritro.Copyright;

/**
 * The kind of a navigator node: the invisible root, a node with children or a leaf.
 */
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public enum NodeType {
    /**
     * JAXB writes and reads these by name, so renaming one changes the XML.
     */
    ROOT, NODE, LEAF
}
