/*
 * Checks the services area of the REST API against its configured service definitions: the
 * navigator tree of URL paths, the lister of operations per node, the operation detail with its
 * WADL and WSDL views, and the permission checks on each. Node ids come from the navigator, so the
 * lister tests call root() first instead of using fixed ids. list() posts a page request for one
 * node id in the German locale.
 */
package de.lanritro.portal.controlcenter.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lanritro.portal.base.shared.jaxb.entities.actionbar.ActionButtonConfig;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.Dir;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.EnumFilterItemType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.EnumFilterType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilteringEntryType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageRequest;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageResponse;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorConfig;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorNodeType;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NodeType;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.security.auth.Subject;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.resteasy.mock.MockHttpRequest;
import org.junit.Test;

/** The web service configuration of the RestStarter stand-in (its example services.xml). */
public class WebServicesTest {

	/**
	 * List and read permissions; the view permission alone only reaches the navigator, as the last
	 * test shows.
	 */
	private static final Subject USER = Rest.user("ops", "X4BAM:services:list:*", "X4BAM:services:read:*");

	private static NavigatorNodeType root() throws Exception {
		NavigatorConfig config = Rest.read(Rest.call(USER, Rest.get("/services/navigator", "de")), NavigatorConfig.class);
		// The first top-level node is the root of the path tree.
		return config.getNavigatorNode().getNavigatorNode().get(0);
	}

	private static PageResponse list(String id, PageRequest request) throws Exception {
		return Rest.read(Rest.call(USER, Rest.postXml("/services/lister/getList?id=" + id, "de", request)), PageResponse.class);
	}

	@Test
	public void navigatorShowsThePathTreeWithoutEmptyParts() throws Exception {
		NavigatorNodeType root = root();

		assertEquals("[Root]", root.getNodeName());
		assertTrue(root.getIsDefaultNode());
		assertEquals("/X4ControlCenter/rest/services/lister/getList?id=" + root.getNodeId(), root.getNodeContentUrl());
		// Top-level path segments become child nodes. legacy has nothing below it and is a LEAF.
		assertEquals("orders=NODE, soap=NODE, static=NODE, legacy=LEAF", root.getNavigatorNode().stream()
				.map(n -> n.getNodeName() + "=" + n.getNodeType()).collect(Collectors.joining(", ")));
		// The path variable under orders keeps its angle brackets as its name and gets the
		// variable icon.
		NavigatorNodeType orderId = root.getNavigatorNode().get(0).getNavigatorNode().get(0);
		assertEquals("<orderId>", orderId.getNodeName());
		assertEquals(NodeType.LEAF, orderId.getNodeType());
		assertEquals("/X4ControlCenter/static/img/services/variable.png", orderId.getNodeIconUrl());

		// The locale "DE" in upper case still yields German button labels.
		ActionButtonConfig buttons = Rest.read(Rest.call(USER, Rest.get("/services/actionbar/config", "DE")),
				ActionButtonConfig.class);
		assertEquals("Exportieren", buttons.getButton().get(0).getDisplayName());
	}

