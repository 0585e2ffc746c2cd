/*
 * Flattens one Execution into a map from field ids to display strings, filled completely in the
 * constructor and only read afterwards through getValue. Id, process definition, name, active flag
 * and type are copied as text, and the two validity dates are formatted as yyyy-MM-dd'T'HH:mm:ss
 * when present. The execution time is a readable text chosen by schedule type and looked up in a
 * resource bundle for the given locale.
 */
package de.lanritro.portal.controlcenter.server.application.scheduler.converter;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Execution;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Interval;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Type;
import de.lanritro.portal.controlcenter.server.common.i18n.Translate;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

@Copyright("Copyright © by Example Vendor. All rights reserved.")
public class FieldConverter {
    private static final String RESOURCE_PATH = "de/lanritro/portal/controlcenter/server/application/scheduler/lister/executiontime";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String PROCESSDEFINITION = "processdefinition";
    private static final String EXECUTION_TIME = "executionTime";
    private static final String TYPE = "type";
    private static final String ACTIVE = "active";
    private static final String VALID_FROM = "validFrom";
    private static final String VALID_UNTIL = "validUntil";
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String EVERY_PREFIX = "EVERY_";
    private static final String EVERY = "EVERY";
    private static final String SERVERSTART = "SERVERSTART";
    private static final String SPACE = " ";
    private static final String ONCE = "ONCE";

    /**
     * Keys are the field id constants below; VALID_FROM and VALID_UNTIL are absent when the
     * execution has no such date, so lookups for them then return null.
     */
    private final Map<String, String> converterMap;
    private final String locale;

    public FieldConverter(Execution execution, String locale) {
        // The locale has to be assigned before convertExecutionTime is called at the end of the
        // constructor, because that method reads this field.
        this.locale = locale;

        converterMap = new HashMap<String, String>();

        converterMap.put(ID, execution.getId()
                .toString());
        converterMap.put(PROCESSDEFINITION, execution.getJob()
                .getProcessdefinition());
        converterMap.put(NAME, execution.getName());
        converterMap.put(ACTIVE, execution.getActive()
                .toString());
        converterMap.put(TYPE, execution.getType()
                .name());
        Date validFrom = execution.getValidFrom();
        if (validFrom != null) {
            // The pattern has no zone part, so the text is in the JVM default time zone of
            // SimpleDateFormat.
            converterMap.put(VALID_FROM, new SimpleDateFormat(DATE_FORMAT).format(validFrom));
        }
        Date validUntil = execution.getValidUntil();
        if (validUntil != null) {
            converterMap.put(VALID_UNTIL, new SimpleDateFormat(DATE_FORMAT).format(validUntil));
        }

        converterMap.put(EXECUTION_TIME, convertExecutionTime(execution));
    }

    /**
     * Returns null when the type matches none of the four branches, for example a null type.
     */
    private String convertExecutionTime(Execution execution) {
        ResourceBundle bundle = ResourceBundle.getBundle(RESOURCE_PATH, Translate.getLocale(locale));
        Type type = execution.getType();
        if (Type.INTERVAL == type) {
            Interval interval = execution.getInterval();
            // For an interval of 5 in MINUTES this gives the bundle text for EVERY, then " 5 ",
            // then the bundle text for the key MINUTES.
            String intervalString = bundle.getString(EVERY) + SPACE + interval.getInterval()
                    .toString() + SPACE + bundle.getString(interval.getUnit()
                            .name());
            // A count of 1 replaces the whole text with the single key EVERY_ plus the unit name,
            // for example EVERY_HOURS, so the bundle must hold such a key for each unit.
            if (interval.getInterval() == 1) {
                intervalString = bundle.getString(EVERY_PREFIX + interval.getUnit()
                        .name());
            }
            return intervalString;
        } else if (Type.CRON == type) {
            // Cron patterns are shown as stored and are not translated.
            return execution.getCron()
                    .getCronPattern();
        } else if (Type.ONCE == type) {
            return bundle.getString(ONCE);
        } else if (Type.STARTUP == type) {
            return bundle.getString(SERVERSTART);
        }
        return null;
    }

    /**
     * Returns null for any key that was not put in the map.
     */
    public final String getValue(String key) {
        return converterMap.get(key);
    }
}
