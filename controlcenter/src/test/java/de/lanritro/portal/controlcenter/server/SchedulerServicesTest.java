/*
 * Exercises the scheduler REST endpoints end to end through the Rest helper: executions are saved
 * as XML, then listed, loaded, updated, deleted, exported and imported again, and the results are
 * checked against row counts of the JPA entities. emptyTables runs before each test, so each test
 * starts with no rows. Most tests begin with saveThree, which creates two Billing executions (cron
 * and interval) and one Reports execution. ALL holds every scheduler permission and READER holds
 * only read. Further subjects built inline check that a missing permission gives 403 and leaves
 * the data unchanged.
 */
package de.lanritro.portal.controlcenter.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.lanritro.portal.base.shared.jaxb.entities.datasource.DatetimeFilterType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.Dir;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.FilteringEntryType;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageRequest;
import de.lanritro.portal.base.shared.jaxb.entities.datasource.PageResponse;
import de.lanritro.portal.base.shared.jaxb.entities.navigator.NavigatorConfig;
import de.lanritro.portal.controlcenter.server.application.scheduler.model.Execution;
import de.lanritro.portal.controlcenter.server.common.listener.EMF;

import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.security.auth.Subject;

import org.jboss.resteasy.mock.MockHttpRequest;
import org.jboss.resteasy.mock.MockHttpResponse;
import org.junit.Before;
import org.junit.Test;

public class SchedulerServicesTest {

	/**
	 * Holds all five scheduler permissions (create, update, read, delete, list); every call that
	 * is expected to succeed uses it.
	 */
	private static final Subject ALL = Rest.user("planner", "X4BAM:scheduler:create:*", "X4BAM:scheduler:update:*",
			"X4BAM:scheduler:read:*", "X4BAM:scheduler:delete:*", "X4BAM:scheduler:list:*");
	/**
	 * Read permission alone is enough for the navigator, button and reload calls, but save, delete
	 * and export answer 403 for it.
	 */
	private static final Subject READER = Rest.user("jdoe", "X4BAM:scheduler:read:*");
	/**
	 * A noon-daily cron timing fragment; the lister shows its raw pattern as executionTime.
	 */
	private static final String CRON = "<cron><cronPattern>0 0 12 * * ?</cronPattern></cron>";

	@Before
	public void emptyTables() {
		// Bulk-deletes all five entity sets in the listed order inside one transaction, so count()
		// starts at zero for every entity in each test.
		EntityManager em = EMF.getEntityManager();
		em.getTransaction().begin();
		for (String entity : Arrays.asList("Parameter", "Execution", "Cron", "Interval", "Job")) {
			em.createQuery("delete from " + entity).executeUpdate();
		}
		em.getTransaction().commit();
		em.close();
	}

	/**
	 * Uses a fresh EntityManager per call, so it counts committed rows only; the finally closes
	 * the manager even when the query throws.
	 */
	private static long count(String entity) {
		EntityManager em = EMF.getEntityManager();
		try {
			return em.createQuery("select count(x) from " + entity + " x", Long.class).getSingleResult();
		} finally {
			em.close();
		}
	}

	/**
	 * Builds the /execution/save body. A null id leaves out the id element and creates an
	 * execution, while an existing id updates it (see the update test). timing is a cron or
	 * interval element or empty, and dates is an optional validFrom/validUntil pair. Every
	 * execution gets the single parameter mode=full.
	 */
	private static String execution(String id, String name, String process, String type, String timing, String dates) {
		return "<execution>" + (id == null ? "" : "<id>" + id + "</id>") + "<name>" + name + "</name><active>true</active>"
				+ "<type>" + type + "</type>" + dates + "<job><processdefinition>" + process + "</processdefinition></job>"
				+ timing + "<parameter><name>mode</name><value>full</value></parameter></execution>";
	}

	/**
	 * Returns the raw response, so callers can check both the status and the message key in the
	 * body.
	 */
	private static MockHttpResponse save(Subject subject, String execution) throws Exception {
		return Rest.call(subject, Rest.post("/execution/save", "default", "application/xml", execution));
	}

	/**
	 * Each save must answer 204. nightly and hourly share the process definition Billing, so
	 * afterwards there are three executions but two Jobs.
	 */
	private static void saveThree() throws Exception {
		assertEquals(204, save(ALL, execution(null, "nightly", "Billing", "CRON", CRON, "")).getStatus());
		assertEquals(204, save(ALL, execution(null, "hourly", "Billing", "INTERVAL",
				"<interval><interval>1</interval><unit>HOURS</unit></interval>", "")).getStatus());
		assertEquals(204, save(ALL, execution(null, "once", "Reports", "ONCE", "", "")).getStatus());
	}

