/*
 * Persistent and XML-mapped plan for running a Job: a name, an active flag, a Type, a validity
 * window, a Cron and an Interval reference, and the Parameters handed over. Execution owns the
 * join columns to its Cron and Interval and cascades every operation to them and to its
 * parameters. Saving or deleting an execution therefore saves or deletes those rows too, while the
 * Job is only referenced. The named queries load all executions, or those whose job has a given
 * id.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.model;

import de.lanritro.Copyright;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One planned execution of a job: when (type with its cron or interval, validity) and with
 * which parameters.
 */
@Copyright("Copyright © by Example Vendor. All rights reserved.")
@Entity
@Table(name = "X4P_SCHED_EXECUTION")
@NamedQueries({
        // Neither query orders its rows, so callers get them in the database's order; findAllJob
        // takes the parameter jobId.
        @NamedQuery(name = "Execution.findAll", query = "select e from Execution e"),
        @NamedQuery(name = "Execution.findAllJob", query = "select e from Execution e where e.job.id = :jobId") })
@XmlRootElement(name = "execution")
@XmlAccessorType(XmlAccessType.FIELD)
public class Execution {

    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    private Long id;

    private String name;

    private Boolean active;

    // Stored as the constant's name, so renaming a Type constant strands rows already saved, while
    // reordering the constants is harmless.
    @Enumerated(EnumType.STRING)
    private Type type;

    // TIMESTAMP keeps the date and the time of day for both bounds.
    @Temporal(TemporalType.TIMESTAMP)
    private Date validFrom;

    @Temporal(TemporalType.TIMESTAMP)
    private Date validUntil;

    // optional = false means an execution cannot be stored without a job. The job is not cascaded,
    // so it has to be managed already when the execution is persisted.
    @ManyToOne(optional = false)
    @JoinColumn(name = "JOB_ID")
    private Job job;

    // Cascade ALL with orphanRemoval ties the cron's lifetime to this execution.
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "CRON_ID")
    private Cron cron;

    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "INTERVAL_ID")
    private Interval interval;

    // Loaded eagerly so the parameters are present when the execution is marshalled after its
    // persistence context is gone. Parameter.execution owns the link, so a parameter whose
    // setExecution was not called gets an empty EXECUTION_ID.
    @OneToMany(mappedBy = "execution", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    private List<Parameter> parameter = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public Boolean getActive() {
        return active;
    }

    public Type getType() {
        return type;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public Date getValidUntil() {
        return validUntil;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public Cron getCron() {
        return cron;
    }

    // Sets only the owning side; Cron.setExecution keeps the in-memory back reference in step.
    // Replacing the cron of a managed execution deletes the old row through orphanRemoval.
    public void setCron(Cron cron) {
        this.cron = cron;
    }

    public Interval getInterval() {
        return interval;
    }

    public void setInterval(Interval interval) {
        this.interval = interval;
    }

    // Returns the live list, so additions are persisted with the execution, but each added
    // Parameter still needs setExecution(this).
    public List<Parameter> getParameter() {
        return parameter;
    }
}
