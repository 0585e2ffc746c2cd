/*
 * JAXB wrapper rather than an entity: it marshals the list as an executions root element with one
 * execution child per entry.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.model;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The executions of an export or import file.
 */
@Copyright("Copyright © by Example Vendor. All rights reserved.")
@XmlRootElement(name = "executions")
@XmlAccessorType(XmlAccessType.FIELD)
public class Executions {

    @XmlElement(name = "execution")
    private List<Execution> executionList = new ArrayList<>();

    public List<Execution> getExecutionList() {
        return executionList;
    }

    /**
     * Replaces the list wholesale; a null list marshals as no execution elements at all.
     */
    public void setExecutionList(List<Execution> executionList) {
        this.executionList = executionList;
    }
}
