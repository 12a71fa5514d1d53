/*
 * Runs the asynchronous picklist, record type and async result jobs end to end through ExampleRun,
 * against a new SalesforceStandin for each test. It asserts on the example's printed counters,
 * result rows and error messages. values reads a picklist back with the 29.0 get job, so a change
 * made by one job can be checked by a second run. input writes ad-hoc XML input files, and ids
 * pulls the queued request ids out of one run's output so a later get_asyncresult run can take
 * them. Within a test the runs happen in order against the same server state, so an insert must
 * come before the update or delete that relies on it.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.appresso.ds.common.dp.OperationException;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The picklist, record type and async result jobs on the 23.0 and 29.0 metadata connections (the
 * asynchronous metadata calls), from the module component through the example, each against a fresh Salesforce stand-in. The
 * 23.0 executers and the 29.0 ones (the shared old executers) are other paths, so the jobs are
 * spread over both versions.
 */
public class AsyncMetadataJobsTest {

	/**
	 * Started anew before each test, so every test begins from the same org data.
	 */
	private SalesforceStandin standin;

	@Before
	public void startStandin() throws Exception {
		standin = SalesforceStandin.start(0);
	}

	@After
	public void stopStandin() {
		standin.stop();
	}

	/** Runs a settings file of stubs/example. */
	private String run(String settings, String... overrides) throws Exception {
		return ExampleRun.run(standin, settings, overrides);
	}

	/** The picklist's values in the org, in order, as get_picklistvalue on 29.0 reads them. */
	private String values(String field) throws Exception {
		// The 29.0 get job is used for every read-back, whichever version made the change, and the
		// override chooses the field.
		String out = run("metadata290-get-picklistvalue.properties", "operation.list_metadata_picklist_field=" + field);
		StringBuilder values = new StringBuilder();
		// Requires </fullName> followed by a newline and then the default element, which matches
		// the layout the example prints for each value.
		Matcher matcher = Pattern.compile("<values><fullName>([^<]*)</fullName>\n<default>([^<]*)<").matcher(out);
		while (matcher.find()) {
			// Joins the names with commas and marks the default value with "*"; for example,
			// values New (default true) and Closed (false) give "New*,Closed".
			values.append(values.length() > 0 ? "," : "").append(matcher.group(1))
					.append("true".equals(matcher.group(2)) ? "*" : "");
		}
		return values.toString();
	}

