/*
 * JPA entity for the repetition count and Unit of an execution, stored in its own table with a
 * sequence id. Like Cron, it is the inverse side of a one-to-one whose INTERVAL_ID column sits on
 * Execution. The back reference is excluded from XML so that marshalling does not loop.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.model;

import de.lanritro.Copyright;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The repetition of an execution of type INTERVAL: every interval units.
 */
@Copyright("Copyright © by Example Vendor. All rights reserved.")
@Entity
@Table(name = "X4P_SCHED_INTERVAL")
@XmlAccessorType(XmlAccessType.FIELD)
public class Interval {

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    private Long id;

    // INTERVAL is an SQL keyword
    @Column(name = "INTERVAL_COUNT")
    private Integer interval;

    /**
     * Stored by constant name, so renaming a Unit constant strands rows already saved.
     */
    @Enumerated(EnumType.STRING)
    private Unit unit;

    @OneToOne(mappedBy = "interval")
    @XmlTransient
    private Execution execution;

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getInterval() {
        return interval;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setExecution(Execution execution) {
        this.execution = execution;
    }
}
