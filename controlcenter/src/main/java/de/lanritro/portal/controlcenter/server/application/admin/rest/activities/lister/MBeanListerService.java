/*
 * Serves a REST endpoint that, after a JMX permission check, lists the platform MBeans matching an
 * object name pattern as a one-column, pageable table. getList builds the response, and
 * createDataRows queries the server and turns each name into a row with a locale-bearing detail
 * link. sort and filter then reshape that list before a slice is cut for the requested page. The
 * response carries the request's sorting, filtering and paging settings, and the paging object it
 * holds is then updated with the filtered total and the number of rows actually returned.
 */
package de.lanritro.portal.controlcenter.server.application.admin.rest.activities.lister;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DataRowType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DataRowsType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DatasourceType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.Dir;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FieldDefType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FieldType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FieldsType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilteringType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageRequest;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageResponse;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.SortingType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.Type;
import de.lanritro.portal.controlcenter.server.util.PermissionChecker;

import java.lang.management.ManagementFactory;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.Subject;
import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.log4j.Logger;

/**
 * This rest service provides a list view on registered MBeans.
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
@Path("/admin/lister")
public class MBeanListerService {

    private static final Logger logger = Logger.getLogger(MBeanListerService.class);

    /**
     * The canonical object name is appended to this unencoded, followed by the locale parameter.
     */
    private static final String DETAIL_URI = "/X4ControlCenter/detail/admin/detail.html?namespace=";
    private static final String LOCALE = "&locale=";
    private static final String NAME = "Name";
    private static final String X4ADMIN = "x4admin";
    private static final String DEFAULT_LOCALE = "default";

    /**
     * Get data.
     *
     * POST Request: X4ControlCenter/rest/admin/lister/list/{process}
     *
     * @param cookieLocale the locale from the cookie
     * @param name the object name pattern of the MBeans
     * @param request the page request
     * @return {@link Response}
     */
    @POST
    @Produces(MediaType.APPLICATION_XML)
    @Consumes(MediaType.APPLICATION_XML)
    @Path("list/{process}")
    public Response getList(@CookieParam("x4p.locale") String cookieLocale,
            @PathParam("process") String name, PageRequest request) 
    {
        // The check uses the Subject of the current access control context and rejects the call
        // with 403 before the request body is read.
        if (!PermissionChecker.hasPermission(Subject.getSubject(AccessController.getContext()), "X4BAM", "jmx")) {
            return Response.status(Status.FORBIDDEN).build();
        }

        final PageResponse response = new PageResponse();
        response.setSorting(request.getSorting());
        response.setFiltering(request.getFiltering());
        response.setDataSource(createDataSource());
        response.setPaging(request.getPaging());

        // A missing or blank cookie becomes "default", and " de " becomes "de".
        final String locale = Optional.ofNullable(cookieLocale)
                .map(String::trim)
                .filter(not(String::isEmpty))
                .orElse(DEFAULT_LOCALE);

        // An invalid pattern or a failed query gives an empty list, which produces a total of 0
        // and an empty page.
        List<DataRowType> dataRows = createDataRows(name, locale);

        //Start: Sorting and filtering
        dataRows = sort(dataRows, response.getSorting());
        // Filtering runs before the total is counted, so totalRows reflects only the matching
        // rows.
        dataRows = filter(dataRows, response.getFiltering());

        response.getPaging().setTotalRows(dataRows.size());

        // A start past the row count gives an empty page.
        final int start = Math.min(response.getPaging().getStartRow(), dataRows.size());
        // Example: start 20, size 10 and 25 rows gives end 25 after the clamp below.
        int end = response.getPaging().getStartRow() + response.getPaging().getSize();

        // With 25 rows, start 20 and size 10, end is 30 and is cut to 25, so subList returns rows
        // 20 to 24.
        if (end >= dataRows.size()) {
            end = dataRows.size();
        }
        //End: Sorting and filtering

        DataRowsType dataRow = new DataRowsType();
        response.setDataRows(dataRow);

        // start and end are both at most the row count, and end is at least start whenever start
        // was clamped, because end is then at least the count.
        response.getDataRows().getDataRow().addAll(dataRows.subList(start, end));
        
        // The size reports the rows actually sent, so it is 5 in the example above, not the
        // requested 10.
        response.getPaging().setSize(response.getDataRows().getDataRow().size());

        return Response.ok(response).build();
    }

    /**
     * Negates a predicate so that Optional.filter can drop empty strings.
     */
    private Predicate<String> not(Predicate<String> predicate) {
        return predicate.negate();
    }

    /**
     * Only the first filter entry's string filter is used, and it is matched as a substring of
     * each row's first field, the canonical name. Rows that fail are removed in place from the
     * given list. For example, "type=memory" keeps "java.lang:type=Memory".
     */
    private List<DataRowType> filter(List<DataRowType> dataRows, FilteringType filter) {
        if (filter != null && filter.getFilterEntry().size() > 0) {
            final String stringFilter = filter.getFilterEntry().get(0).getStringFilter().getValue();

            Iterator<DataRowType> iterator = dataRows.iterator();

            while (iterator.hasNext()) {
                final DataRowType row = iterator.next();

                // Upper-casing both sides makes the match ignore letter case.
                if (!row.getField().get(0).getValue().toUpperCase().contains(stringFilter.toUpperCase())) {
                    iterator.remove();
                }
            }

        }

        return dataRows;
    }

    /**
     * The rows come in name order, the only column, so a descending request reverses them.
     */
    private List<DataRowType> sort(List<DataRowType> dataRows, SortingType sorting) {
        // An ascending sort direction or a missing sort field leaves the list in its name order.
        if (sorting != null && sorting.getSortField() != null) {
            if (sorting.getSortField().getDir() == Dir.DESC) {
                Collections.reverse(dataRows);
            }
        }

        return dataRows;
    }

    /**
     * The pattern may contain wildcards, such as "java.lang:*", and the null query expression adds
     * no further condition beyond the name. Any exception, including a malformed pattern, is
     * logged and gives an empty list.
     */
    private List<DataRowType> createDataRows(String name, String locale) {
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName objectName = new ObjectName(name);

            // The query result is a set, so the rows are put in the order of their canonical name.
            return server.queryNames(objectName, null).stream()
                    .sorted(Comparator.comparing(ObjectName::getCanonicalName))
                    .map(createDataRow(locale)).
                    collect(Collectors.toList());
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);

            return new ArrayList<>();
        }
    }

    /**
     * Binds the locale so the stream can map each name with a one-argument function.
     */
    private Function<ObjectName, DataRowType> createDataRow(String locale) {
        return n -> createDataRow(n, locale);
    }

    /**
     * Builds one row holding a single "Name" field with the canonical name, where keys are sorted,
     * so "type=A,name=B" reads "name=B,type=A". The detail link for "java.lang:type=Memory" with
     * locale "de" ends in "namespace=java.lang:type=Memory&locale=de".
     */
    private DataRowType createDataRow(ObjectName name, String locale) {
        DataRowType row = new DataRowType();

        List<FieldType> fields = new ArrayList<>();

        FieldType field = new FieldType();
        field.setId(NAME);
        field.setValue(name.getCanonicalName());
        fields.add(field);

        row.getField().addAll(fields);
        row.setDetailUri(DETAIL_URI + name.getCanonicalName() + LOCALE + locale);

        return row;
    }

    /**
     * The id and source are both "x4admin", and the data source declares the single column that
     * every row fills.
     */
    private DatasourceType createDataSource() {
        DatasourceType ds = new DatasourceType();
        ds.setId(X4ADMIN);
        ds.setSource(X4ADMIN);
        FieldsType fielddefinition = new FieldsType();
        ds.setFieldDefinitions(fielddefinition);
        ds.getFieldDefinitions().getFieldDef().addAll(createFieldDefinitions());

        return ds;
    }

    /**
     * The id "Name" matches the field id set in createDataRow, so the client can bind the column
     * to the row values.
     */
    private List<FieldDefType> createFieldDefinitions() {
        List<FieldDefType> fieldDefs = new ArrayList<>();

        FieldDefType name = new FieldDefType();
        name.setLength(100);
        name.setId(NAME);
        name.setType(Type.STRING);
        fieldDefs.add(name);

        return fieldDefs;
    }
}
