/*
 * Drives each bulk put operation and the bulk query end to end through ExampleRun, which runs a
 * settings file against a SalesforceStandin started on a free port before each test and stopped
 * after it. Tests that need earlier data replay the earlier runs through prepare, so every test
 * builds its own state from nothing, in the order insert, update, upsert and delete. Assertions
 * look for exact fragments of the run's printed output, such as counts and XML result rows.
 * Changing the output format or the order of result columns therefore breaks them.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The bulk put jobs and the bulk query on Bulk API 1.0, from the module component through
 * the example, against a fresh Salesforce stand-in each. The runs follow the README's order, so
 * the shipped update and delete inputs find the ids the inserts before them got.
 */
public class BulkPutJobTest {

	private SalesforceStandin standin;

	@Before
	public void startStandin() throws Exception {
		// Port 0 lets the system choose a free port, which getPort reads back when the login URL
		// is built.
		standin = SalesforceStandin.start(0);
	}

	@After
	public void stopStandin() {
		standin.stop();
	}

	private String run(String settings, String... overrides) throws Exception {
		String out = ExampleRun.run(standin, settings, overrides);
		// The output serves as the assertion message, so a failing run prints everything it wrote;
		// a run whose output lacks the outputs section counts as failed.
		assertTrue(out, out.contains("== outputs"));
		return out;
	}

	/** Runs a put job without fetching its results: only its changes to the org matter. */
	private void prepare(String settings) throws Exception {
		// The override goes through run, so even a set-up run must still print its outputs
		// section.
		run(settings, "operation.is_get_result=false");
	}

	private String on(String version) {
		// Version 180 maps to the component with no version in its name, while the others embed
		// it; for example, 400 gives SalesforceBulk400AdapterModuleComponent.
		String module = "180".equals(version) ? "SalesforceBulkAdapterModuleComponent"
				: "SalesforceBulk" + version + "AdapterModuleComponent";
		// The first two digits become the API version, so 400 gives 40.0 and 180 gives 18.0.
		String ver = version.substring(0, 2) + ".0";
		// The result is a set of newline-separated overrides that point the module, the API
		// version and the SOAP login URL at this test's SalesforceStandin port.
		return "module=jp.co.tordadex.salesforce.bulk.adapter." + module + "\nresource.api_version=" + ver
				+ "\nresource.login_url=http://127.0.0.1:" + standin.getPort() + "/services/Soap/u/" + ver;
	}

	@Test
	public void insertCreatesTheRecordsAndReportsTheRejectedRows() throws Exception {
		for (String version : new String[] {"180", "400", "500"}) {
			// Each version gets a fresh SalesforceStandin, so the record ids asserted below must
			// be the same in all three runs.
			stopStandin();
			startStandin();
			String out = run("bulk400-insert.properties", on(version));
			// Five input rows give three successes and two errors; the batch count of three is
			// asserted in the same fragment.
			assertTrue(out, out.contains("read_count = 5\ncreated_batch_count = 3\nget_result_success_count = 3\n"
					+ "get_result_error_count = 2\n"));
			assertTrue(out, out.contains("<row><column>Acme</column><column>ACME-1</column><column>120</column>"
					+ "<column>1</column><column>7515j0000000002AAA</column><column>Completed</column><column null=\"true\"/>"
					+ "<column>0015j0000000003AAA</column><column>true</column><column>true</column><column null=\"true\"/></row>"));
			// A rejected row carries false in both flags, followed by the error code and message
			// joined by colons.
			assertTrue(out, out.contains("<column>false</column><column>false</column><column>REQUIRED_FIELD_MISSING:"
					+ "Required fields are missing: [Name]:Name --</column></row>"));
		}
	}

	@Test
	public void updateChangesTheInsertedRecords() throws Exception {
		prepare("bulk400-insert.properties");
		String out = run("bulk400-update.properties");
		// Three of the four update rows succeed, and the fourth is refused with
		// INVALID_CROSS_REFERENCE_KEY, as asserted below.
		assertTrue(out, out.contains("get_result_success_count = 3\nget_result_error_count = 1\n"));
		assertTrue(out, out.contains("<column>001000000000000AAA</column><column>011-000-0000</column><column>Retail</column>"
				+ "<column>4</column>"));
		assertTrue(out, out.contains("INVALID_CROSS_REFERENCE_KEY:invalid cross reference id:--</column></row>"));
		// This is called without run, so the case passes even if no outputs section is printed;
		// only the error message is checked.
		out = ExampleRun.run(standin, "bulk400-update-without-id.properties");
		assertTrue(out, out.contains("operation_error_message = The schema must contain the Id column."));
	}

