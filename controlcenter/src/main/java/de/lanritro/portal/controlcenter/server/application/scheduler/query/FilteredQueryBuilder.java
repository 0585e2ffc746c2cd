/*
 * Narrows the inherited execution queries to those whose job's process definition matches a fixed
 * pattern, in addition to the request's own filters. The select and count queries are rebuilt
 * using the parent's where, order-by and query helpers. The process definition condition is
 * appended to the parent's where text, and its parameter is bound after createQuery has bound the
 * filter parameters.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.query;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageRequest;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Execution;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class FilteredQueryBuilder extends QueryBuilder {

    private final String processdefinition;

    public FilteredQueryBuilder(EntityManager em, PageRequest request, String processdefinition) {
        super(em, request);
        this.processdefinition = processdefinition;
    }

    @Override
    public TypedQuery<Execution> createSelectQuery() {
        String where = buildWhereClause();
        String orderBy = createOrderBy();

        TypedQuery<Execution> query = createQuery(SELECT + " " + where + " " + orderBy, Execution.class);
        // The value is bound as given, without the % wrapping the parent adds, so it only acts as
        // a substring match if the caller includes wildcards; it also replaces any process
        // definition filter value set by the parent.
        query.setParameter(PROCESSDEFINITION, processdefinition);

        // Paging is taken from the request, as in the parent.
        query.setFirstResult(request.getPaging()
                .getStartRow());
        query.setMaxResults(request.getPaging()
                .getSize());

        return query;
    }

    @Override
    public TypedQuery<Long> createCountQuery() {
        String where = buildWhereClause();
        TypedQuery<Long> query = createQuery(COUNT + " " + where, Long.class);
        query.setParameter(PROCESSDEFINITION, processdefinition);

        return query;
    }

    private String buildWhereClause() {
        StringBuilder sb = new StringBuilder();
        sb.append(createWhereClause());

        // With no filters the result is " where  j.processdefinition like :processdefinition";
        // with a name filter it becomes " where e.name like :name  and j.processdefinition like
        // :processdefinition".
        String and = " ";
        String where = " where ";
        if (!sb.toString()
                .isEmpty()) {
            where = " ";
            and = " and ";
        }

        sb.append(where + and + PROCESSDEFINITION_WHERE_CLAUSE);
        return sb.toString();
    }
}
