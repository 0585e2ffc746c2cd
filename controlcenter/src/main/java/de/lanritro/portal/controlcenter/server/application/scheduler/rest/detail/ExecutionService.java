/*
 * REST endpoints that delete, load, save, export and import scheduler executions, each guarded by
 * a scheduler permission under X4BAM. Every execution belongs to a Job identified by its
 * processdefinition. Saving and importing resolve or create that Job through getJob, and delete
 * and save remove a Job once no execution refers to it any more. fixBackreference links parameters
 * and the schedule part back to their execution before anything is written. All writes run through
 * executeWithinTransaction, which must not be nested, so getJob, with its own transaction, is
 * called outside the others.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.rest.detail;

import com.ibm.icu.impl.InvalidFormatException;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Execution;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Executions;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Job;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Parameter;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Type;
import de.lanritro.portal.controlcenter.server.common.util.JAXBUnmarshaller;
import de.lanritro.portal.controlcenter.server.common.util.StreamUtil;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;

import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.security.auth.Subject;
import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;
import org.quartz.CronExpression;

@Copyright("Copyright \u00a9 by Example Software Vendor. All rights reserved.")
@Path("/execution")
public class ExecutionService extends TransactionService
{
   private static final Logger LOGGER = Logger.getLogger(ExecutionService.class);
   private static final String CONFIRM_HTML = "de/lanritro/portal/controlcenter/server/application/scheduler/detail/confirm.html";
   private static final String FILE = "file_0";
   private static final String ERROR = "Error";
   private static final String ERROR_MESSAGE = "Only one file may be uploaded at the same time.";

   private static final String ID = "id";
   private static final String X4P_LOCALE = "x4p.locale";
   private static final String JOB_QUERY = "Job.findByProcessdefinition";
   private static final String PROCESSDEFINITION = "processdefinition";
   private static final String EXECUTION_FIND_ALL = "Execution.findAll";

   private static final DateTimeFormatter EXPORT_FILENAME_DATETIME = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");

   /**
    * Divides the millisecond time zone offset into minutes for the load header.
    */
   private static final int MILLIS_PER_MINUTE = 60000;

   @POST
   @Path("delete")
   @Produces(MediaType.TEXT_HTML)
   public Response delete(@FormParam("x4pPrimaryKey") List<Long> primaryKeys)
   {
      if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "scheduler",
         "delete"))
      {
         return Response.status(Response.Status.FORBIDDEN).build();
      }
      try
      {
         // All removals and the job cleanup commit together; any exception rolls all of them back.
         executeWithinTransaction(() ->
         {
            Set<Long> jobIds = new HashSet<>();
            for (Long id : primaryKeys)
            {
               Execution execution = getEm().find(Execution.class, id);
               // an execution that is already gone is skipped
               if (execution != null)
               {
                  // Job ids are collected before removal so each job is checked only once, even
                  // when several deleted executions share it.
                  jobIds.add(execution.getJob().getId());
                  getEm().remove(execution);
               }
            }
            // Runs after the removals in the same transaction, so a job whose last execution was
            // just deleted is removed too.
            checkForJobCleanup(jobIds);
            return null;
         });
         return Response.ok(StreamUtil.getInputStream(CONFIRM_HTML)).build();
      }
      catch (IOException e)
      {
         LOGGER.error(e.getMessage(), e);
         return Response.serverError().build();
      }
   }

   /**
    * Removes each given job for which the Execution.findAllJob query returns no rows; it must run
    * inside an active transaction.
    */
   private void checkForJobCleanup(Set<Long> jobIds)
   {
      //delete Job if no Execution exists for that Job
      for (Long jobId : jobIds)
      {
         Query jobQuery = getEm().createNamedQuery("Execution.findAllJob");
         jobQuery.setParameter("jobId", jobId);
         if (jobQuery.getResultList().isEmpty())
         {
            getEm().remove(getEm().find(Job.class, jobId));
         }
      }
   }

   @POST
   @Path("load/{id}")
   @Produces(MediaType.APPLICATION_XML)
   public Response load(@PathParam(ID) Long id)
   {
      if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "scheduler",
         "read"))
      {
         return Response.status(Response.Status.FORBIDDEN).build();
      }
      Execution execution = getEm().find(Execution.class, id);
      return addLoadHeaders(Response.ok(execution)).build();
   }

   private Response.ResponseBuilder addLoadHeaders(Response.ResponseBuilder response)
   {
      // The offset includes daylight saving at the current instant: a server zone one hour ahead
      // of UTC gives 3600000 ms, sent as 60.
      Integer timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
      return response.header("X-X4-timezone-offset", timezoneOffset / MILLIS_PER_MINUTE);
   }

   @POST
   @Path("save")
   @Consumes(MediaType.APPLICATION_XML)
   public Response save(@CookieParam(X4P_LOCALE) String locale, Execution execution)
   {
      // A missing id means a new execution, so the required right is create instead of update.
      String action = execution.getId() == null ? "create" : "update";
      if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "scheduler",
         action))
      {
         return Response.status(Response.Status.FORBIDDEN).build();
      }

      // Trace: if the cron fires only on the 15th and the window runs from the 1st to the 10th,
      // the first firing after validFrom lies past validUntil and the save is rejected. Without
      // validFrom, the next firing is taken after now, but only when validUntil is also empty. A
      // set validUntil with no validFrom is not checked.
      if (Type.CRON == execution.getType())
      {
         try
         {
            CronExpression cron = new CronExpression(execution.getCron().getCronPattern());
            if ((execution.getValidFrom() == null && execution.getValidUntil() == null
                  && cron.getNextValidTimeAfter(new Date()) == null)
                  || (execution.getValidFrom() != null && execution.getValidUntil() == null
                     && cron.getNextValidTimeAfter(execution.getValidFrom()) == null)
                  || (execution.getValidFrom() != null && execution.getValidUntil() != null
                     && (cron.getNextValidTimeAfter(execution.getValidFrom()) == null
                        || cron.getNextValidTimeAfter(execution.getValidFrom()).after(execution.getValidUntil()))))
            {
               return Response.status(Response.Status.BAD_REQUEST).entity("dateMismatchWithCronExpression").build();
            }
         }
         catch (ParseException e)
         {
            return Response.status(Response.Status.BAD_REQUEST).entity("invalidCronExpression").build();
         }
      }
      else if ((Type.INTERVAL == execution.getType() || Type.STARTUP == execution.getType())
               && execution.getValidFrom() != null && execution.getValidUntil() != null
               && execution.getValidUntil().before(new Date()))
      {
         return Response.status(Response.Status.BAD_REQUEST).entity("endDateTimeNeverStarted").build();
      }

      // Order matters: the back references are set before the merge, and the old job id is read
      // before getJob replaces the job.
      fixBackreference(execution);
      Long oldJobId = execution.getJob().getId();
      // getJob commits the looked-up or new job in its own transaction, before the one below
      // starts.
      Job job = getJob(execution.getJob().getProcessdefinition());
      if (job != null)
      {
         execution.setJob(job);
      }
      executeWithinTransaction(() ->
      {
         getEm().merge(execution);
         // If the execution stays with the same job, the query still finds it and the job is kept.
         // If it moved, the old job is removed once it has no executions left.
         if (oldJobId != null)
         {
            checkForJobCleanup(Collections.singleton(oldJobId));
         }
         return null;
      });
      return Response.status(Response.Status.NO_CONTENT).build();
   }

   @GET
   @Path("export")
   @Produces(MediaType.APPLICATION_XML)
   public Response doExport()
   {
      if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "scheduler",
         "list"))
      {
         return Response.status(Response.Status.FORBIDDEN).build();
      }
      TypedQuery<Execution> query = getEm().createNamedQuery(EXECUTION_FIND_ALL, Execution.class);
      List<Execution> result = query.getResultList();
      // Clearing every key lets the file be imported as fresh rows through persist.
      result.forEach(this::removePrimaryKey);
      Executions executions = new Executions();
      executions.setExecutionList(result);
      // The file name carries the server's local time as yyyyMMdd_HHmmss.
      String filename = "scheduler_export_" + EXPORT_FILENAME_DATETIME.format(LocalDateTime.now()) + ".xml";
      return Response.ok(executions).header("Content-Disposition", "attachment; filename=" + filename).build();
   }

   private void removePrimaryKey(Execution execution)
   {
      execution.setId(null);
      execution.getJob().setId(null);
      // Cron and interval are nullable, since only one of them exists for a given type.
      Optional.ofNullable(execution.getCron()).ifPresent(e -> e.setId(null));
      Optional.ofNullable(execution.getInterval()).ifPresent(e -> e.setId(null));
      execution.getParameter().forEach(p -> p.setId(null));
   }

   @POST
   @Path("import")
   @Consumes(MediaType.MULTIPART_FORM_DATA)
   @Produces(MediaType.APPLICATION_XML)
   public Response doImport(MultipartFormDataInput input) throws InvalidFormatException, IOException
   {
      if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "scheduler",
         "create"))
      {
         return Response.status(Response.Status.FORBIDDEN).build();
      }

      Map<String, List<InputPart>> formParts = input.getFormDataMap();
      List<InputPart> fileParts = formParts.get(FILE);

      //Currently we do not allow for multiple uploads in one single request
      if (formParts.size() > 1)
      {
         JAXBElement<String> response = new JAXBElement<>(new QName(ERROR), String.class, ERROR_MESSAGE);
         return Response.status(Response.Status.BAD_REQUEST).entity(response).build();
      }

      // The file is read from the file_0 field and only its first part is used; the stream is
      // closed after the import.
      try (InputStream in = fileParts.stream().findFirst().get().getBody(InputStream.class, null))
      {
         List<Execution> executions = JAXBUnmarshaller.unmarshal(in, Executions.class).getExecutionList();
         // A file with no executions is refused before any job is created.
         if (executions.isEmpty())
         {
            return Response.status(Response.Status.BAD_REQUEST).build();
         }

         prepareImportData(executions);
         saveAll(executions);
      }
      return Response.noContent().build();
   }

   /**
    * Persists all items in one transaction, so either every imported execution is stored or, on
    * failure, none is.
    */
   private void saveAll(List<Execution> executions)
   {
      executeWithinTransaction(() ->
      {
         for (Execution item : executions)
         {
            getEm().persist(item);
         }
         return null;
      });
   }

   /**
    * Jobs are resolved here, each in its own committed transaction, before saveAll runs. Items
    * that share a processdefinition resolve to the job stored by the first of them.
    */
   private void prepareImportData(List<Execution> executions)
   {
      for (Execution item : executions)
      {
         Job job = getJob(item.getJob().getProcessdefinition());
         if (job != null)
         {
            item.setJob(job);
         }
         fixBackreference(item);
      }
   }

   /**
    * Looks up the job by the lowercased processdefinition and reuses the first match, otherwise it
    * builds a new one. For example, Invoice is queried as invoice, and the job found then takes
    * the spelling Invoice. The merged, managed instance is returned, never null.
    */
   private Job getJob(String processdefinition)
   {
      TypedQuery<Job> query = getEm().createNamedQuery(JOB_QUERY, Job.class);
      query.setParameter(PROCESSDEFINITION, processdefinition.toLowerCase());
      List<Job> result = query.getResultList();
      Job job;
      if (!result.isEmpty())
      {
         job = result.get(0);
      }
      else
      {
         job = new Job();
      }
      // the lookup uses the lowercase name, but the processdefinition is saved in its original case
      job.setProcessdefinition(processdefinition);
      return executeWithinTransaction(() -> getEm().merge(job));
   }

   /**
    * Sets the link from each parameter and from the schedule part to this execution, and drops the
    * part that does not fit the type: a CRON execution sent with an interval loses the interval.
    */
   private void fixBackreference(Execution execution)
   {
      for (Parameter item : execution.getParameter())
      {
         item.setExecution(execution);
      }
      if (Type.CRON == execution.getType())
      {
         execution.getCron().setExecution(execution);
         execution.setInterval(null);
      }
      else if (Type.INTERVAL == execution.getType())
      {
         execution.getInterval().setExecution(execution);
         execution.setCron(null);
      }
      //both are not possible for STARTUP
      else
      {
         execution.setInterval(null);
         execution.setCron(null);
      }
   }

}
