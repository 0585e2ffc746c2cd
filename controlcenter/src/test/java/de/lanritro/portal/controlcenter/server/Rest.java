/*
 * Serves the webapp's REST resources through an in-memory RESTEasy dispatcher, so tests call them
 * without a servlet container. Class loading writes a temporary config that points the scheduler
 * persistence at in-memory H2 and registers the server MBeans. It then reads the resource class
 * list out of WEB-INF/web.xml and registers each class per request. Tests build a Subject with
 * user and a request with get, post or postXml, run it with call, and decode the answer with read,
 * rows or a JSON parser.
 */
package de.lanritro.portal.controlcenter.server;

import de.lanritro.jaas.principal.LoginPrincipal;
import de.lanritro.jaas.principal.PermissionPrincipal;
import de.lanritro.jaas.principal.PrincipalGroup;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.Dir;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilteringEntryType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilteringType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageRequest;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageResponse;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PagingType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.SortFieldType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.SortingType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.StringFilterType;
import de.lanritro.x4.stubs.X4MBeans;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.PrivilegedExceptionAction;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.security.auth.Subject;
import javax.xml.bind.JAXB;

import org.jboss.resteasy.core.Dispatcher;
import org.jboss.resteasy.mock.MockDispatcherFactory;
import org.jboss.resteasy.mock.MockHttpRequest;
import org.jboss.resteasy.mock.MockHttpResponse;

/**
 * The REST services as the RESTEasy servlet of WEB-INF/web.xml serves them, on an in-memory dispatcher with the
 * providers found on the class path (JAXB, Jackson 1, multipart); each call runs as a given subject. The X4 server's
 * MBeans are the stand-ins, the scheduler unit is on an in-memory H2 named by a test X4 config file.
 */
final class Rest {

	/**
	 * Name of the cookie that every built request carries to choose the locale, e.g. de or
	 * default.
	 */
	static final String LOCALE = "x4p.locale";

	/**
	 * Created once and shared by every test class in the JVM; the static block fills its registry.
	 */
	private static final Dispatcher DISPATCHER = MockDispatcherFactory.createDispatcher();

