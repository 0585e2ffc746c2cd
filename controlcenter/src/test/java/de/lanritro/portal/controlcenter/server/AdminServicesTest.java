/*
 * Tests the admin REST services (navigator, lister, detail, attribute and operation) through the
 * in-memory dispatcher of Rest, against the platform MBean server. Four Counter MBeans are
 * registered under test.cc before the tests and removed after them. Only alpha's instance is kept,
 * so writes made through the REST calls can be checked on the object itself. Calls run as JMX, a
 * subject holding X4BAM:jmx:read:*, except where a test checks refusals with subjects that lack
 * it.
 */
package de.lanritro.portal.controlcenter.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.lanritro.portal.base.shared.jaxb.entities.datasource.Dir;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageResponse;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorConfig;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorNodeType;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.security.auth.Subject;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdminServicesTest {

	/**
	 * Standard MBean interface. The getters and setters become the attributes Count and Tags
	 * (writable), Label and Uptime (read-only), while add becomes an operation.
	 */
	public interface CounterMBean {
		int getCount();

		void setCount(int count);

		String getLabel();

		int add(int amount);

		String[] getTags();

		void setTags(String[] tags);

		long getUptime();
	}

	/**
	 * Each instance starts with count 5 and tags whose second element is null; each registered
	 * bean keeps its own state.
	 */
	public static class Counter implements CounterMBean {
		private int count = 5;
		private String[] tags = { "a", null };

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public void setCount(int count) {
			this.count = count;
		}

		@Override
		public String getLabel() {
			return "counter";
		}

		@Override
		public int add(int amount) {
			// The compound assignment stores and returns the new count, e.g. 7 plus 3 gives 10.
			return count += amount;
		}

		@Override
		public String[] getTags() {
			return tags;
		}

		@Override
		public void setTags(String[] tags) {
			this.tags = tags;
		}

		@Override
		public long getUptime() {
			// Throws on every read, so the detail service has to cope with an unreadable
			// attribute; its value comes back as null.
			throw new UnsupportedOperationException();
		}
	}

	private static final String[] NAMES = { "alpha", "beta", "gamma", "delta" };
	private static final String ALPHA = "test.cc:name=alpha";
	/**
	 * jmx read in module X4BAM for any parameter is what the admin services accept here. OTHER
	 * holds only scheduler read and is refused.
	 */
	private static final Subject JMX = Rest.user("admin", "X4BAM:jmx:read:*");
	private static final Subject OTHER = Rest.user("jdoe", "X4BAM:scheduler:read:*");
	private static final Counter ALPHA_COUNTER = new Counter();

	@BeforeClass
	public static void register() throws Exception {
		for (String name : NAMES) {
			// Only alpha uses the shared instance, so its state can be inspected directly;
			// StandardMBean is given the interface explicitly.
			Counter counter = name.equals("alpha") ? ALPHA_COUNTER : new Counter();
			ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(counter, CounterMBean.class),
					new ObjectName("test.cc:name=" + name));
		}
	}

	@AfterClass
	public static void unregister() throws Exception {
		for (String name : NAMES) {
			// Unregisters the same four names, because the platform MBean server lives as long as
			// the JVM and would otherwise keep the beans for later test classes.
			ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName("test.cc:name=" + name));
		}
	}

	private static JsonNode json(MockHttpResponse response) throws Exception {
		return new ObjectMapper().readTree(response.getContentAsString());
	}

	/**
	 * Lists the test.cc beans sorted by Name and appends a summary entry "total=T,size=S", where T
	 * is the number of matching beans and S the rows on this page. Example: start 1, size 1 and
	 * filter Name=TA give [test.cc:name=delta, total=2,size=1].
	 */
	private static List<String> list(Dir dir, int start, int size, String... filter) throws Exception {
		PageResponse page = Rest.read(Rest.call(JMX, Rest.postXml("/admin/lister/list/test.cc:*", "de",
				Rest.page(start, size, "Name", dir, filter))), PageResponse.class);
		List<String> names = Rest.rows(page, "Name");
		names.add("total=" + page.getPaging().getTotalRows() + ",size=" + page.getPaging().getSize());
		return names;
	}

	@Test
	public void navigatorIsTranslatedAndDetailLinksCarryTheLocaleOnce() throws Exception {
		// Runs twice, so a second request must give the same links with the locale appended once,
		// not added again to an already localized node.
		for (int call = 0; call < 2; call++) {
			NavigatorConfig config = Rest.read(Rest.call(JMX, Rest.get("/admin/navigator", "de")), NavigatorConfig.class);
			assertEquals("administrationde", config.getNavigatorId());
			NavigatorNodeType x4 = config.getNavigatorNode().getNavigatorNode().get(0);
			assertEquals("X4 Server", x4.getNodeName());
			assertEquals("/X4ControlCenter/rest/admin/lister/list/de.lanritro.X4*:*", x4.getNodeContentUrl());
			assertEquals("REST-Starter", x4.getNavigatorNode().get(0).getNodeName());
			assertEquals("/X4ControlCenter/detail/admin/detail.html?namespace=de.lanritro.X4:name=RestStarter&locale=de",
					x4.getNavigatorNode().get(0).getNodeContentUrl());
		}
	}

	@Test
	public void listerSortsFiltersAndPages() throws Exception {
		// Page size 10 exceeds the 4 beans, so all of them come back and size equals total, giving
		// 4 names plus the summary.
		List<String> ascending = list(Dir.ASC, 0, 10);
		assertEquals(5, ascending.size());
		assertEquals("total=4,size=4", ascending.remove(4));
		// Sorting compares whole object names, so delta precedes gamma.
		assertEquals(List.of("test.cc:name=alpha", "test.cc:name=beta", "test.cc:name=delta", "test.cc:name=gamma"), ascending);

		List<String> descending = list(Dir.DESC, 0, 10);
		descending.remove(4);
		// Removing the summary and reversing DESC must give exactly the ASC order.
		Collections.reverse(descending);
		assertEquals(ascending, descending);

		List<String> filtered = new ArrayList<>(ascending);
		// The filter value TA is upper case yet matches beta and delta, so matching ignores case
		// and works on substrings; the expected list is built from ascending the same way.
		filtered.removeIf(n -> !n.contains("ta"));
		filtered.add("total=2,size=2");
		assertEquals(filtered, list(Dir.ASC, 0, 10, "Name=TA"));
		// Start 1, size 1 of the two matches is delta, and the summary then reports total 2 but
		// size 1.
		assertEquals(filtered.subList(1, 2), list(Dir.ASC, 1, 1, "Name=TA").subList(0, 1));
		assertEquals("total=2,size=1", list(Dir.ASC, 1, 1, "Name=TA").get(1));
		// a start past the filtered rows gives an empty page
		assertEquals(List.of("total=2,size=0"), list(Dir.ASC, 5, 10, "Name=TA"));
		// a pattern that is no object name lists nothing
		PageResponse none = Rest.read(Rest.call(JMX, Rest.postXml("/admin/lister/list/::", "de", Rest.page(0, 10, null, null))),
				PageResponse.class);
		assertTrue(none.getDataRows().getDataRow().isEmpty());
	}

	@Test
	public void detailCarriesTheMBeanDescriptionsOfTheLocale() throws Exception {
		// namespace carries the object name, and the locale cookie de selects the German
		// descriptions.
		JsonNode info = json(Rest.call(JMX, Rest.get("/admin/detail/list?namespace=de.lanritro.X4:name=RestStarter", "de")));

		assertEquals("RestStarter", info.get("fileName").getTextValue());
		assertTrue(info.get("mbeanDescription").getTextValue().startsWith("Startet die REST- und SOAP-Services"));
		JsonNode time = info.get("attributes").get(0);
		assertEquals("TimeOfCreation", time.get("name").getTextValue());
		assertEquals("Zeitpunkt, zu dem die Service-Konfiguration erstellt wurde.", time.get("description").getTextValue());
		// Operations and their parameters are checked by position, so their order in the answer is
		// part of what this test fixes.
		JsonNode wadl = info.get("operations").get(1);
		assertEquals("generateWADL", wadl.get("name").getTextValue());
		assertEquals("Ort", wadl.get("parameter").get(1).get("name").getTextValue());
		assertEquals("Pfad des REST-Servlets.", wadl.get("parameter").get(0).get("description").getTextValue());
	}

	@Test
	public void detailOfAnMBeanWithoutBundleHasItsValuesSorted() throws Exception {
		// A bean without descriptions in the default locale: fileName is null, the attributes come
		// sorted as Count, Label, Tags and Uptime, and the operations start with add.
		JsonNode info = json(Rest.call(JMX, Rest.get("/admin/detail/list?namespace=test.cc:name=gamma", "default")));

		assertTrue(info.get("fileName").isNull());
		assertEquals("Count", info.get("attributes").get(0).get("name").getTextValue());
		assertTrue(info.get("attributes").get(0).get("writable").getBooleanValue());
		// Attribute values arrive as arrays, so even the scalar label is read at index 0.
		assertEquals("counter", info.get("attributes").get(1).get("value").get(0).getTextValue());
		// an array with an empty element, and an attribute whose getter is unsupported
		assertEquals("[\"a\",\"null\"]", info.get("attributes").get(2).get("value").toString());
		assertEquals("Uptime", info.get("attributes").get(3).get("name").getTextValue());
		// The attribute with the throwing getter is still listed, with a JSON null value.
		assertTrue(info.get("attributes").get(3).get("value").isNull());
		assertEquals("add", info.get("operations").get(0).get("name").getTextValue());
		// Parameter types are reported by Java type name, here the primitive int.
		assertEquals("int", info.get("operations").get(0).get("parameter").get(0).get("type").getTextValue());
	}

	@Test
	public void setsAnAttributeAndInvokesAnOperation() throws Exception {
		// Values are sent as a list of strings and converted by the declared type. Status 204
		// means the change was applied and no body came back.
		MockHttpResponse set = Rest.call(JMX, Rest.post("/admin/attribute/apply", "default", "application/json",
				"{\"objectName\":\"" + ALPHA + "\",\"attribute\":\"Count\",\"type\":\"int\",\"values\":[\"7\"]}"));
		assertEquals(204, set.getStatus());
		assertEquals(7, ALPHA_COUNTER.getCount());
		// Array attributes use the JVM type name [Ljava.lang.String; and each list element becomes
		// one array element.
		MockHttpResponse tags = Rest.call(JMX, Rest.post("/admin/attribute/apply", "default", "application/json",
				"{\"objectName\":\"" + ALPHA + "\",\"attribute\":\"Tags\",\"type\":\"[Ljava.lang.String;\",\"values\":[\"x\",\"y\"]}"));
		assertEquals(204, tags.getStatus());
		assertArrayEquals(new String[] { "x", "y" }, ALPHA_COUNTER.getTags());

		MockHttpResponse invoked = Rest.call(JMX, Rest.post("/admin/operation/invoke", "default", "application/json",
				"{\"name\":\"" + ALPHA + "\",\"operation\":\"add\",\"parameter\":[{\"type\":\"int\",\"value\":\"3\"}]}"));
		assertEquals(200, invoked.getStatus());
		// Count was set to 7 above, so add(3) returns 10, wrapped in a value field.
		assertEquals(10, json(invoked).get("value").getIntValue());
	}

	@Test
	public void failuresComeBackAsErrorValues() throws Exception {
		JsonNode badValue = json(Rest.call(JMX, Rest.post("/admin/attribute/apply", "default", "application/json",
				"{\"objectName\":\"" + ALPHA + "\",\"attribute\":\"Count\",\"type\":\"int\",\"values\":[\"x\"]}")));
		// A failed conversion is not an HTTP error: the answer's value carries the exception
		// message after the ERROR prefix.
		assertEquals("ERROR:<br />For input string: \"x\"", badValue.get("value").getTextValue());

		JsonNode unknown = json(Rest.call(JMX, Rest.post("/admin/operation/invoke", "default", "application/json",
				"{\"name\":\"" + ALPHA + "\",\"operation\":\"reset\",\"parameter\":[]}")));
		// An unknown operation fails the same way; only the prefix is checked.
		assertTrue(unknown.get("value").getTextValue().startsWith("ERROR:<br />"));
	}

	@Test
	public void withoutTheJmxPermissionEveryServiceRefuses() throws Exception {
		// A scheduler permission in the same module does not cover the admin services.
		assertEquals(403, Rest.call(OTHER, Rest.get("/admin/navigator", "de")).getStatus());
		// a permission for the whole module, without object type, action and parameter
		assertEquals(403, Rest.call(Rest.user("jdoe", "X4BAM"), Rest.get("/admin/navigator", "de")).getStatus());
		assertEquals(403, Rest.call(OTHER, Rest.postXml("/admin/lister/list/test.cc:*", "de",
				Rest.page(0, 10, null, null))).getStatus());
		// The detail service refuses differently, with an empty body rather than a 403.
		assertEquals("", Rest.call(OTHER, Rest.get("/admin/detail/list?namespace=" + ALPHA, "de")).getContentAsString());
		assertEquals(403, Rest.call(OTHER, Rest.post("/admin/operation/invoke", "default", "application/json",
				"{\"name\":\"" + ALPHA + "\",\"operation\":\"add\",\"parameter\":[]}")).getStatus());
		// The attribute service answers a refusal in its error form, a value, instead of a status
		// code.
		MockHttpResponse set = Rest.call(OTHER, Rest.post("/admin/attribute/apply", "default", "application/json",
				"{\"objectName\":\"" + ALPHA + "\",\"attribute\":\"Count\",\"type\":\"int\",\"values\":[\"1\"]}"));
		assertEquals("ERROR:<br />no permission", json(set).get("value").getTextValue());
	}
}
