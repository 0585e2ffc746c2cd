/*
 * Turns the XML web service configuration into a navigator tree plus lookup maps of operations.
 * The constructor first adds synthesized Operation elements to SOAP, file and WADL-capable nodes,
 * then prunes services of type Nothing and Remainder nodes with no service below them, and keeps
 * only the serialized result. From that string it reparses the document to read the creation time
 * and to build the NavigatorConfig. During the build each visited element gets an MD5 id, an
 * operation list in operationListMap, and an operationMap entry for each of its operations; all of
 * this is filled in the constructor and only read afterwards.
 */
package de.lanritro.portal.controlcenter.server.application.services.rest.activities;

import de.lanritro.Copyright;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.ContentType;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorConfig;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorNodeType;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NodeType;
import de.lanritro.portal.controlcenter.server.application.services.model.Operation;
import de.lanritro.portal.controlcenter.server.application.services.model.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Encapsulates the configuration, provides methods to access the elements and provide a filled navigatorConfig object for the navigator
 */
@Copyright("Copyright © by Acme Werke GmbH. All rights reserved.")
public class WebServiceConfig {

    private static final String ID_QUERY_PARAMETER = "?id=";
    private static final String BASE_LISTER_URL = "/X4ControlCenter/rest/services/lister/getList";

    private static final String BASE_ACTIONBAR_URL = "/X4ControlCenter/rest/services/actionbar/config";
    /**
     * Elements whose presence anywhere below a node makes its navigator entry a NODE rather than a
     * LEAF.
     */
    private static final String DESCENDANT_XPATH = "descendant::*[name() = 'Constant' or name() = 'Variable' or name() = 'Remainder']";
    private static final String ROOT = "[Root]";

    //remove all remainders without a descendant service
    private static final String NOT_DESCENDANT_SERVICE = ".//*[name() = 'Remainder' and not(descendant::Service)]";

    //remove all services of Type Nothing
    private static final String SERVICE_TYPE_NOTHING = "//Service[@type = 'Nothing']";

    private static final String ANCESTOR_OR_SELF = "ancestor-or-self::*";
    private static final String NAME_XPATH = "@type|@value|@name";
    private static final String NAME= "name";

    private static final String OPERATION = "Operation";
    private static final String SERVICE = "Service";
    private static final String EMPTY = "";

    /**
     * Creation time in milliseconds, compared against the backend's time in isOutdated.
     */
    private final Long timeOfCreation;
    private final String documentAsString;
    private final NavigatorConfig navigatorConfig;
    /**
     * Keyed by node id, the MD5 of the element's content URL; holds the operations listed under
     * that node.
     */
    private final Map<String, List<Operation>> operationListMap = new HashMap<>();
    /**
     * Keyed by Operation.getId, which hashes the same way as node ids.
     */
    private final Map<String, Operation> operationMap = new HashMap<>();

    /**
     * Constructs a dom4j document out of the given xml as String and parses it to a readable format
     *
     * @param documentAsString the webserviceconfiguration as raw string
     * @throws DocumentException
     */
    public WebServiceConfig(String documentAsString) throws DocumentException {
        Document document = DocumentHelper.parseText(documentAsString);
        Element rootElement = document.getRootElement();

        // Operation elements must be added before pruning and serialization so that they end up in
        // the stored document and are found later by createOperations.
        transformSoapServices(rootElement);
        transformFileServices(rootElement);
        transformWadlServices(rootElement);

        // Nothing services are removed first, so a Remainder whose only services were Nothing ones
        // then has no Service descendant and is removed by the next call.
        remove(rootElement, SERVICE_TYPE_NOTHING);
        remove(rootElement, NOT_DESCENDANT_SERVICE);

        // Only the serialized XML is kept; the two calls below read it back through getDocument,
        // so they must run after this assignment.
        this.documentAsString = document.asXML();
        this.timeOfCreation = getTimeOfCreation();
        this.navigatorConfig = createNavigatorConfig();
    }

    /**
     * Returns the configuration as dom4j document
     *
     * @return the configuration as dom4j document
     * @throws DocumentException
     */
    public Document getDocument() throws DocumentException {
        // Each call parses the stored string again, giving an independent document whose changes
        // do not reach this config.
        return DocumentHelper.parseText(this.documentAsString);
    }

    /**
     * Checks the given timeOfCreation with the creationTime of this configuration
     *
     * @param timeOfCreation the time to check this configuration with
     * @return true if this configuration was created before the given time
     */
    public boolean isOutdated(Long timeOfCreation) {
        // The comparison is strict, so equal times count as current: a stored 1000 against 1200
        // gives true, and 1200 against 1200 gives false.
        return this.timeOfCreation < timeOfCreation;
    }