	/**
	 * The query string chooses the data source variant through processdefinition and type. The
	 * locale chooses the language of display names and of executionTime texts.
	 */
	private static PageResponse list(String query, String locale, PageRequest request) throws Exception {
		return Rest.read(Rest.call(ALL, Rest.postXml("/scheduler/lister/list" + query, locale, request)), PageResponse.class);
	}

	private static String id(String name) throws Exception {
		// Filters the lister on name; get(0) throws when no execution has that name.
		return Rest.rows(list("?processdefinition=", "default", Rest.page(0, 10, "name", Dir.ASC, "name=" + name)), "id").get(0);
	}

	/**
	 * min and max must be in yyyy-mm-dd form, or java.sql.Date.valueOf throws
	 * IllegalArgumentException.
	 */
	private static FilteringEntryType dates(String id, String min, String max) {
		DatetimeFilterType filter = new DatetimeFilterType();
		filter.setId(id);
		filter.setMin(java.sql.Date.valueOf(min));
		filter.setMax(java.sql.Date.valueOf(max));
		FilteringEntryType entry = new FilteringEntryType();
		entry.setDatetimeFilter(filter);
		return entry;
	}

	@Test
	public void savesCronIntervalAndOnceExecutionsAndListsThem() throws Exception {
		saveThree();

		// Sorting by name ascending gives hourly, nightly, once.
		PageResponse page = list("", "default", Rest.page(0, 10, "name", Dir.ASC));
		assertEquals("scheduler", page.getDataSource().getId());
		assertEquals(3, page.getPaging().getTotalRows());
		// executionTime is derived from the timing: a cron shows its pattern, 1 HOURS shows "Every
		// hour" and ONCE shows "Once".
		assertEquals(Arrays.asList("hourly|Billing|INTERVAL|Every hour|true", "nightly|Billing|CRON|0 0 12 * * ?|true",
				"once|Reports|ONCE|Once|true"), Rest.rows(page, "name", "processdefinition", "type", "executionTime", "active"));
		// Index 1 in name order is nightly, the CRON execution, which is why its detail link
		// carries type=CRON.
		String id = Rest.rows(page, "id").get(1);
		assertEquals("/X4ControlCenter/detail/scheduler/detail.html?locale=default&x4pPrimaryKey=" + id
				+ "&type=CRON&action=edit", page.getDataRows().getDataRow().get(1).getDetailUri());
		// Two Jobs for three executions, because Billing is shared.
		assertEquals(2, count("Job"));
	}

	@Test
	public void listFiltersByProcessdefinitionAndTypeSortsAndPages() throws Exception {
		saveThree();

		// "Bill" matches Billing and excludes Reports. Descending name order puts nightly before
		// hourly, and the German locale localizes both the headers and "Jede Stunde".
		PageResponse billing = list("?processdefinition=Bill", "de", Rest.page(0, 10, "name", Dir.DESC));
		assertEquals("schedulerByProcessdefinition", billing.getDataSource().getId());
		assertEquals("Ausf\u00fchrungszeit", billing.getDataSource().getFieldDefinitions().getFieldDef().get(3).getDisplayName());
		assertEquals(Arrays.asList("nightly|0 0 12 * * ?", "hourly|Jede Stunde"), Rest.rows(billing, "name", "executionTime"));

		// The data source id reflects which query parameters are set: type only, processdefinition
		// only, or both.
		assertEquals("schedulerByType", list("?type=ONCE", "de", Rest.page(0, 10, null, null)).getDataSource().getId());
		PageResponse both = list("?processdefinition=Bill&type=CRON", "de", Rest.page(0, 10, null, null));
		assertEquals("schedulerByProcessdefinitionType", both.getDataSource().getId());
		assertEquals(Arrays.asList("nightly"), Rest.rows(both, "name"));

		// Descending processdefinition order is Reports, Billing, Billing. Page 1 of size 1 is
		// therefore a Billing row, while totalRows still counts all 3.
		PageResponse second = list("", "default", Rest.page(1, 1, "processdefinition", Dir.DESC));
		assertEquals(3, second.getPaging().getTotalRows());
		assertEquals(1, second.getDataRows().getDataRow().size());
		assertEquals("Billing", Rest.rows(second, "processdefinition").get(0));

		// each date filter keeps its own range
		String hourly = "<interval><interval>1</interval><unit>HOURS</unit></interval>";
		save(ALL, execution(null, "2030", "Billing", "INTERVAL", hourly,
				"<validFrom>2030-01-15T00:00:00</validFrom><validUntil>2030-12-15T00:00:00</validUntil>"));
		save(ALL, execution(null, "2031", "Billing", "INTERVAL", hourly,
				"<validFrom>2031-06-01T00:00:00</validFrom><validUntil>2031-12-31T00:00:00</validUntil>"));
		// validFrom must fall in January 2030 and validUntil in December 2030. "2030" (15 Jan / 15
		// Dec 2030) matches both, "2031" (1 Jun / 31 Dec 2031) matches neither, and the undated
		// executions are not listed either.
		PageRequest dated = Rest.page(0, 10, null, null);
		dated.getFiltering().getFilterEntry().add(dates("validFrom", "2030-01-01", "2030-02-01"));
		dated.getFiltering().getFilterEntry().add(dates("validUntil", "2030-12-01", "2031-01-01"));
		assertEquals(Arrays.asList("2030"), Rest.rows(list("", "default", dated), "name"));
	}

