/*
 * Turns a list of operations and a paging request into one page of data rows. The response first
 * copies the request's filtering, sorting and paging. Operations passing every filter entry are
 * then sorted, the total is recorded before paging, and only the requested window becomes rows.
 * Filter and sort ids are resolved as Field constant names.
 */
package de.lanritro.portal.controlcenter.server.application.services.rest.activities.lister;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DataRowType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DataRowsType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DblClkType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FieldType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilterType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilteringEntryType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageRequest;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageResponse;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.SortFieldType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.StringFilterType;
import de.lanritro.portal.controlcenter.server.application.services.model.Operation;
import de.lanritro.portal.controlcenter.server.common.config.DataSources;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public class PageResponseBuilder {

   /**
    * The operation id and locale are appended to this prefix in createDataRow.
    */
   private static final String DETAIL_URI = "/X4ControlCenter/detail/services/detail.html?x4pPrimaryKey=";
   private static final String LOCALE_PARAMETER = "&locale=";

   private final List<Operation> operations;
   private final PageRequest request;
   private final String locale;

   public PageResponseBuilder(List<Operation> operations, PageRequest request, String locale) {
      this.operations = operations;
      this.request = request;
      this.locale = locale;
   }

   public PageResponse createPageResponse() throws IOException {
      PageResponse response = createResponse();

      List<Operation> filteredResult = operations.stream()
            .filter(createFilter())
            .sorted(createComparator())
            .collect(Collectors.toList());

      // The total counts all filtered rows, not just the page: for example, 45 matches with
      // startRow 40 and size 20 give totalRows 45 and 5 rows.
      response.getPaging().setTotalRows(filteredResult.size());

      int startRow = request.getPaging().getStartRow();
      int size = request.getPaging().getSize();

      // A startRow at or beyond the total yields an empty page, while totalRows stays set.
      filteredResult.stream()
            .skip(startRow)
            .limit(size)
            .map(this::createDataRow)
            .forEach(response.getDataRows().getDataRow()::add);

      return response;
   }

   private DataRowType createDataRow(Operation operation) {
      DataRowType row = new DataRowType();
      row.setDblClkType(DblClkType.DISABLED);
      row.setDetailUri(DETAIL_URI + operation.getId() + LOCALE_PARAMETER + locale);
      // Every Field except DEFAULT becomes one cell, whose id is the constant name and whose value
      // is the getter's string.
      Stream.of(Field.values())
            .filter(f -> !Field.DEFAULT.name().equals(f.name()))
            .map(f -> createField(f, operation))
            .forEach(row.getField()::add);

      return row;
   }

   private FieldType createField(Field field, Operation operation) {
      FieldType fieldType = new FieldType();
      fieldType.setId(field.name());
      fieldType.setValue(field.getFieldValue(operation));
      return fieldType;
   }

   /**
    * Entries are combined with AND; with no entries the reduce is empty and the predicate accepts
    * every operation.
    */
   private Predicate<Operation> createFilter() {
      return request.getFiltering().getFilterEntry().stream()
            .map(this::getFilter)
            .reduce(Predicate::and)
            .orElse(o -> true);
   }

   private Predicate<Operation> getFilter(FilteringEntryType filteringEntry) {
      return getField(getId(filteringEntry)).getFilter(filteringEntry);
   }

   /**
    * Takes the id of the first non-null boolean, datetime, decimal, enum or integer filter, then
    * of the string filter, and falls back to "DEFAULT" when none is set.
    */
   private String getId(FilteringEntryType filteringEntry) {
      return Stream.<FilterType>of(
            filteringEntry.getBooleanFilter(),
            filteringEntry.getDatetimeFilter(),
            filteringEntry.getDecimalFilter(),
            filteringEntry.getEnumFilter(),
            filteringEntry.getIntegerFilter()
      )
            .filter(Objects::nonNull)
            .map(FilterType::getId)
            .findFirst()
            .orElse(Optional.ofNullable(filteringEntry.getStringFilter())
                  .map(StringFilterType::getId)
                  .orElse("DEFAULT"));
   }

   private Comparator<Operation> createComparator() {
      SortFieldType sortField = request.getSorting().getSortField();
      // Without a sort field the list is ordered by path ascending.
      if (sortField != null) {
         return getField(sortField.getId()).getComparator(sortField);
      } else {
         return Field.DEFAULT.getComparator(sortField);
      }
   }

   private Field getField(String name) {
      // valueOf throws IllegalArgumentException for any name that is not a Field constant, and it
      // escapes createPageResponse.
      return Field.valueOf(name);
   }

   private PageResponse createResponse() throws IOException {
      PageResponse response = new PageResponse();
      // The data source description is loaded per locale; its IOException propagates to the
      // caller.
      response.setDataSource(DataSources.SERVICES.get(locale));
      response.setFiltering(request.getFiltering());
      response.setSorting(request.getSorting());
      response.setPaging(request.getPaging());
      response.setDataRows(new DataRowsType());

      return response;
   }
}