    /**
     * Returns the config as NavigatorConfig object for the content processor
     *
     * @return the navigatorConfig
     */
    public NavigatorConfig getNavigatorConfig() {
        return navigatorConfig;
    }

    /**
     * Returns the simplified representation of the operation
     *
     * @param key the key of the operation
     * @return the operation object
     */
    public Operation getOperation(String key) {
        return operationMap.get(key);
    }

    /**
     * Returns the simplified representations of the operations of a node
     *
     * @param key the key of the node
     * @return a copy of the list of operations
     */
    public List<Operation> getOperations(String key) {
        // Returns a new list so callers cannot alter the cached one; the key must be a node id
        // registered while the tree was built.
        return new ArrayList<>(operationListMap.get(key));
    }

    /**
     * Reads the root attribute timeOfCreationAsMilliseconds; when it is absent the current time is
     * used, and a non-numeric value makes Long.valueOf throw NumberFormatException.
     */
    private Long getTimeOfCreation() throws DocumentException {
        return Optional.ofNullable(getDocument().getRootElement().selectSingleNode("@timeOfCreationAsMilliseconds"))
                .map(Node::getText)
                .map(Long::valueOf)
                .orElse(System.currentTimeMillis());
    }

    /**
     * The outer ROOT node has no id of its own; the configuration's root element becomes its
     * single child.
     */
    private NavigatorConfig createNavigatorConfig() throws DocumentException {
        Element rootElement = getDocument().getRootElement();
        NavigatorConfig config = new NavigatorConfig();
        config.setNavigatorId("services");
        NavigatorNodeType rootNode = new NavigatorNodeType();
        rootNode.setNodeType(NodeType.ROOT);
        config.setNavigatorNode(rootNode);
        addRootNode(rootElement, rootNode);
        return config;
    }

    private void transformFileServices(Element root) {
        root.selectNodes(".//Service[@type = 'File']")
                .forEach(item -> createOperationElement((Element) item, "File"));
    }

    private void transformSoapServices(Element root) {
        root.selectNodes(".//Service[@type = 'Soap' and Wsdl/@mode != 'NONE']")
                .forEach(item -> createOperationElement((Element) item, "WSDL"));
    }

    /**
     * Matches every element below the root that has some descendant with wadlAllowed='true'.
     * Because the soap and file transforms run first and copy wadlAllowed onto their new
     * Operation, a service with wadlAllowed='true' also matches itself.
     */
    private void transformWadlServices(Element root) {
        root.selectNodes(".//*[.//*[@wadlAllowed='true']]")
                .forEach(item -> createOperationElement((Element) item, "WADL"));
    }

    /**
     * Appends an Operation child named after the service kind and copies process, realm and the
     * flags from the element or its Wsdl child, taking the first node each union yields; missing
     * values become empty attributes.
     */
    private void createOperationElement(Element element, String name) {
        Element operation = element.addElement(OPERATION);
        operation.addAttribute(NAME, name);
        operation.addAttribute("process", getStringValue(element, "Wsdl/@path|Wsdl/@process|@path|@process"));
        operation.addAttribute("realm", getStringValue(element, "Wsdl/@realm|@realm"));
        operation.addAttribute("guestAllowed" ,getStringValue(element, "Wsdl/@guestAllowed|@guestAllowed"));
        operation.addAttribute("wadlAllowed" ,getStringValue(element, "Wsdl/@wadlAllowed|@wadlAllowed"));
        operation.addAttribute("tokenReturn", getStringValue(element, "Wsdl/@tokenReturn|@tokenReturn"));
        operation.addAttribute("loginFailureReturn", getStringValue(element, "Wsdl/@loginFailureReturn|@loginFailureReturn"));
    }

    private String getStringValue(Element element, String xpath) {
        return getStringValue(element, xpath, EMPTY);
    }

    private String getStringValue(Element element, String xpath, String defaultValue) {
        return Optional.ofNullable(element.selectSingleNode(xpath)).map(Node::getStringValue).orElse(defaultValue);
    }

