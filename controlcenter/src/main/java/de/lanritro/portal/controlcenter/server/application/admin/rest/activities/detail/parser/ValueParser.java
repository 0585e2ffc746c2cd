/*
 * Converts a string into a value of a named type, where boolean, long and int can be named either
 * by their boxed class name or by their primitive keyword, and String by its class name. The
 * converters for the three number and boolean types give null for null or empty input, while the
 * String converter returns the input unchanged. parse looks up the converter for the type name and
 * gives null for any name not in the map.
 */
package de.lanritro.portal.controlcenter.server.application.admin.rest.activities.detail.parser;

import de.lanritro.Copyright;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The value parser parses values by type.
 */
@Copyright("Copyright © by LanriTro GmbH. All rights reserved.")
public class ValueParser {

    private static final String BOOLEAN = Boolean.class.getName();
    private static final String BOOLEAN_PRIMITIVE = "boolean";
    private static final String LONG = Long.class.getName();
    private static final String LONG_PRIMITIVE = "long";
    private static final String INTEGER = Integer.class.getName();
    private static final String INTEGER_PRIMITIVE = "int";
    private static final String STRING = String.class.getName();
    /**
     * Filled once by the static block below; after that, parse only reads it.
     */
    private static final Map<String, Function<String, Object>> TYPE_MAP = new HashMap<>();

    static {
        // Boolean.valueOf gives true only for "true" in any letter case, so non-empty text such as
        // "yes" becomes false rather than failing.
        TYPE_MAP.put(BOOLEAN, v -> v != null && !v.isEmpty() ? Boolean.valueOf(v) : null);
        TYPE_MAP.put(BOOLEAN_PRIMITIVE, v -> v != null && !v.isEmpty() ? Boolean.valueOf(v) : null);

        // Non-numeric text such as "abc" makes Long.valueOf throw NumberFormatException, which is
        // not caught here. The same holds for Integer.valueOf, where "3000000000" also throws
        // because it overflows int.
        TYPE_MAP.put(LONG, v -> v != null && !v.isEmpty() ? Long.valueOf(v) : null);
        TYPE_MAP.put(LONG_PRIMITIVE, v -> v != null && !v.isEmpty() ? Long.valueOf(v) : null);

        TYPE_MAP.put(INTEGER, v -> v != null && !v.isEmpty() ? Integer.valueOf(v) : null);
        TYPE_MAP.put(INTEGER_PRIMITIVE, v -> v != null && !v.isEmpty() ? Integer.valueOf(v) : null);

        TYPE_MAP.put(STRING, v -> v);
    }

    /**
     * Parse value.
     * 
     * @param type the type name
     * @param value the value to parse
     * @return the parsed value, or null if the type is unknown
     */
    public static Object parse(String type, String value) {
        // A null type finds no entry, because no null key is ever put, so it also yields null.
        if (TYPE_MAP.containsKey(type)) {
            return TYPE_MAP.get(type).apply(value);
        }

        return null;
    }

    private ValueParser() {
        super();
    }
}