	@Test
	public void upsertCreatesNewAndUpdatesExistingRecords() throws Exception {
		prepare("bulk400-insert.properties");
		prepare("bulk400-update.properties");
		String out = run("bulk400-upsert.properties");
		// The five successes split into three creates and two updates, with one error on top.
		assertTrue(out, out.contains("get_result_success_count = 5\nget_result_created_count = 3\n"
				+ "get_result_updated_count = 2\nget_result_error_count = 1\n"));
		assertTrue(out, out.contains("<column>ACME-1</column><column>Acme Corporation</column><column>Customer - Direct</column>"
				+ "<column>1</column><column>7515j000000000DAAQ</column><column>Completed</column><column null=\"true\"/>"
				+ "<column>0015j0000000003AAA</column><column>true</column><column>false</column>"));
		// As with the missing Id, this bypasses run and checks only the error message.
		out = ExampleRun.run(standin, "bulk400-upsert-without-external-id.properties");
		assertTrue(out, out.contains("operation_error_message = The schema must contain the external ID field ."));
	}

	@Test
	public void deleteAndHardDeleteRemoveTheRecords() throws Exception {
		// The delete input depends on the ids from all three earlier runs, so each one is replayed
		// in order.
		prepare("bulk400-insert.properties");
		prepare("bulk400-update.properties");
		prepare("bulk400-upsert.properties");
		String out = run("bulk400-delete.properties");
		assertTrue(out, out.contains("get_result_success_count = 2\nget_result_error_count = 1\n"));
		// The rejected row keeps its raw input value not-an-id.
		assertTrue(out, out.contains("<column>not-an-id</column><column>3</column>"));
		out = run("bulk400-hard-delete.properties");
		// Only one record is hard-deleted; the other is refused with ENTITY_IS_DELETED.
		assertTrue(out, out.contains("get_result_success_count = 1\nget_result_error_count = 1\n"));
		assertTrue(out, out.contains("ENTITY_IS_DELETED:entity is deleted:--"));
		// gone: the account deleted twice is refused on 18.0 as well, and its id is no longer found
		out = run("bulk180-delete.properties", "input=bulk-accounts-hard-delete.xml", "operation.table=Account");
		assertTrue(out, out.contains("get_result_success_count = 0\nget_result_error_count = 2\n"));
		assertTrue(out, out.contains("INVALID_CROSS_REFERENCE_KEY:invalid cross reference id:--"));
	}

	@Test
	public void queryWritesTheSelectedRowsInTheChosenCharsetAndNewline() throws Exception {
		prepare("bulk400-insert.properties");
		prepare("bulk400-update.properties");
		prepare("bulk400-upsert.properties");
		File file = File.createTempFile("accounts", ".csv");
		// The output path is overridden so that this run and the next one both write to the same
		// temporary file.
		String out = run("bulk400-query.properties", "operation.file=" + file.getAbsolutePath());
		assertTrue(out, out.contains("number_records_processed = 6\n"));
		assertTrue(out, out.contains("state = Completed\n"));
		// The file is decoded as Shift_JIS because these settings write that charset, and the
		// Japanese name below only matches when it is read that way.
		String csv = new String(Files.readAllBytes(file.toPath()), Charset.forName("Shift_JIS"));
		// Under these settings every value is quoted and every line ends in CRLF.
		assertTrue(csv, csv.startsWith("\"Id\",\"Name\",\"AccountCode__c\",\"Type\",\"Phone\"\r\n"));
		assertTrue(csv, csv.contains("\r\n\"0015j0000000003AAA\",\"Acme Corporation\",\"ACME-1\",\"Customer - Direct\","
				+ "\"03-1234-5678\"\r\n"));
		assertTrue(csv, csv.contains(",\"株式会社サンプル\",\"SAMPLE-JP\",\"Prospect\",\"\"\r\n"));

		// Switching to API 50.0 with a narrower query, LF and UTF-8 shows that the charset and
		// newline come from the settings: the file should hold one header and one row, each ending
		// in a bare LF.
		out = run("bulk400-query.properties", "operation.file=" + file.getAbsolutePath(), on("500"),
				"operation.soql=SELECT Name FROM Account WHERE AccountCode__c = 'GLOBEX-1'", "operation.new_line_code=LF",
				"operation.file_charset=UTF-8");
		assertTrue(out, out.contains("number_records_processed = 1\n"));
		// Comparing the whole file checks that nothing from the earlier, longer output is left
		// behind.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8"), new String(Files.readAllBytes(file.toPath()),
				"UTF-8").equals("\"Name\"\n\"Globex Ltd.\"\n"));
		file.delete();

		// This bypasses run because the query on API 18.0 is refused, and only the refusal message
		// is checked.
		out = ExampleRun.run(standin, "bulk180-query.properties");
		assertTrue(out, out.contains("This operation is not supported on a Salesforce API 18.0 connection."));
	}
}