	/**
	 * Each row string becomes one row, with "|" separating its columns; for example, "a|b||" gives
	 * columns a, b, empty and empty, and "" gives a single empty column. The file sits in the
	 * system temp folder and is passed as its path in an "input=" override.
	 */
	private static File input(String... rows) throws Exception {
		File file = File.createTempFile("input", ".xml");
		StringBuilder xml = new StringBuilder("<table>\n");
		for (String row : rows) {
			xml.append("<row><column>").append(row.replace("|", "</column><column>")).append("</column></row>\n");
		}
		Files.write(file.toPath(), xml.append("</table>\n").toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static List<String> ids(String out) {
		List<String> ids = new ArrayList<String>();
		// Matches an id made of "04s" and 15 word characters that is followed by a null column and
		// the state Queued, so only requests still in progress are collected, in output order.
		Matcher matcher = Pattern.compile("<column>(04s\\w{15})</column><column null=\"true\"/><column>Queued<").matcher(out);
		while (matcher.find()) {
			ids.add(matcher.group(1));
		}
		return ids;
	}

	@Test
	public void getPicklistValuesOn230() throws Exception {
		String out = run("metadata230-get-picklistvalue.properties");
		assertTrue(out, out.contains("read_count = 5\ncontrolling_field = Category__c\n"));
		assertTrue(out, out.contains("<values><fullName>Installation</fullName>"));
		// (?s) lets the dots span lines, and the lazy .*? ties the check to the first
		// controllingFieldValues after License.
		assertTrue(out, out.matches("(?s).*<fullName>License</fullName>.*?<controllingFieldValues><fullName>Software</fullName>\n"
				+ "</controllingFieldValues>\n<controllingFieldValues><fullName>Billing</fullName>.*"));
	}

	@Test
	public void insertOn230WaitsForTheResults() throws Exception {
		// Waiting for the results is why inprogress_count is 0 and the result row already shows
		// Completed.
		String out = run("metadata230-put-insert-picklistvalue.properties");
		assertTrue(out, out.contains("read_count = 2\ninsert_count = 2\nerror_count = 0\ninprogress_count = 0\n"));
		assertTrue(out, out.contains("<column>2</column><column>true</column><column>04s5j0000000002AAJ</column><column null=\"true\"/><column>Completed</column>"));
		// The inserted values come after the org's existing ones.
		assertEquals("Hardware,Software,Billing,Network,Account", values("Category__c"));
	}

	@Test
	public void updateOn290RenamesAndSetsAttributes() throws Exception {
		// The insert runs first because the update settings change values that only this insert
		// creates.
		run("metadata290-put-insert-picklistvalue.properties");
		String out = run("metadata290-put-update-picklistvalue.properties");
		assertTrue(out, out.contains("read_count = 2\nupdate_count = 2\nerror_count = 0\n"));
		// "Software*" shows that the update also moved the default flag onto Software.
		assertEquals("Hardware,Software*,Billing,Delivery,Returns", values("Category__c"));
	}

	@Test
	public void setControllingFieldValuesOn230() throws Exception {
		// This job reports only that the async call finished and its state, not per-row counts.
		String out = run("metadata230-put-update-picklist-controllingfieldvalue.properties");
		assertTrue(out, out.contains("read_count = 3\nresult_async_done = true\n"));
		assertTrue(out, out.contains("result_async_state = Completed\n"));
		out = run("metadata290-get-picklistvalue.properties");
		assertTrue(out, out.matches("(?s).*<fullName>Invoice</fullName>.*?<controllingFieldValues><fullName>Software</fullName>\n"
				+ "</controllingFieldValues>\n</values>.*"));
		// The override names a field that does not control this picklist, so the whole job fails
		// with a message instead of row errors.
		out = run("metadata230-put-update-picklist-controllingfieldvalue.properties", "operation.controlle_field=IsUrgent__c");
		assertTrue(out, out.contains("operation_error_message = The picklist field is not controlled by the field IsUrgent__c."));
	}

	@Test
	public void deleteOn290() throws Exception {
		// Delete has to follow the insert, because one of its rows removes a value that the insert
		// adds.
		run("metadata290-put-insert-picklistvalue.properties");
		String out = run("metadata290-put-delete-picklistvalue.properties");
		// One row succeeds and one fails, and the failure appears as a result row that keeps the
		// input columns.
		assertTrue(out, out.contains("read_count = 2\ndelete_count = 1\nerror_count = 1\n"));
		assertTrue(out, out.contains("<column>Unknown</column><column>2</column><column>true</column><column>04s5j0000000004AAJ</column>"
				+ "<column>In field: fullName - no PicklistValue named Inquiry__c.Category__c.Unknown found</column>"));
		assertEquals("Hardware,Software,Billing,Shipping", values("Category__c"));
	}

	@Test
	public void sortOn230() throws Exception {
		String out = run("metadata230-sort-picklistvalue.properties");
		assertTrue(out, out.contains("result_async_state = Completed\n"));
		assertEquals("Closed,Escalated,Working,New*", values("Status__c"));
		// The file lists Pending, which is not in the picklist, so the sort is refused as a whole.
		out = run("metadata230-sort-picklistvalue.properties", "input=" + input("Closed", "Pending"));
		assertTrue(out, out.contains("operation_error_message = The picklist value Pending does not exist in the picklist."));
	}

	@Test
	public void getAndSetRecordTypeValues() throws Exception {
		String out = run("metadata290-get-recordtypepicklistvalue.properties");
		assertTrue(out, out.contains("read_count = 4\n"));
		assertTrue(out, out.contains("<row><column>Working</column><column>Working</column></row>\n"
				+ "<row><column>Escalated</column><column>Escalated</column></row>"));
		out = run("metadata230-put-update-recordtypepicklistvalue.properties");
		assertTrue(out, out.contains("read_count = 2\nresult_async_done = true\n"));
		// Reads the same record type for a different field, which returns its own value count.
		out = run("metadata290-get-recordtypepicklistvalue.properties", "operation.recode_type_picklist_field=Category__c");
		assertTrue(out, out.contains("read_count = 2\n"));
		// An unknown record type name ends the job with an error message.
		out = run("metadata290-get-recordtypepicklistvalue.properties", "operation.recode_type=Sales");
		assertTrue(out, out.contains("operation_error_message = Sales does not exist in the object Inquiry__c."));
	}

	@Test
	public void asyncResultsOfRequestsNotWaitedFor() throws Exception {
		// These settings do not wait for results, so both requests stay in progress and their ids
		// come out as Queued rows.
		String out = run("metadata230-put-insert-picklistvalue-no-result.properties");
		assertTrue(out, out.contains("insert_count = 0\nerror_count = 0\ninprogress_count = 2\n"));
		List<String> ids = ids(out);
		assertEquals(2, ids.size());
		// The queued ids are fed back in the order they were printed; the second one failed as a
		// duplicate of Billing.
		out = run("metadata230-get-asyncresult.properties", "input=" + input(ids.get(0), ids.get(1)));
		assertTrue(out, out.contains("read_count = 2\nsucces_count = 1\nerror_count = 1\n"));
		assertTrue(out, out.contains("<column>" + ids.get(1) + "</column><column>2</column><column>true</column><column>" + ids.get(1)
				+ "</column><column>There is already a PicklistValue named Billing on Inquiry__c.Category__c</column>"
				+ "<column>Error</column><column>DUPLICATE_DEVELOPER_NAME</column>"));
	}

	/** The stand-in takes at most 10 components per call, as Salesforce does. */
	@Test
	public void requestsAndStatusChecksGoInBatchesOfTen() throws Exception {
		// Twelve rows, each with a value name, false, and then empty columns, so the requests need
		// two calls: ten and then two.
		String[] rows = new String[12];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = "V" + i + "|false||||||||||||";
		}
		// is_get_result=false stops the insert from waiting, so all twelve ids come back as
		// Queued; Channels__c is a field with room for new values.
		String out = run("metadata290-put-insert-picklistvalue.properties", "input=" + input(rows),
				"operation.picklist_field=Channels__c", "operation.is_get_result=false");
		List<String> ids = ids(out);
		// Twelve ids show that the rows in the second batch were sent as well.
		assertEquals(out, 12, ids.size());
		out = run("metadata290-get-asyncresult.properties", "input=" + input(ids.toArray(new String[0])));
		assertTrue(out, out.contains("read_count = 12\nsucces_count = 12\n"));
		// The last id carries 12 in the next column, so results from the second status batch are
		// reported too.
		assertTrue(out, out.contains("<column>" + ids.get(11) + "</column><column>12</column><column>true</column>"));
	}

	@Test
	public void settingsTheJobsCheckBeforeAnyRequest() throws Exception {
		// A value of 2 is below the allowed range of 3 to 3600, so the check happens before any
		// request is sent.
		String out = run("metadata230-put-insert-picklistvalue.properties", "operation.wait_for_start_watch=2");
		assertTrue(out, out.contains("The value 2 of Wait before the first check (sec) is out of range. Specify a value from 3 to 3600."));
		// An input with one empty column gives an error result row for the missing id instead of
		// an exception.
		out = run("metadata290-get-asyncresult.properties", "input=" + input(""));
		assertTrue(out, out.contains("<row><column></column><column>1</column><column null=\"true\"/><column null=\"true\"/>"
				+ "<column>The required item id has no value.</column><column>Error</column><column>SALESFORCE_ADAPTER_REQUIRED_FIELD</column>"));
		// A row whose first column is empty leaves currentName unset, which fails the whole
		// update.
		out = run("metadata290-put-update-picklistvalue.properties", "input=" + input("|X|false||||||||||||"));
		assertTrue(out, out.contains("operation_error_message = No value is specified for currentName."));
		try {
			// A check limit of 0 makes the run throw OperationException instead of printing a
			// status, so returning normally reaches fail().
			run("metadata290-sort-picklistvalue.properties", "resource.retrive_watch_limit=0");
			fail();
		} catch (OperationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("The value 0 of Retrieve: check limit is out of range."));
		}
	}
}
