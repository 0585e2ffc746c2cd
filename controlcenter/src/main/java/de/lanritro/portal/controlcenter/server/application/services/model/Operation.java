/*
 * Reads a dom4j Operation element of the web service configuration into an immutable summary for
 * listing and detail views. The constructor pulls each value by XPath relative to the element:
 * most attributes come from the element itself, while type, SOAP version and WSDL mode come from
 * its parent service. Absent values become empty strings or false rather than null. The path joins
 * the naming attributes of the parent's ancestors, and the id is an MD5 hex of the element's full
 * ancestor chain, built exactly as node ids are in WebServiceConfig.
 */
package de.lanritro.portal.controlcenter.server.application.services.model;

import de.lanritro.Copyright;
import de.lanritro.portal.controlcenter.server.common.listener.ControlCenterConfiguration;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.codec.digest.DigestUtils;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Mapper class for a few interesting details from operations
 */
@Copyright("Copyright © by Acme Werke GmbH. All rights reserved.")
public class Operation {

    private static final String ANCESTOR_OR_SELF = "ancestor-or-self::*";
    private static final String NAME_XPATH = "@name";
    /**
     * The type is read from the enclosing service, not the operation; for example, type='Soap' on
     * the parent gives Type.SOAP.
     */
    private static final String TYPE_XPATH = "parent::node()/@type";
    private static final String RESOURCE_XPATH = "@process";
    private static final String REALM_XPATH = "@realm";
    private static final String GUEST_ALLOWED_XPATH = "@guestAllowed";
    private static final String WADL_ALLOWED_XPATH = "@wadlAllowed";

    private static final String TOKEN_RETURN_XPATH = "@tokenReturn";
    private static final String LOGIN_FAILURE_RETURN_XPATH = "@loginFailureReturn";
    private static final String ANCESTOR = "ancestor::*";
    /**
     * Union of the naming attributes; only the first matched node is used, and a name attribute is
     * later shown in angle brackets.
     */
    private static final String ELEMENT_NAME_XPATH = "@type|@value|@name";
    private static final String NAME_ATTRIBUTE = "name";

    /**
     * Selects the child elements of the sibling SoapVersion element; their element names, not
     * their text, carry the versions.
     */
    private static final String SOAP_VERSION = "parent::*/SoapVersion/*";
    private static final String WSDL_MODE = "parent::*/Wsdl/@mode";

    private static final String SOAP = "SOAP";
    private static final String DELIMITER = "/";
    private static final String EMPTY = "";
    private static final String DOT = ".";

    private final String id;
    private final String name;
    private final Type type;
    private final String path;
    private final String resource;
    private final String realm;
    private final Boolean guestAllowed;
    private final Boolean wadlAllowed;
    private final String tokenReturn;
    private final String loginFailureReturn;
    private final String soapVersion;
    private final String wsdlMode;

    //external rest servlet path from the control center configuration
    private final String restServletPath = ControlCenterConfiguration.getExternalRestServletPath();

    /**
     * Creates the operation from the given element
     * @param element the element to grab the details from
     */
    public Operation(Element element) {
        // Each value is read independently from the element, so the order of these assignments
        // does not matter; restServletPath is already set by its field initializer before this
        // body runs.
        this.name = getString(NAME_XPATH, element);
        this.type = getType(element);
        this.path = getPath(element);
        this.resource = getString(RESOURCE_XPATH, element);
        this.realm = getString(REALM_XPATH, element);
        this.guestAllowed = getBoolean(GUEST_ALLOWED_XPATH, element);
        this.wadlAllowed = getBoolean(WADL_ALLOWED_XPATH, element);
        this.tokenReturn = getString(TOKEN_RETURN_XPATH, element);
        this.loginFailureReturn = getString(LOGIN_FAILURE_RETURN_XPATH, element);
        this.soapVersion = getSoapVersion(SOAP_VERSION, element);
        this.wsdlMode = getString(WSDL_MODE, element);
        this.id = createId(element);
    }

    /**
     * Joins the transformed names of all SoapVersion children with '/'; for example, children
     * SOAP11 and SOAP12 give "1.1/1.2", and no children give an empty string.
     */
    private String getSoapVersion(String xpath, Element element) {
        return element.selectNodes(xpath).stream()
                .map(Node::getName)
                .map(this::transformVersion)
                .collect(Collectors.joining("/"));
    }

