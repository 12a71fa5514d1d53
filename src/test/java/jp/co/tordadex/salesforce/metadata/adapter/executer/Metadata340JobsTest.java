/*
 * Runs the 34.0 picklist, record type and custom label jobs end to end through ExampleRun, each
 * test on its own new SalesforceStandin. run adds the "metadata340-" prefix and ".properties"
 * suffix to a job name. values re-runs the get job to read a picklist back after a change. input
 * turns raw row XML into an "input=" override pointing at a temp file.
 */
package jp.co.tordadex.salesforce.metadata.adapter.executer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The picklist, record type and custom label jobs on the metadata 34.0 connection, from the module
 * component through the example, each on a fresh stand-in org; a change is read back with a following get.
 */
public class Metadata340JobsTest {

	private SalesforceStandin standin;

	@Before
	public void startStandin() throws Exception {
		standin = SalesforceStandin.start(0);
	}

	@After
	public void stopStandin() {
		standin.stop();
	}

	/**
	 * For example, job "sort-picklistvalue" runs metadata340-sort-picklistvalue.properties.
	 */
	private String run(String job, String... overrides) throws Exception {
		return ExampleRun.run(standin, "metadata340-" + job + ".properties", overrides);
	}

	/** The values of a picklist, in order, as get_picklistvalue gets them. */
	private String values(String table, String field) throws Exception {
		String out = run("get-picklistvalue", "operation.list_metadata_table=" + table,
				"operation.list_metadata_picklist_field=" + field);
		assertTrue(out, out.contains("== outputs"));
		// The first alternative consumes text up to each value's fullName and keeps the name
		// followed by a comma. After the last value the lookahead alternative consumes the rest of
		// the text, and an empty match at the end adds another comma. Values A and B therefore
		// give a string starting "A,B,,", and the ",," in the assertions marks where the list
		// ends.
		return out.replaceAll("(?s).*?<values><fullName>([^<]*)|(?s)(?!.*<values><fullName>).*", "$1,");
	}

	/** An input file in a temp folder, for inputs the shipped examples don't have. */
	private static String input(String rows) throws Exception {
		// Rows are given as raw XML and only wrapped in <table>, and the whole "input=" override
		// is returned ready to pass to run.
		File file = File.createTempFile("input", ".xml");
		Files.write(file.toPath(), ("<table>" + rows + "</table>").getBytes(StandardCharsets.UTF_8));
		return "input=" + file.getAbsolutePath();
	}

	@Test
	public void getPicklistValuesGivesValuesAndControllingField() throws Exception {
		String out = run("get-picklistvalue");
		assertTrue(out, out.contains("read_count = 5"));
		assertTrue(out, out.contains("controlling_field = Category__c"));
		assertTrue(out, out.contains("<values><fullName>License</fullName>"));
		assertTrue(out, out.contains("<controllingFieldValues><fullName>Software</fullName>\n</controllingFieldValues>\n"
				+ "<controllingFieldValues><fullName>Billing</fullName>"));
	}

	@Test
	public void insertAddsValuesAndReportsDuplicates() throws Exception {
		String out = run("put-insert-picklistvalue");
		assertTrue(out, out.contains("insert_count = 2"));
		// values is called twice, once for the failure message and once for the check, and each
		// call is a separate get run.
		assertTrue(values("Inquiry__c", "Category__c"), values("Inquiry__c", "Category__c").startsWith("Hardware,Software,Billing,Network,Account,"));
		// Running the same insert again meets the values from the first run, so both rows become
		// duplicate errors.
		out = run("put-insert-picklistvalue");
		assertTrue(out, out.contains("insert_count = 0") && out.contains("error_count = 2"));
		assertTrue(out, out.contains("<column>false</column><column>Inquiry__c.Category__c.Network</column>"
				+ "<column>There is already a PicklistValue named Network on Inquiry__c.Category__c</column>"
				+ "<column>DUPLICATE_DEVELOPER_NAME</column>"));
	}

	@Test
	public void renameChangesTheValueAndAFailedRowGetsAResultRow() throws Exception {
		// The second row renames a value that does not exist, so it fails on its own while the
		// first row succeeds.
		String out = run("put-update-picklistvalue-rename",
				input("<row><column>Hardware</column><column>Devices</column></row>"
						+ "<row><column>Nope</column><column>Other</column></row>"));
		assertTrue(out, out.contains("update_count = 1") && out.contains("error_count = 1"));
		// The failed row's result repeats its input columns, followed by the row number 2 and
		// false.
		assertTrue(out, out.contains("<column>Nope</column><column>Other</column><column>2</column><column>false</column>"));
		assertTrue(values("Inquiry__c", "Category__c").startsWith("Devices,Software,Billing,"));
		// the dependent picklist follows the new name
		assertTrue(run("get-picklistvalue").contains("<values><fullName>Repair</fullName>"));
		assertTrue(run("get-picklistvalue").contains("<controllingFieldValues><fullName>Devices</fullName>"));
	}

