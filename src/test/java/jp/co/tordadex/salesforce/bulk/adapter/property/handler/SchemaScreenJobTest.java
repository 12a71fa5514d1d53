package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * Building the schema of a bulk operation from chosen fields and from a CSV file's
 * header, through the example against the stand-in.
 */
public class SchemaScreenJobTest {

	/**
	 * Shared by every test of the class; started with 0, and the tests need no fixed port.
	 */
	private static SalesforceStandin standin;

	@BeforeClass
	public static void startStandin() throws Exception {
		standin = SalesforceStandin.start(0);
	}

	@AfterClass
	public static void stopStandin() {
		standin.stop();
	}

	/**
	 * Builds the override that points the action at a CSV under the example stubs; the path is
	 * relative to the working directory, so the tests must run from a directory that has
	 * ../stubs/example beside it.
	 */
	private static String csv(String name) {
		return "action_value=" + new File("../stubs/example/" + name).getAbsolutePath();
	}

	@Test
	public void createSchemaFillsSchemaAndRelationshipTables() throws Exception {
		String out = ExampleRun.run(standin, "bulk500-screen-upsert-create-schema.properties");
		assertTrue(out, out.contains("schema: value=[[Last Name, LastName, string], [First Name, FirstName, string], "
				+ "[Account ID, AccountId, reference], [Email, Email, email]]"));
		// AccountId is the only reference among the chosen fields, so it alone gets a relationship
		// row; the last cell, the external key, stays empty until one is chosen.
		assertTrue(out, out.contains("relationship: value=[[AccountId, Account, Account, ]] enabled=true"));
		assertTrue(out, out.contains("current_fields=[LastName, FirstName, AccountId, Email]"));
	}

	@Test
	public void createSchemaKeepsAChosenExternalKeyAndLeavesOutUnselectedReferences() throws Exception {
		// These overrides pre-fill relationship row 0 as a saved setting, and the action must keep
		// its external key rather than reset it to empty.
		String out = ExampleRun.run(standin, "bulk500-screen-upsert-create-schema.properties",
				"operation.relationship.0.column_relationship_base_column_api_name=AccountId",
				"operation.relationship.0.column_relationship_name=Account",
				"operation.relationship.0.column_relationship_object_api_name=Account",
				"operation.relationship.0.column_relationship_external_key_api=Account.AccountCode__c");
		assertTrue(out, out.contains("relationship: value=[[AccountId, Account, Account, Account.AccountCode__c]]"));
		// Choosing only LastName and Email leaves no reference field, so the relationship table is
		// emptied but stays enabled.
		out = ExampleRun.run(standin, "bulk500-screen-upsert-create-schema.properties", "action_value=LastName,Email");
		assertTrue(out, out.contains("relationship: value=[] enabled=true"));
	}

	@Test
	public void schemaFromFileMatchesTheHeaderToTheDescribedFields() throws Exception {
		String out = ExampleRun.run(standin, "bulk400-screen-insert-schema-from-file.properties", csv("contact-header.csv"));
		assertTrue(out, out.contains("schema: value=[[Last Name, LastName, string], [First Name, FirstName, string], "
				+ "[Email, Email, email], [Account ID, AccountId, reference]]"));
		// Built from the file, current_fields holds the header's names upper-cased, while the
		// schema rows carry the described API names in the header's order.
		assertTrue(out, out.contains("current_fields=[LASTNAME, FIRSTNAME, EMAIL, ACCOUNTID]"));
		assertTrue(out, out.contains("relationship: value=[[AccountId, Account, Account, ]]"));
		assertTrue(out, out.contains("message=Create schema from file: completed."));
	}

	@Test
	public void schemaFromFileReportsAnUnknownOrRepeatedColumnAndLeavesTheSchema() throws Exception {
		String out = ExampleRun.run(standin, "bulk400-screen-insert-schema-from-file-unknown-column.properties",
				csv("contact-header-unknown-column.csv"));
		// The failure message names the column, and because no schema line is printed the existing
		// schema is left as it was.
		assertTrue(out, out.contains("failed.\nThe column Nickname of the file is not a field of the table."));
		assertFalse(out, out.contains("schema:"));
		// The header repeats LastName in lower case; the failure must name the repeated column, so
		// a case-only difference counts as a repeat.
		File repeated = File.createTempFile("repeated", ".csv");
		repeated.deleteOnExit();
		Files.write(repeated.toPath(), "LastName,Email,lastname\r\n".getBytes(StandardCharsets.UTF_8));
		out = ExampleRun.run(standin, "bulk400-screen-insert-schema-from-file.properties",
				"action_value=" + repeated.getAbsolutePath());
		assertTrue(out, out.contains("lastname"));
		assertFalse(out, out.contains("schema:"));
	}
}
