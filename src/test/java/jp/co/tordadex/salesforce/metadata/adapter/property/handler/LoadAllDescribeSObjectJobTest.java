/*
 * Fires the load-all-tables handler of a 34.0 sort screen through ExampleRun. A correct login must
 * report every table in table_info. With a wrong password, both the 23.0 and the 34.0 module must
 * answer with the failure dialog and INVALID_LOGIN and must fill no table_info.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * Loading the description of every table on a metadata operation screen, through the example.
 */
public class LoadAllDescribeSObjectJobTest {

	@Test
	public void loadAllDescribesEveryTableAndAnswersWithItsDialog() throws Exception {
		// This is the only test in the class, so the server is started here and stopped in the
		// finally block even when an assertion fails.
		SalesforceStandin standin = SalesforceStandin.start(0);
		try {
			String out = ExampleRun.run(standin, "metadata340-screen-sort-load-all.properties");
			assertTrue(out, out.contains("status 0"));
			// The table list is printed in upper case and checked only at its start.
			assertTrue(out, out.contains("table_info: enabled=true visible=true tables=[ACCOUNT, CONTACT, INQUIRY__C"));
			// on 23.0 the failed login comes from the connection's setup, on 34.0 from the describe
			for (String module : new String[] {"SalesforceMetadataAdapterModuleComponent", "SalesforceMetadata340AdapterModuleComponent"}) {
				// The module override swaps in another module component while keeping the 34.0
				// screen settings, so one settings file covers both paths.
				out = ExampleRun.run(standin, "metadata340-screen-sort-load-all.properties", "resource.password=wrong",
						"module=jp.co.tordadex.salesforce.metadata.adapter." + module);
				assertTrue(out, out.contains("status 1"));
				assertTrue(out, out.contains("Loading the information of all tables failed."));
				assertTrue(out, out.contains("INVALID_LOGIN"));
				// A failed load must not leave table information filled in.
				assertFalse(out, out.contains("table_info:"));
			}
		} finally {
			standin.stop();
		}
	}
}
