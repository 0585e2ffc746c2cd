/*
 * Lists the sortable and filterable columns of an Operation list. Each constant pairs a string
 * getter with a filter style, and the constructor derives from that getter both a filter factory
 * and an ascending comparator. PageResponseBuilder looks constants up by name, asks them for one
 * predicate per filter entry, and asks for a comparator that falls back to DEFAULT (path
 * ascending) as the tie-breaker.
 */
package de.lanritro.portal.controlcenter.server.application.services.rest.activities.lister;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.Dir;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilterType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilteringEntryType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.SortFieldType;
import de.lanritro.portal.controlcenter.server.application.services.model.Operation;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.Predicate;

@Copyright("Copyright © by Example Software Ltd. All rights reserved.")
public enum Field {
   /**
    * DEFAULT reads the same value as PATH and serves as both the fallback filter field and the
    * secondary sort key.
    */
   DEFAULT(Operation::getPath, Field::startsWith),
   /**
    * ID ignores any filter; its predicate accepts every operation.
    */
   ID(Operation::getId, Field::noOperation),
   TYPE(Operation::getType, Field::in),
   NAME(Operation::getName, Field::startsWith),
   PATH(Operation::getPath, Field::startsWith),
   RESOURCE(Operation::getResource, Field::startsWith),
   REALM(Operation::getRealm, Field::startsWith),
   GUEST_ALLOWED(Operation::getGuestAllowedAsString, Field::isEquals),
   TOKEN_RETURN(Operation::getTokenReturn, Field::in),
   LOGIN_FAILURE_RETURN(Operation::getLoginFailureReturn, Field::in);

   transient Function<Operation, String> getter;
   transient Comparator<Operation> comparator;
   transient Function<FilteringEntryType, Predicate<Operation>> filterFactory;

   Field(
         Function<Operation, String> getter,
         Function<Function<Operation, String>, Function<FilteringEntryType, Predicate<Operation>>> filterFactory
   ) {
      this.getter = getter;
      // The filter style is bound to the getter once, so each constant holds a ready factory that
      // turns a filter entry into a predicate.
      this.filterFactory = filterFactory.apply(getter);
      this.comparator = Comparator.comparing(getter);
   }

   public String getFieldValue(Operation operation) {
      return getter.apply(operation);
   }

   public Predicate<Operation> getFilter(FilteringEntryType filteringEntry) {
      return filterFactory.apply(filteringEntry);
   }

   public Comparator<Operation> getComparator(SortFieldType sortField) {
      if (null != sortField && Dir.DESC == sortField.getDir()) {
         // Only the chosen field is reversed; the DEFAULT tie-breaker stays ascending, so two
         // operations with equal names still sort by path ascending under DESC.
         return addDefaultSorting(comparator.reversed());
      }
      return addDefaultSorting(comparator);
   }

   private Comparator<Operation> addDefaultSorting(Comparator<Operation> comparator) {
      return comparator.thenComparing(DEFAULT.comparator);
   }

   private static Function<FilteringEntryType, Predicate<Operation>> startsWith(Function<Operation, String> getter) {
      return f -> o -> getter.apply(o).startsWith(f.getStringFilter().getValue());
   }

   private static Function<FilteringEntryType, Predicate<Operation>> isEquals(Function<Operation, String> getter) {
      // Compares against the text "true" or "false", so a match needs the getter to yield exactly
      // that text.
      return f -> o -> getter.apply(o).equals(f.getBooleanFilter().isValue().toString());
   }

   private static Function<FilteringEntryType, Predicate<Operation>> in(Function<Operation, String> getter) {
      // Matches when any selected item's id equals the field value; an empty item list matches
      // nothing.
      return f -> o -> f.getEnumFilter().getEnumFilterItem().stream()
            .map(FilterType::getId)
            .anyMatch(i -> i.equals(getter.apply(o)));
   }

   private static Function<FilteringEntryType, Predicate<Operation>> noOperation(Function<Operation, String> getter) {
      return f -> o -> true;
   }
}
