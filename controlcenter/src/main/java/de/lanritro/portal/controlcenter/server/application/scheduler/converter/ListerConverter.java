/*
 * Converts executions into data rows for a list view: each row gets a link to the scheduler detail
 * page and one field for each field definition of the EXECUTION data source. Field values are read
 * from a FieldConverter built for that execution. The locale starts as "default" and affects the
 * link, the field definitions and the translated texts, so setLocale has to be called before
 * convert for it to take effect.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.converter;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.DataRowType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FieldDefType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FieldType;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Execution;
import de.lanritro.portal.controlcenter.server.common.config.DataSources;

import java.util.ArrayList;
import java.util.List;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class ListerConverter {

    private static final String DETAIL = "&x4pPrimaryKey=";
    private static final String TYPE = "&type=";
    private static final String ACTION = "&action=edit";
    private static final String SCHEDULER = "/X4ControlCenter/detail/scheduler/detail.html?locale=";
    private String locale;

    public ListerConverter() {
        locale = "default";
    }

    public List<DataRowType> convert(List<Execution> list) {
        // The rows are in the same order as the input list, one row per execution.
        List<DataRowType> rows = new ArrayList<DataRowType>();
        for (Execution item : list) {
            rows.add(convert(item));
        }
        return rows;
    }

    private DataRowType convert(Execution execution) {
        FieldConverter converter = new FieldConverter(execution, locale);
        
        DataRowType row = new DataRowType();
        // With locale "en", id 7 and type CRON the link is
        // /X4ControlCenter/detail/scheduler/detail.html?locale=en&x4pPrimaryKey=7&type=CRON&action=edit.
        row.setDetailUri(SCHEDULER + locale + DETAIL + execution.getId() + TYPE + execution.getType()
                .name() + ACTION);

        // The fields and their order follow the data source definition; a definition id that
        // FieldConverter has no value for gets a null value.
        for (FieldDefType item : DataSources.EXECUTION.get(locale)
                .getFieldDefinitions()
                .getFieldDef()) {
            FieldType field = new FieldType();
            field.setId(item.getId());
            field.setValue(converter.getValue(item.getId()));
            row.getField()
                    .add(field);
        }

        return row;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