	@Test
	public void saveRefusesInvalidCronDatesAndMissingPermissions() throws Exception {
		// Hour 25 is out of range; the refusal is a 400 whose body is the message key.
		MockHttpResponse invalid = save(ALL, execution(null, "bad", "Billing", "CRON",
				"<cron><cronPattern>0 0 25 * * ?</cronPattern></cron>", ""));
		assertEquals(400, invalid.getStatus());
		assertEquals("invalidCronExpression", invalid.getContentAsString());

		// This cron fires only on 1 June at noon, which never falls inside the one-day window of 1
		// to 2 January 2030.
		String june = "<cron><cronPattern>0 0 12 1 6 ?</cronPattern></cron>";
		MockHttpResponse mismatch = save(ALL, execution(null, "june", "Billing", "CRON", june,
				"<validFrom>2030-01-01T00:00:00</validFrom><validUntil>2030-01-02T00:00:00</validUntil>"));
		assertEquals(400, mismatch.getStatus());
		assertEquals("dateMismatchWithCronExpression", mismatch.getContentAsString());
		// The year field 2020 leaves the pattern no future firing and gives the same key.
		assertEquals("dateMismatchWithCronExpression", save(ALL, execution(null, "past", "Billing", "CRON",
				"<cron><cronPattern>0 0 12 1 1 ? 2020</cronPattern></cron>", "")).getContentAsString());

		// A validity window that ended in 2020 is refused for an interval execution as well.
		MockHttpResponse ended = save(ALL, execution(null, "ended", "Billing", "INTERVAL",
				"<interval><interval>5</interval><unit>MINUTES</unit></interval>",
				"<validFrom>2020-01-01T00:00:00</validFrom><validUntil>2020-01-02T00:00:00</validUntil>"));
		assertEquals("endDateTimeNeverStarted", ended.getContentAsString());

		assertEquals(403, save(READER, execution(null, "n", "Billing", "CRON", CRON, "")).getStatus());
		// Sending an id makes this an update, so create permission alone gets 403.
		assertEquals(403, save(Rest.user("c", "X4BAM:scheduler:create:*"), execution("1", "n", "Billing", "CRON", CRON, ""))
				.getStatus());
		// No refused save stored anything.
		assertEquals(0, count("Execution"));
	}

	@Test
	public void loadsAndUpdatesAnExecutionDroppingItsOldJobAndCron() throws Exception {
		saveThree();
		String id = id("nightly");

		// Load is a POST with the key in the path; the response also carries a timezone offset
		// header.
		MockHttpResponse loaded = Rest.call(ALL, MockHttpRequest.post("/execution/load/" + id));
		assertNotNull(loaded.getOutputHeaders().getFirst("X-X4-timezone-offset"));
		Execution execution = Rest.read(loaded, Execution.class);
		assertEquals("nightly", execution.getName());
		assertEquals("0 0 12 * * ?", execution.getCron().getCronPattern());
		assertEquals(1, execution.getParameter().size());

		// Saving with the existing id turns nightly from a Billing cron into an Invoices interval.
		assertEquals(204, save(ALL, execution(id, "nightly", "Invoices", "INTERVAL",
				"<interval><interval>5</interval><unit>MINUTES</unit></interval>", "")).getStatus());
		assertEquals(Arrays.asList("Invoices|INTERVAL|Every 5 minutes"), Rest.rows(list("?processdefinition=Invoices", "default",
				Rest.page(0, 10, null, null)), "processdefinition", "type", "executionTime"));
		// nightly held the only Cron, so none is left. There are 3 Jobs: Billing, still used by
		// hourly, plus Reports and the new Invoices.
		assertEquals(0, count("Cron"));
		assertEquals(3, count("Job"));
		// List permission alone is not enough to load.
		assertEquals(403, Rest.call(Rest.user("c", "X4BAM:scheduler:list:*"), MockHttpRequest.post("/execution/load/" + id))
				.getStatus());
	}