	@Test
	public void listerFiltersSortsAndPagesTheOperationsOfANode() throws Exception {
		String root = root().getNodeId();

		// With NAME=GET and descending PATH order, /orders/<orderId> sorts after /orders and so
		// comes first.
		PageResponse gets = list(root, Rest.page(0, 10, "PATH", Dir.DESC, "NAME=GET"));
		assertEquals("Pfad", gets.getDataSource().getFieldDefinitions().getFieldDef().get(3).getDisplayName());
		assertEquals(Arrays.asList("HTTP|/orders/<orderId>|ReadOrder|CUSTOM_HEADER", "HTTP|/orders|ListOrders|COOKIE_SESSION"),
				Rest.rows(gets, "TYPE", "PATH", "RESOURCE", "TOKEN_RETURN"));

		// Page 1 of size 1 in name order, filtered to TYPE SOAP: two SOAP operations in total, of
		// which the second by name is getCustomer.
		PageRequest soap = Rest.page(1, 1, "NAME", Dir.ASC);
		EnumFilterType type = new EnumFilterType();
		type.setId("TYPE");
		EnumFilterItemType item = new EnumFilterItemType();
		item.setId("SOAP");
		type.getEnumFilterItem().add(item);
		FilteringEntryType entry = new FilteringEntryType();
		entry.setEnumFilter(type);
		soap.getFiltering().getFilterEntry().add(entry);
		PageResponse second = list(root, soap);
		assertEquals(2, second.getPaging().getTotalRows());
		assertEquals(Arrays.asList("getCustomer|/soap/customer"), Rest.rows(second, "NAME", "PATH"));

		String orderId = root().getNavigatorNode().get(0).getNavigatorNode().get(0).getNodeId();
		// A node lists only the operations on its own path.
		assertEquals(Arrays.asList("DELETE", "GET", "WADL"), Rest.rows(list(orderId, Rest.page(0, 10, "NAME", Dir.ASC)), "NAME"));
	}

	@Test
	public void operationDetailDescribesTheSoapOperation() throws Exception {
		PageResponse customer = list(root().getNodeId(), Rest.page(0, 10, null, null, "NAME=getCustomer"));
		String id = Rest.rows(customer, "ID").get(0);
		// The detail link puts the key before the locale.
		assertEquals("/X4ControlCenter/detail/services/detail.html?x4pPrimaryKey=" + id + "&locale=de",
				customer.getDataRows().getDataRow().get(0).getDetailUri());

		JsonNode operation = new ObjectMapper().readTree(Rest.call(USER, MockHttpRequest.get("/services/operation/" + id))
				.getContentAsString());
		assertEquals("getCustomer", operation.get("name").getTextValue());
		assertEquals("SOAP", operation.get("type").getTextValue());
		assertEquals("1.1/1.2", operation.get("soapVersion").getTextValue());
		assertEquals("GENERATED", operation.get("wsdlMode").getTextValue());
		assertEquals("HEADER", operation.get("loginFailureReturn").getTextValue());

		// The location is URL-encoded; the WADL covers only that resource, so ListOrders on
		// /orders is absent.
		String wadl = Rest.call(USER, MockHttpRequest.get("/services/operation/wadl?location=/orders/%3CorderId%3E"))
				.getContentAsString();
		assertTrue(wadl.contains("id=\"ReadOrder\""));
		assertTrue(!wadl.contains("id=\"ListOrders\""));
	}

	@Test
	public void withoutTheServicesPermissionsEveryServiceRefuses() throws Exception {
		Subject navigatorOnly = Rest.user("jdoe", "X4BAM:services:view:*");
		assertEquals(200, Rest.call(navigatorOnly, Rest.get("/services/navigator", "de")).getStatus());
		assertEquals(403, Rest.call(navigatorOnly, Rest.postXml("/services/lister/getList?id=x", "de",
				Rest.page(0, 10, null, null))).getStatus());
		assertEquals(403, Rest.call(navigatorOnly, MockHttpRequest.get("/services/operation/x")).getStatus());
		assertEquals(403, Rest.call(navigatorOnly, MockHttpRequest.get("/services/operation/wadl?location=/orders")).getStatus());
		assertEquals(403, Rest.call(navigatorOnly, MockHttpRequest.get("/services/operation/wsdl?location=http://localhost/x"))
				.getStatus());
		// the WSDL is read from this server only, never from a file or another host
		for (String location : new String[] { Paths.get("pom.xml").toUri().toString(), "http://example.org/x?wsdl" }) {
			// USER has both permissions and still gets 403 for a file URI and for a foreign host.
			assertEquals(403, Rest.call(USER, MockHttpRequest.get("/services/operation/wsdl?location=" + location)).getStatus());
		}
		// Without any services permission even the navigator is refused.
		assertEquals(403, Rest.call(Rest.user("jdoe", "X4BAM:jmx:read:*"), Rest.get("/services/navigator", "de")).getStatus());
	}
}
