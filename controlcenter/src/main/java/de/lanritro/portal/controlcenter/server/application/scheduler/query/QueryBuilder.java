/*
 * Builds JPQL select and count queries over executions joined with their jobs from a page request
 * carrying filters, sorting and paging. The constructor indexes the request's filter entries by
 * field id. The where text then has one condition per indexed filter, and createQuery binds one
 * set of parameters per filter, so query text and parameters come from the same map. The select
 * query adds sorting and paging, while the count query uses the filters only. Subclasses reuse
 * createWhereClause, createOrderBy and createQuery to add their own conditions.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.query;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.EnumFilterItemType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilteringEntryType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageRequest;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Execution;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Type;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class QueryBuilder {

    protected static final String PROCESSDEFINITION = "processdefinition";
    /**
     * Gives "j.processdefinition like :processdefinition"; the alias j is the job joined in SELECT
     * and COUNT.
     */
    protected static final String PROCESSDEFINITION_WHERE_CLAUSE = "j." + PROCESSDEFINITION + " like :" + PROCESSDEFINITION;

    private static final String NAME = "name";
    private static final String NAME_WHERE_CLAUSE = "e." + NAME + " like :" + NAME;

    private static final String TYPE = "type";
    /**
     * The parameter is bound to a list of Type values, so the condition matches any of the chosen
     * types.
     */
    private static final String TYPE_WHERE_CLAUSE = "e." + TYPE + " in (:" + TYPE + ")";

    private static final String ACTIVE = "active";
    private static final String ACTIVE_WHERE_CLAUSE = "e." + ACTIVE + " = :" + ACTIVE;

    private static final String VALID_FROM = "validFrom";
    /**
     * Each date filter binds its own min and max parameters, named after its field.
     */
    private static final String VALID_FROM_WHERE_CLAUSE = "e." + VALID_FROM + " <= :" + VALID_FROM + "Max and e." + VALID_FROM
            + " >= :" + VALID_FROM + "Min";

    private static final String VALID_UNTIL = "validUntil";
    private static final String VALID_UNTIL_WHERE_CLAUSE = "e." + VALID_UNTIL + " <= :" + VALID_UNTIL + "Max and e." + VALID_UNTIL
            + " >= :" + VALID_UNTIL + "Min";

    /**
     * Suffixes appended to a date field id to name its bounds, for example validFromMin, matching
     * the names in the date where clauses.
     */
    private static final String MIN = "Min";
    private static final String MAX = "Max";

    /**
     * The where clauses refer to the aliases e and j defined here.
     */
    protected static final String SELECT = "select e from Execution e inner join e.job j";
    protected static final String COUNT = "select count(e.id) from Execution e inner join e.job j";
    protected static final String ORDER_BY = " order by e.";

    // Filter fields and their where expressions
    private Map<String, String> whereClauses;
    private final EntityManager em;
    protected final PageRequest request;

    /**
     * One entry per field id; if the request holds two filters with the same id, the later one
     * wins. HashMap order is unspecified, so the order of conditions may vary, but the set of
     * conditions does not.
     */
    private Map<String, FilteringEntryType> filterMap;

    public QueryBuilder(EntityManager em, PageRequest request) {
        this.em = em;
        this.request = request;
        putWhereClauses();
        createFilterMap();
    }

    private void putWhereClauses() {
        whereClauses = new HashMap<String, String>();
        whereClauses.put(NAME, NAME_WHERE_CLAUSE);
        whereClauses.put(PROCESSDEFINITION, PROCESSDEFINITION_WHERE_CLAUSE);
        whereClauses.put(TYPE, TYPE_WHERE_CLAUSE);
        whereClauses.put(ACTIVE, ACTIVE_WHERE_CLAUSE);
        whereClauses.put(VALID_FROM, VALID_FROM_WHERE_CLAUSE);
        whereClauses.put(VALID_UNTIL, VALID_UNTIL_WHERE_CLAUSE);
    }

    public TypedQuery<Execution> createSelectQuery() {
        String where = createWhereClause();
        String orderBy = createOrderBy();

        String statement = SELECT + " " + where + " " + orderBy;

        TypedQuery<Execution> query = createQuery(statement, Execution.class);

        // The start row becomes the first result offset and the size becomes the page length.
        query.setFirstResult(request.getPaging()
                .getStartRow());
        query.setMaxResults(request.getPaging()
                .getSize());

        return query;
    }

    public TypedQuery<Long> createCountQuery() {
        String where = createWhereClause();
        String statement = COUNT + " " + where;
        // No order by or paging here, because the count covers all matching rows.
        return createQuery(statement, Long.class);
    }

    protected <T> TypedQuery<T> createQuery(String statement, Class<T> clazz) {
        // Parameters are bound right after creation, so every statement passed in must contain a
        // placeholder for each filter in the map.
        TypedQuery<T> query = em.createQuery(statement, clazz);
        setParameters(query);
        return query;
    }

    private void setParameters(TypedQuery<?> query) {
        for (Map.Entry<String, FilteringEntryType> item : filterMap.entrySet()) {
            setParameter(query, item);
        }
    }

    private void setParameter(TypedQuery<?> query, Map.Entry<String, FilteringEntryType> item) {
        switch (item.getKey()) {
        case NAME:
            // The filter text is wrapped in % for a substring match, so "back" becomes "%back%".
            query.setParameter(NAME, '%' + item.getValue()
                    .getStringFilter()
                    .getValue() + '%');
            break;
        case PROCESSDEFINITION:
            query.setParameter(PROCESSDEFINITION, '%' + item.getValue()
                    .getStringFilter()
                    .getValue() + '%');
            break;
        case TYPE:
            setType(query, item);
            break;
        case ACTIVE:
            query.setParameter(ACTIVE, item.getValue()
                    .getBooleanFilter()
                    .isValue());
            break;
        case VALID_FROM:
        case VALID_UNTIL:
            setDate(query, item);
            break;
        // Unknown keys bind nothing.
        default:
            break;
        }
    }

    private void setType(TypedQuery<?> query, Map.Entry<String, FilteringEntryType> item) {
        List<Type> types = new ArrayList<Type>();

        for (EnumFilterItemType type : item.getValue()
                .getEnumFilter()
                .getEnumFilterItem()) {
            // Type.valueOf requires the exact constant name and throws IllegalArgumentException
            // for any other id.
            types.add(Type.valueOf(type.getId()));
        }

        query.setParameter(TYPE, types);
    }

    private void setDate(TypedQuery<?> query, Map.Entry<String, FilteringEntryType> item) {
        // A missing lower bound becomes the epoch and a missing upper bound becomes Long.MAX_VALUE
        // milliseconds, so an open end does not restrict results.
        Date min = new Date(0);
        if (item.getValue()
                .getDatetimeFilter()
                .getMin() != null) {
            min = item.getValue()
                    .getDatetimeFilter()
                    .getMin();
        }
        // For the key validUntil this binds validUntilMin, and below validUntilMax.
        query.setParameter(item.getKey() + MIN, min);

        Date max = new Date(Long.MAX_VALUE);
        if (item.getValue()
                .getDatetimeFilter()
                .getMax() != null) {
            max = item.getValue()
                    .getDatetimeFilter()
                    .getMax();
        }
        query.setParameter(item.getKey() + MAX, max);
    }

    /**
     * Returns an empty string when there are no filters. Otherwise the first condition is preceded
     * by " where " and each later one by " and ", so a name and an active filter give " where
     * e.name like :name and e.active = :active".
     */
    protected String createWhereClause() {

        StringBuilder sb = new StringBuilder();
        String where = " where ";
        String and = "";
        for (String item : filterMap.keySet()) {
            sb.append(where);
            sb.append(and);
            sb.append(whereClauses.get(item));

            where = "";
            and = " and ";
        }
        return sb.toString();
    }

    /**
     * Returns an empty string when no sort field is given or when its id is not a plain
     * identifier.
     */
    protected String createOrderBy() {
        if (request.getSorting()
                .getSortField() == null) {
            return "";
        }
        String sortId = request.getSorting()
                .getSortField()
                .getId();
        // the sort field is put into the query text, so only plain property names are accepted
        if (sortId == null || !sortId.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return "";
        }
        // The direction text is appended as given; the process definition is a column of the job.
        return (PROCESSDEFINITION.equals(sortId) ? " order by j." : ORDER_BY) + sortId + " " + request.getSorting()
                        .getSortField()
                        .getDir();
    }

    private void createFilterMap() {
        filterMap = new HashMap<String, FilteringEntryType>();
        for (FilteringEntryType item : request.getFiltering()
                .getFilterEntry()) {
            // The first filter kind present decides the key, checked in the order boolean,
            // datetime, enum, string; an entry with none of them is skipped.
            if (item.getBooleanFilter() != null) {
                filterMap.put(item.getBooleanFilter()
                        .getId(), item);
                continue;
            }
            if (item.getDatetimeFilter() != null) {
                filterMap.put(item.getDatetimeFilter()
                        .getId(), item);
                continue;
            }
            if (item.getEnumFilter() != null) {
                filterMap.put(item.getEnumFilter()
                        .getId(), item);
                continue;
            }
            if (item.getStringFilter() != null) {
                filterMap.put(item.getStringFilter()
                        .getId(), item);
            }
        }
    }
}