	@Test
	public void deleteRemovesAJobWithItsLastExecution() throws Exception {
		saveThree();
		// Keys are sent as x4pPrimaryKey form fields. Billing keeps its Job after nightly is
		// deleted because hourly still uses it.
		MockHttpResponse first = Rest.call(ALL, MockHttpRequest.post("/execution/delete")
				.addFormHeader("x4pPrimaryKey", id("nightly")));
		assertEquals(200, first.getStatus());
		assertTrue(first.getContentAsString().contains("OK"));
		assertEquals(2, count("Job"));

		// One request can carry several keys. After this delete every Job has lost its last
		// execution, so Jobs and Parameters are gone too.
		Rest.call(ALL, MockHttpRequest.post("/execution/delete").addFormHeader("x4pPrimaryKey", id("hourly"))
				.addFormHeader("x4pPrimaryKey", id("once")));
		assertEquals(0, count("Execution"));
		assertEquals(0, count("Job"));
		assertEquals(0, count("Parameter"));
		assertEquals(403, Rest.call(READER, MockHttpRequest.post("/execution/delete").addFormHeader("x4pPrimaryKey", "1"))
				.getStatus());
	}

	/**
	 * Builds a multipart body by hand with boundary B and one part per file, named file_0, file_1
	 * and so on. Each part ends with CRLF, and the body ends with the closing --B-- delimiter.
	 */
	private static MockHttpResponse upload(String... files) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < files.length; i++) {
			body.append("--B\r\nContent-Disposition: form-data; name=\"file_").append(i)
					.append("\"; filename=\"x.xml\"\r\nContent-Type: application/xml\r\n\r\n").append(files[i]).append("\r\n");
		}
		return Rest.call(ALL, Rest.post("/execution/import", "default", "multipart/form-data; boundary=B", body + "--B--\r\n"));
	}

	@Test
	public void exportedExecutionsImportAgainUnderTheirJobs() throws Exception {
		saveThree();
		MockHttpResponse export = Rest.call(ALL, MockHttpRequest.get("/execution/export"));
		// The file name carries eight digits, an underscore and six digits.
		assertTrue(export.getOutputHeaders().getFirst("Content-Disposition").toString()
				.matches("attachment; filename=scheduler_export_\\d{8}_\\d{6}\\.xml"));
		String xml = export.getContentAsString();
		// The export has no ids, so importing it creates new executions.
		assertFalse(xml.contains("<id>"));

		assertEquals(204, upload(xml).getStatus());
		// Executions double to 6 while Jobs stay at 2, so the imported executions join the
		// existing Jobs of the same process definition.
		assertEquals(6, count("Execution"));
		assertEquals(2, count("Job"));
		// name=once now matches the original and its imported copy.
		assertEquals(2, Rest.rows(list("", "default", Rest.page(0, 10, null, null, "name=once")), "type").size());

		assertEquals(400, upload("<executions/>").getStatus());
		// Two files in one upload are refused with an XML error text in the body.
		MockHttpResponse two = upload(xml, xml);
		assertEquals(400, two.getStatus());
		assertTrue(two.getContentAsString().contains("<Error>Only one file may be uploaded at the same time.</Error>"));
		assertEquals(403, Rest.call(READER, MockHttpRequest.get("/execution/export")).getStatus());
	}

	@Test
	public void navigatorButtonsAndReload() throws Exception {
		NavigatorConfig navigator = Rest.read(Rest.call(READER, Rest.get("/scheduler/navigator", "de")), NavigatorConfig.class);
		assertEquals("Ausf\u00fchrungen", navigator.getNavigatorNode().getNavigatorNode().get(0).getNodeName());
		// The button answers with a redirect that re-encodes the process definition, so %20
		// becomes +.
		MockHttpResponse button = Rest.call(READER, MockHttpRequest.get("/scheduler/button/config?processdefinition=Night%20Billing"));
		assertEquals(302, button.getStatus());
		assertTrue(button.getOutputHeaders().getFirst("Location").toString()
				.endsWith("/X4/httpstarter/internal/BAM/Button/scheduler?processdefinition=Night+Billing"));
		assertEquals(200, Rest.call(READER, MockHttpRequest.post("/mbean/reload")).getStatus());
	}

	@Test
	public void navigatorAndListerNeedTheSchedulerPermission() throws Exception {
		// A permission from another area gives 403 for both the navigator and the lister.
		Subject other = Rest.user("jdoe", "X4BAM:jmx:read:*");
		assertEquals(403, Rest.call(other, Rest.get("/scheduler/navigator", "de")).getStatus());
		assertEquals(403, Rest.call(other, Rest.postXml("/scheduler/lister/list", "de", Rest.page(0, 10, null, null)))
				.getStatus());
	}
}