	@Test
	public void attributeUpdateChangesTheValueAndRefusesAnUnknownValue() throws Exception {
		String out = run("put-update-picklistvalue-attribute");
		assertTrue(out, out.contains("== outputs") && out.contains("update_count = 1"));
		out = run("get-picklistvalue", "operation.list_metadata_picklist_field=Category__c");
		assertTrue(out, out.contains("<values><fullName>Software</fullName>\n<default>true</default>\n<color>#FF9900</color>"));
		// An unknown value with all attribute columns empty fails the whole job instead of
		// producing a row error.
		out = run("put-update-picklistvalue-attribute", input("<row><column>Nope</column>"
				+ "<column></column><column></column><column></column><column></column><column></column><column></column>"
				+ "<column></column><column></column><column></column><column></column><column></column><column></column>"
				+ "<column></column></row>"));
		assertTrue(out, out.contains("== OperationException"));
	}

	@Test
	public void controllingFieldValuesAreSetAndAnUnknownOneIsRefused() throws Exception {
		String out = run("put-update-picklist-controllingfieldvalue");
		assertTrue(out, out.contains("== outputs"));
		out = run("get-picklistvalue");
		assertTrue(out, out.contains("<values><fullName>Invoice</fullName>"));
		assertTrue(out, out.matches("(?s).*<values><fullName>Invoice</fullName>.*?<controllingFieldValues><fullName>Software</fullName>"
				+ "\n</controllingFieldValues>\n<controllingFieldValues><fullName>Billing</fullName>.*"));
		// Nope is not a value of the controlling field, so the job is refused.
		out = run("put-update-picklist-controllingfieldvalue", input("<row><column>Invoice</column><column>Nope</column></row>"));
		assertTrue(out, out.contains("== OperationException"));
	}

	@Test
	public void deleteRemovesTheValueAndReportsAnUnknownOne() throws Exception {
		// Billing is deleted and Nope is unknown, giving one success and one error row.
		String out = run("put-delete-picklistvalue",
				input("<row><column>Billing</column></row><row><column>Nope</column></row>"));
		assertTrue(out, out.contains("delete_count = 1") && out.contains("error_count = 1"));
		assertTrue(out, out.contains("<column>INVALID_CROSS_REFERENCE_KEY</column>"));
		// The ",," right after Software shows that Hardware and Software are the only values left.
		assertTrue(values("Inquiry__c", "Category__c").startsWith("Hardware,Software,,"));
	}

	@Test
	public void sortPutsListedValuesFirstAndKeepsTheOthers() throws Exception {
		String out = run("sort-picklistvalue");
		assertTrue(out, out.contains("== outputs"));
		// The listed values come first in the given order, and the remaining values follow.
		assertTrue(values("Account", "Industry").startsWith("Technology,Retail,Banking,Manufacturing,,"));
		// Listing the same value twice is refused before anything is sorted.
		out = run("sort-picklistvalue", input("<row><column>Retail</column></row><row><column>Retail</column></row>"));
		assertTrue(out, out.contains("== OperationException") && out.contains("The value Retail is specified more than once."));
	}

	@Test
	public void translationIsStoredAndAnUnknownValueIsRefused() throws Exception {
		String out = run("put-update-picklistvalue-translation");
		assertTrue(out, out.contains("== outputs") && out.contains("read_count = 2"));
		out = run("put-update-picklistvalue-translation", input("<row><column>Nope</column><column>x</column></row>"));
		assertTrue(out, out.contains("== OperationException"));
	}

	@Test
	public void recordTypeValuesAreReadAndSet() throws Exception {
		String out = run("get-recordtypepicklistvalue");
		assertTrue(out, out.contains("read_count = 4"));
		out = run("put-update-recordtypepicklistvalue");
		assertTrue(out, out.contains("== outputs"));
		out = run("get-recordtypepicklistvalue");
		// After the update the record type offers New, Escalated and Closed, in that order.
		assertTrue(out, out.contains("<table>\n<row><column>New</column><column>New</column></row>\n"
				+ "<row><column>Escalated</column><column>Escalated</column></row>\n"
				+ "<row><column>Closed</column><column>Closed</column></row>\n</table>"));
		out = run("get-recordtypepicklistvalue", "operation.recode_type=Nope");
		assertTrue(out, out.contains("== OperationException") && out.contains("Nope does not exist in the object Inquiry__c."));
	}

	@Test
	public void customLabelsAreReadWithAndWithoutTranslation() throws Exception {
		String out = run("get-custom-label");
		assertTrue(out, out.contains("<row><column>Greeting</column><column>Common</column><column>en_US</column>"
				+ "<column>false</column><column>Greeting</column><column>Hello</column></row>"));
		out = run("get-custom-label-translation");
		assertTrue(out, out.contains("<column>ja</column><column>false</column><column>Farewell</column><column>さようなら</column>"));
		// InquiryHelp has no ja translation, so the job fails, and the assertion below checks that
		// its default text is not printed.
		out = run("get-custom-label-translation", input("<row><column>InquiryHelp</column></row>"));
		assertTrue(out, out.contains("== OperationException") && out.contains("has no translation for the language ja"));
		assertFalse(out, out.contains("Describe your inquiry."));
	}
}
