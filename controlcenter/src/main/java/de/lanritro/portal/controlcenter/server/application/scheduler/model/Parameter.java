/*
 * JPA entity for one name and value of an execution. It is the owning side of the execution's
 * parameter list, so its EXECUTION_ID column is the only link, and setExecution must be called
 * before the cascade from Execution persists it. The back reference is hidden from XML so that
 * marshalling does not recurse.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.model;

import de.lanritro.Copyright;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A named value handed to the job when the execution starts it.
 */
@Copyright("Copyright © by Example Vendor. All rights reserved.")
@Entity
@Table(name = "X4P_SCHED_PARAMETER")
@XmlAccessorType(XmlAccessType.FIELD)
public class Parameter {

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    private Long id;

    private String name;

    // VALUE is an SQL keyword
    @Column(name = "PARAM_VALUE")
    private String value;

    @ManyToOne
    @JoinColumn(name = "EXECUTION_ID")
    @XmlTransient
    private Execution execution;

    public void setId(Long id) {
        this.id = id;
    }

    public void setExecution(Execution execution) {
        this.execution = execution;
    }
}
