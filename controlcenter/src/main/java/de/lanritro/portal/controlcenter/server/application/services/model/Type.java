/*
 * Lists the kinds of configuration nodes and services shown in the navigator. Each kind has a
 * lookup name matched against XML element names or type attributes, a display label and an icon
 * path. fromName is the only lookup and falls back to NONE.
 */
package de.lanritro.portal.controlcenter.server.application.services.model;

import de.lanritro.Copyright;

import java.util.stream.Stream;

@Copyright("Copyright © by Acme Werke GmbH. All rights reserved.")
public enum Type {

    /**
     * NONE is the fallback for unmatched names and has no icon, so its url is null.
     */
    NONE("None", "None", null),
    ROOT("[Root]", "[Root]", "/X4ControlCenter/static/img/services/root.png"),
    CONSTANT("Constant", "Constant", "/X4ControlCenter/static/img/services/constant.png"),
    VARIABLE("Variable", "Variable", "/X4ControlCenter/static/img/services/variable.png"),
    REMAINDER("Remainder", "Remainder", "/X4ControlCenter/static/img/services/remainder.png"),
    FILE("File", "File", "/X4ControlCenter/static/img/services/file.png"),
    HTTP("Http", "HTTP", "/X4ControlCenter/static/img/services/rest.png"),
    SOAP("Soap", "SOAP", "/X4ControlCenter/static/img/services/soap.png"),
    WADL("Wadl", "WADL", "/X4ControlCenter/static/img/services/rest.png");

    private final String name;
    private final String displayName;
    private final String url;

    Type(String name, String displayName, String url) {
        this.name = name;
        this.displayName = displayName;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Matches the lookup name exactly and case-sensitively: "Soap" gives SOAP but "SOAP" gives
     * NONE; null also gives NONE.
     */
    public static Type fromName(String name) {
        return Stream.of(Type.values())
                .filter(e -> e.getName().equals(name))
                .findFirst()
                .orElse(NONE);
    }
}
