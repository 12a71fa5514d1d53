/*
 * Runs the example's load-all describe action against SalesforceStandin servers that are started
 * and stopped within each test. The first test checks the table_info dialog on success and the
 * failure message with a wrong password. The second writes a copy of the server's org.xml with 230
 * extra objects into a temporary file and starts the server on it, so describing every table needs
 * more than one round of 100.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * Loading the description of every table, through the example against the stand-in.
 */
public class LoadAllDescribeSObjectJobTest {

	@Test
	public void loadAllDescribesEveryTableAndAnswersWithItsDialog() throws Exception {
		SalesforceStandin standin = SalesforceStandin.start(0);
		try {
			String out = ExampleRun.run(standin, "bulk180-screen-upsert-load-all.properties");
			assertTrue(out, out.contains("status 0"));
			assertTrue(out, out.contains("table_info: enabled=true visible=true tables=[ACCOUNT, CONTACT, INQUIRY__C, RECORDTYPE]"));
			out = ExampleRun.run(standin, "bulk180-screen-upsert-load-all.properties", "resource.password=wrong");
			assertTrue(out, out.contains("status 1"));
			assertTrue(out, out.contains("Loading the information of all tables failed."));
		} finally {
			standin.stop();
		}
	}

	@Test
	public void moreThanHundredTablesAreDescribedInBatchesOfHundred() throws Exception {
		StringBuilder objects = new StringBuilder();
		// Gives names T000__c to T229__c and key prefixes a00 to aE5, from the index in hex (229
		// is E5).
		for (int i = 0; i < 230; i++) {
			objects.append(String.format("<object name=\"T%03d__c\" label=\"T%03d\" keyPrefix=\"a%02X\">"
					+ "<field name=\"Id\" label=\"Id\" type=\"id\"/></object>", i, i, i));
		}
		InputStream in = SalesforceStandin.class.getResourceAsStream("org.xml");
		// The \A delimiter makes next() return the whole stream as one string.
		String org = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		File orgFile = File.createTempFile("org", ".xml");
		orgFile.deleteOnExit();
		// The extra objects go just before the closing org tag, inside the organization.
		Files.write(orgFile.toPath(), org.replace("</org>", objects + "</org>").getBytes(StandardCharsets.UTF_8));
		SalesforceStandin standin = SalesforceStandin.start(0, orgFile);
		try {
			String out = ExampleRun.run(standin, "bulk500-screen-upsert-resource.properties",
					"observer=", "action=load_all_describe_sobject");
			assertTrue(out, out.contains("status 0"));
			// Names come back upper-cased. Finding both the first pair and the last pair shows
			// that all rounds, 100, 100 and 30, reached the one list.
			assertTrue(out, out.contains("T000__C, T001__C"));
			assertTrue(out, out.contains("T228__C, T229__C]"));
		} finally {
			standin.stop();
		}
	}
}