    /**
     * Registers the configuration root like any other node, but names it "[Root]" instead of
     * reading its attributes and marks it as the default node; it then descends into its child
     * elements.
     */
    private void addRootNode(Element element, NavigatorNodeType parent) {
        String nodeId = createId(element);
        operationListMap.put(nodeId, createOperations(element));

        //create the node element with the necessary details
        NavigatorNodeType root = new NavigatorNodeType();
        root.setNodeType(NodeType.NODE);
        root.setNodeId(nodeId);
        root.setNodeName(ROOT);
        root.setNodeIconUrl(Type.ROOT.getUrl());
        root.setNodeContentUrl(BASE_LISTER_URL + ID_QUERY_PARAMETER + nodeId);
        root.setNodeButtonUrl(BASE_ACTIONBAR_URL);
        root.setContentType(ContentType.LISTER_DETAIL);
        root.setIsDefaultNode(true);

        //add the node to the parent
        parent.getNavigatorNode().add(root);
        //go to and create the children
        addChildNodes(element.elements(), root);
    }

    /**
     * Every child element, including Service and Operation elements, gets an operationListMap
     * entry, but only other elements become navigator nodes and are recursed into.
     */
    private void addChildNodes(List<Element> elements, NavigatorNodeType parent) {
        for (Element item : elements) {

            String nodeId = createId(item);
            operationListMap.put(nodeId, createOperations(item));

            if (!SERVICE.equals(item.getName()) && !OPERATION.equals(item.getName())) {

                NavigatorNodeType node = createNavigatorNode(item);
                parent.getNavigatorNode().add(node);

                addChildNodes(item.elements(), node);
            }
        }
    }

    private NavigatorNodeType createNavigatorNode(Element element) {
        NavigatorNodeType node = new NavigatorNodeType();

        String nodeId = createId(element);
        node.setNodeId(nodeId);
        // The name is the first of @type, @value or @name, with names in angle brackets; the
        // element must carry one of them, or Optional.get throws NoSuchElementException.
        node.setNodeName(Optional.ofNullable(element.selectSingleNode(NAME_XPATH)).map(a -> getName(a)).get());
        // LEAF when no Constant, Variable or Remainder element lies anywhere below this element.
        node.setNodeType(
                element.selectNodes(DESCENDANT_XPATH).isEmpty() ? NodeType.LEAF : NodeType.NODE
        );
        node.setNodeContentUrl(BASE_LISTER_URL + ID_QUERY_PARAMETER + nodeId);
        node.setNodeButtonUrl(BASE_ACTIONBAR_URL);
        node.setContentType(ContentType.LISTER_DETAIL);
        // The icon comes from the element name, so a Constant element gets constant.png; names
        // with no matching Type give NONE and a null icon URL.
        node.setNodeIconUrl(Type.fromName(element.getName()).getUrl());
        return node;
    }

    /**
     * Collects all non-WADL operations at any depth below the element, so a node also lists the
     * operations of nested nodes and the root lists all of them; each one is also registered in
     * operationMap by its id.
     */
    private List<Operation> createOperations(Element element) {

        List<Operation> operations = element.selectNodes(".//Operation[@name!='WADL']").stream()
                .map(node -> new Operation((Element) node))
                .collect(Collectors.toList());

        operations.forEach(o -> operationMap.put(o.getId(), o));

        // Only a WADL operation on a direct child element is taken, and only the first one found;
        // it is appended after the others.
        Optional<Element> wadl = Optional.ofNullable((Element)element.selectSingleNode("*/Operation[@name='WADL']"));

        if (wadl.isPresent()) {
            Operation wadlOperation = new Operation(wadl.get());
            operationMap.put(wadlOperation.getId(), wadlOperation);
            operations.add(wadlOperation);
        }

        return operations;
    }

    /**
     * Uses the same hashing as Operation.createId; equal content URLs give equal ids, and the
     * later map entry replaces the earlier one.
     */
    private String createId(Element element) {
        return DigestUtils.md5Hex(getContentUrl(element));
    }

    private String getContentUrl(Element element) {
        StringBuilder sb = new StringBuilder();
        selectNodes(element, ANCESTOR_OR_SELF).forEach(item -> {
            sb.append("/").append(item.getName());
            selectNodes((Element) item, NAME_XPATH).stream()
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

    /**
     * All matches are collected into a list first, so detaching them does not disturb the
     * iteration.
     */
    private void remove(Element element, String xpath) {
        selectNodes(element, xpath).forEach(Node::detach);
    }

    private List<Node> selectNodes(Element base, String xpath) {
        return base.selectNodes(xpath);
    }

    /**
     * Formats names exactly as Operation.getName does: name attributes in angle brackets, other
     * attributes as plain text.
     */
    private String getName(Node node) {
        if (NAME.equals(node.getName())) {
            return "<" + node.getStringValue() + ">";
        }
        return node.getStringValue();
    }
}
