package de.lanritro.portal.base.shared.jaxb.entities.applicationConfig;

import de.lanritro.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The external links; the control center configures none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class ExternalLinksType {
}