    /**
     * Strips "SOAP" and puts a dot between each remaining character: "SOAP12" becomes "12", is
     * split into "1" and "2", and is joined to "1.2".
     */
    private String transformVersion(String version) {
        return Stream.of(version.replace(SOAP, EMPTY).split(""))
                .collect(Collectors.joining("."));
    }

    /**
     * Returns the string value of the first node the XPath yields, or "" when nothing matches, so
     * no field read this way is ever null.
     */
    private String getString(String xpath, Element element) {
        return Optional.ofNullable(element.selectSingleNode(xpath)).map(Node::getStringValue).orElse(EMPTY);
    }

    /**
     * Boolean.valueOf is true only for "true", ignoring case; a missing attribute reads as "" and
     * so becomes false, which keeps both AsString getters from ever seeing null.
     */
    private Boolean getBoolean(String xpath, Element element) {
        String value = getString(xpath, element);
        return Boolean.valueOf(value);
    }

    /**
     * Unknown or missing parent types map to Type.NONE through fromName.
     */
    private Type getType(Element element) {
        return Type.fromName(getString(TYPE_XPATH, element));
    }

    /**
     * Builds a slash path from the ancestors of the operation's parent, excluding the parent
     * itself because ancestor::* excludes self. For example, ancestors with value="api" and
     * name="id" yield "/api/<id>"; ancestors without a naming attribute are skipped.
     */
    private String getPath(Element element) {
        final StringBuilder sb = new StringBuilder();
        selectNodes(element.getParent(), ANCESTOR).stream()
                .map(this::selectName)
                .filter(Objects::nonNull)
                .forEach(s-> sb.append(DELIMITER).append(s));
        return sb.toString();
    }

    private String selectName(Node node) {
        return Optional.ofNullable(node.selectSingleNode(ELEMENT_NAME_XPATH)).map(this::getName).orElse(null);
    }

    private String getName(Node node) {
        if (NAME_ATTRIBUTE.equals(node.getName())) {
            return "<" + node.getStringValue() + ">";
        }
        return node.getStringValue();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the display label rather than the enum, e.g. "HTTP" for Type.HTTP and "None" for
     * unknown types.
     */
    public String getType() {
        return type.getDisplayName();
    }

    public String getPath() {
        return path;
    }

    public String getResource() {
        return resource;
    }

    public String getRealm() {
        return realm;
    }

    public String getGuestAllowedAsString() {
        return guestAllowed.toString();
    }

    public Boolean getGuestAllowed() {
        return guestAllowed;
    }

    public String getWadlAllowedAsString() {
        return wadlAllowed.toString();
    }

    public Boolean getWadlAllowed() {
        return wadlAllowed;
    }

    public String getTokenReturn() {
        return tokenReturn;
    }

    public String getLoginFailureReturn() {
        return loginFailureReturn;
    }

    public String getSoapVersion() {
        return soapVersion;
    }

    public String getWsdlMode() {
        return wsdlMode;
    }

    public String getRestServletPath() {
        return restServletPath;
    }

    /**
     * Two operations with the same ancestor chain and naming attributes get the same id; the later
     * one then replaces the earlier in WebServiceConfig's operation map.
     */
    private String createId(Element element) {
        return DigestUtils.md5Hex(getContentUrl(element));
    }

    private String getContentUrl(Element element) {
        StringBuilder sb = new StringBuilder();
        selectNodes(element, ANCESTOR_OR_SELF).forEach(item -> {
            sb.append(DELIMITER).append(item.getName());
            // The cast holds because the ancestor-or-self::* axis selects only elements.
            selectNodes((Element) item, ELEMENT_NAME_XPATH).stream()
                    .findFirst()
                    .ifPresent(a -> sb
                            .append("[@")
                            .append(a.getName())
                            .append("='")
                            .append(a.getStringValue())
                            .append("']"));
        });
        return sb.toString();
    }

    private List<Node> selectNodes(Element base, String xpath) {
        return base.selectNodes(xpath);
    }
}
