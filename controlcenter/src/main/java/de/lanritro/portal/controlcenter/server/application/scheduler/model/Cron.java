/*
 * JPA entity that stores the cron pattern of one execution in its own table, with an id drawn from
 * a database sequence. It is the inverse side (mappedBy "cron") of a one-to-one, so the CRON_ID
 * column lives on Execution. The back reference is left out of XML so that marshalling an
 * execution does not recurse.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.model;

import de.lanritro.Copyright;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The cron expression of an execution of type CRON.
 */
@Copyright("Copyright © by Example Vendor. All rights reserved.")
@Entity
@Table(name = "X4P_SCHED_CRON")
@XmlAccessorType(XmlAccessType.FIELD)
public class Cron {

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    private Long id;

    private String cronPattern;

    @OneToOne(mappedBy = "cron")
    @XmlTransient
    private Execution execution;

    public void setId(Long id) {
        this.id = id;
    }

    public String getCronPattern() {
        return cronPattern;
    }

    public void setExecution(Execution execution) {
        this.execution = execution;
    }
}