	static {
		try {
			Path config = Files.createTempFile("x4", ".xml");
			// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection
			// closes, so the schema and rows survive between calls.
			Files.write(config, ("<x4><bam><properties>"
					+ "<property name=\"javax.persistence.jdbc.url\">jdbc:h2:mem:sched;DB_CLOSE_DELAY=-1</property>"
					+ "<property name=\"javax.persistence.jdbc.driver\">org.h2.Driver</property>"
					+ "<property name=\"javax.persistence.jdbc.user\">sa</property>"
					+ "</properties></bam></x4>").getBytes(StandardCharsets.UTF_8));
			config.toFile().deleteOnExit();
			// Set before the MBeans are registered and any resource is loaded, so code reading
			// x4.config.file finds this file.
			System.setProperty("x4.config.file", config.toString());
			X4MBeans.register();
			// The path is relative, so the tests must run with the module directory as the working
			// directory.
			String webXml = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), StandardCharsets.UTF_8);
			// Takes the comma-separated class names after the resteasy.resources parameter name.
			// If web.xml lacks it, find() is false and group(1) throws, which fails class
			// initialization.
			Matcher resources = Pattern.compile("resteasy.resources</param-name>\\s*<param-value>([^<]*)").matcher(webXml);
			resources.find();
			for (String name : resources.group(1).split(",")) {
				DISPATCHER.getRegistry().addPerRequestResource(Class.forName(name.trim()));
			}
		} catch (Exception e) {
			// After this error every later use of Rest throws NoClassDefFoundError, so the first
			// failing test is the one that shows the cause.
			throw new ExceptionInInitializerError(e);
		}
	}

	private Rest() {
	}

	/**
	 * A subject as the login module builds it: the login name and the group "Permissions" with one permission per
	 * "module:object_type:action:parameter"; the parts left out are null, as the database's empty columns.
	 */
	static Subject user(String login, String... permissions) {
		Subject subject = new Subject();
		// A null login gives a subject with permissions but no login principal, i.e. nobody signed
		// in.
		if (login != null) {
			subject.getPrincipals().add(new LoginPrincipal(login));
		}
		PrincipalGroup group = new PrincipalGroup("Permissions");
		for (String permission : permissions) {
			// Limit -1 keeps empty trailing parts, so "X4BAM:jmx:read:" gives an empty parameter
			// rather than null, while "X4BAM" alone gives null for object type, action and
			// parameter.
			String[] parts = permission.split(":", -1);
			Map<String, String> map = new HashMap<>();
			map.put(PermissionPrincipal.PERM_ATTR_MODULE, parts[0]);
			map.put(PermissionPrincipal.PERM_ATTR_OBJECTTYPE, parts.length > 1 ? parts[1] : null);
			map.put(PermissionPrincipal.PERM_ATTR_ACTION, parts.length > 2 ? parts[2] : null);
			map.put(PermissionPrincipal.PERM_ATTR_PARAMETER, parts.length > 3 ? parts[3] : null);
			// The whole string becomes the principal's name, and the separated parts go into its
			// attribute map.
			PermissionPrincipal principal = new PermissionPrincipal(permission);
			principal.setAttributeMap(map);
			group.addMember(principal);
		}
		subject.getPrincipals().add(group);
		return subject;
	}

	static MockHttpResponse call(Subject subject, MockHttpRequest request) throws Exception {
		MockHttpResponse response = new MockHttpResponse();
		// doAs runs the dispatch with the subject in the access-control context, and the response
		// is filled in place.
		Subject.doAs(subject, (PrivilegedExceptionAction<Void>) () -> {
			DISPATCHER.invoke(request, response);
			return null;
		});
		return response;
	}

	static MockHttpRequest get(String path, String locale) throws Exception {
		// The locale travels as a cookie, so every built request sets it.
		return MockHttpRequest.get(path).cookie(LOCALE, locale);
	}

	static MockHttpRequest post(String path, String locale, String contentType, String body) throws Exception {
		return MockHttpRequest.post(path).cookie(LOCALE, locale).contentType(contentType)
				.content(body.getBytes(StandardCharsets.UTF_8));
	}

	static MockHttpRequest postXml(String path, String locale, Object entity) throws Exception {
		return post(path, locale, "application/xml", xml(entity));
	}

	static String xml(Object entity) {
		StringWriter out = new StringWriter();
		// JAXB.marshal derives the root element from the entity's class and writes a complete
		// document.
		JAXB.marshal(entity, out);
		return out.toString();
	}

	static <T> T read(MockHttpResponse response, Class<T> type) throws Exception {
		// JAXB.unmarshal with a type binds the body to that type whatever the root element is
		// named.
		return JAXB.unmarshal(new StringReader(response.getContentAsString()), type);
	}

	/** Per row of the page the values of the given fields, joined by "|". */
	static List<String> rows(PageResponse page, String... fields) {
		// Each field is looked up by id in its row, and findFirst().get() throws when a row lacks
		// the field. Example: fields Name and Type give "name|type" per row.
		return page.getDataRows().getDataRow().stream()
				.map(r -> Arrays.stream(fields).map(f -> r.getField().stream().filter(x -> x.getId().equals(f))
						.findFirst().get().getValue()).collect(Collectors.joining("|")))
				.collect(Collectors.toList());
	}

	/** A page request: paging, one sort field (none when id is null) and string filters "id=value". */
	static PageRequest page(int start, int size, String sortId, Dir dir, String... filters) {
		PageRequest request = new PageRequest();
		PagingType paging = new PagingType();
		paging.setStartRow(start);
		paging.setSize(size);
		request.setPaging(paging);
		// An empty SortingType is set even without a sort field, so the request always carries a
		// sorting element.
		request.setSorting(new SortingType());
		if (sortId != null) {
			SortFieldType sort = new SortFieldType();
			sort.setId(sortId);
			sort.setDir(dir);
			request.getSorting().setSortField(sort);
		}
		// Each filter is split at its first "=", so "Name=TA" gives id Name and value TA. A filter
		// without "=" makes indexOf return -1, and substring then throws.
		request.setFiltering(new FilteringType());
		for (String filter : filters) {
			StringFilterType value = new StringFilterType();
			value.setId(filter.substring(0, filter.indexOf('=')));
			value.setValue(filter.substring(filter.indexOf('=') + 1));
			FilteringEntryType entry = new FilteringEntryType();
			entry.setStringFilter(value);
			request.getFiltering().getFilterEntry().add(entry);
		}
		return request;
	}
}
