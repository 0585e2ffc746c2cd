/*
 * Serves one page of scheduler executions for the lister view. After a permission check, the
 * optional processdefinition and type query parameters choose the data source description and are
 * appended as extra filters to the client's PageRequest. That same request then drives a count
 * query for the total and a paged select query, whose entities the converter turns into data rows.
 * The response echoes the request's filtering, paging and sorting settings.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.rest.activities.lister;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DataRowType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DataRowsType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DatasourceType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.EnumFilterItemType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.EnumFilterType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilteringEntryType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageRequest;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageResponse;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.StringFilterType;
import de.lanritro.portal.controlcenter.server.application.scheduler.converter.ListerConverter;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Execution;
import de.lanritro.portal.controlcenter.server.application.scheduler.query.QueryBuilder;
import de.lanritro.portal.controlcenter.server.application.scheduler.rest.detail.TransactionService;
import de.lanritro.portal.controlcenter.server.common.config.DataSources;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.security.AccessController;
import java.util.List;

import javax.persistence.TypedQuery;
import javax.security.auth.Subject;
import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Copyright("Copyright \u00a9 by Example Software Vendor. All rights reserved.")
@Path("/scheduler/lister")
public class ExecutionListerService extends TransactionService
{
   private static final String X4P_LOCALE = "x4p.locale";
   private static final String PROCESSDEFINITION = "processdefinition";
   private static final String TYPE = "type";

   /**
    * Shared by every call on this instance. getList sets the locale on it before getResultList
    * converts rows, so the locale must be set first.
    */
   private final ListerConverter converter = new ListerConverter();

   @POST
   @Produces(MediaType.TEXT_XML)
   @Consumes(MediaType.APPLICATION_XML)
   @Path("list")
   public Response getList(@CookieParam(X4P_LOCALE) String locale, @QueryParam(PROCESSDEFINITION) String processdefinition,
      @QueryParam(TYPE) String type, PageRequest request)
   {
      // Users without the scheduler right under X4BAM get 403 before any query runs.
      if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "scheduler"))
      {
         return Response.status(Response.Status.FORBIDDEN).build();
      }
      converter.setLocale(locale);
      PageResponse response = createPageResponse(request);
      response.setDataSource(getDataSource(processdefinition, type, locale));
      // These filters are appended to those the client sent, so they narrow the result further.
      // They must be in place before both queries below.
      if (notEmpty(processdefinition))
      {
         addProcessdefinitionFilter(request, processdefinition);
      }
      if (notEmpty(type))
      {
         addTypeFilter(request, type);
      }
      // The total counts every matching row, not just this page, so the client can compute the
      // page count.
      response.getPaging().setTotalRows(countEntries(request));
      List<DataRowType> result = getResultList(request);
      response.getDataRows().getDataRow().addAll(result);
      return Response.ok(response).build();
   }

   /**
    * Picks one of four descriptions by which parameters are non-empty. For example, type alone
    * gives EXECUTION_TYPE_FILTERED, and neither gives the plain EXECUTION source.
    */
   private DatasourceType getDataSource(String processdefinition, String type, String locale)
   {
      if (notEmpty(processdefinition) && notEmpty(type))
      {
         return DataSources.EXECUTION_PROCESSDEFINITION_TYPE_FILTERED.get(locale);
      }
      else if (notEmpty(processdefinition))
      {
         return DataSources.EXECUTION_PROCESSDEFINITION_FILTERED.get(locale);
      }
      else if (notEmpty(type))
      {
         return DataSources.EXECUTION_TYPE_FILTERED.get(locale);
      }
      else
      {
         return DataSources.EXECUTION.get(locale);
      }
   }

   private boolean notEmpty(String value)
   {
      return value != null && !value.isEmpty();
   }

   /**
    * Adds a string filter with id processdefinition and the given value, in the same shape as a
    * filter sent by the client.
    */
   private void addProcessdefinitionFilter(PageRequest request, String processdefinition)
   {
      StringFilterType filter = new StringFilterType();
      filter.setId(PROCESSDEFINITION);
      filter.setValue(processdefinition);
      FilteringEntryType filteringEntry = new FilteringEntryType();
      filteringEntry.setStringFilter(filter);
      request.getFiltering().getFilterEntry().add(filteringEntry);
   }

   /**
    * Adds an enum filter with id type that holds the given type as its only item.
    */
   private void addTypeFilter(PageRequest request, String type)
   {
      EnumFilterType filter = new EnumFilterType();
      filter.setId(TYPE);
      EnumFilterItemType item = new EnumFilterItemType();
      item.setId(type);
      filter.getEnumFilterItem().add(item );
      FilteringEntryType filteringEntry = new FilteringEntryType();
      filteringEntry.setEnumFilter(filter);
      request.getFiltering().getFilterEntry().add(filteringEntry);
   }

   /**
    * The data row list starts empty and is filled later by getList.
    */
   private PageResponse createPageResponse(PageRequest request)
   {
      PageResponse response = new PageResponse();
      response.setFiltering(request.getFiltering());
      response.setPaging(request.getPaging());
      response.setSorting(request.getSorting());
      response.setDataRows(new DataRowsType());
      return response;
   }

   /**
    * Count query over the same filters; intValue wraps totals above Integer.MAX_VALUE.
    */
   private Integer countEntries(PageRequest request)
   {
      QueryBuilder builder = new QueryBuilder(getEm(), request);
      TypedQuery<Long> query = builder.createCountQuery();
      Long countResult = query.getSingleResult();
      return countResult.intValue();
   }

   private List<DataRowType> getResultList(PageRequest request)
   {
      QueryBuilder builder = new QueryBuilder(getEm(), request);
      TypedQuery<Execution> query = builder.createSelectQuery();
      // startRow is the offset and size the page length: startRow 40 with size 20 returns the 41st
      // to 60th matching executions.
      query.setFirstResult(request.getPaging().getStartRow());
      query.setMaxResults(request.getPaging().getSize());
      List<Execution> result = query.getResultList();
      return converter.convert(result);
   }

}
