/*
 * JPA entity naming the process definition that executions refer to; many Execution rows point at
 * one Job through JOB_ID. The named query lowercases only the stored column. A caller that passes
 * a mixed-case parameter therefore never matches, while a lowercased one matches stored values in
 * any case.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.model;

import de.lanritro.Copyright;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The process definition that executions start; shared by all its executions.
 */
@Copyright("Copyright © by Example Vendor. All rights reserved.")
@Entity
@Table(name = "X4P_SCHED_JOB")
// the parameter is given in lower case
@NamedQuery(name = "Job.findByProcessdefinition", query = "select j from Job j where lower(j.processdefinition) = :processdefinition")
@XmlAccessorType(XmlAccessType.FIELD)
public class Job {

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    private Long id;

    private String processdefinition;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProcessdefinition() {
        return processdefinition;
    }

    public void setProcessdefinition(String processdefinition) {
        this.processdefinition = processdefinition;
    }
}
