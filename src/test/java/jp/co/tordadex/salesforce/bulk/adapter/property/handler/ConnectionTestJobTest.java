/*
 * Runs the connection test example for the 18.0, 40.0 and 50.0 bulk connections against a
 * SalesforceStandin server shared by the class. A success prints status 0, the organization and
 * user with their ids, the server URL and the session id. A wrong password must give status 1 and
 * the server's INVALID_LOGIN fault text.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The connection test of the bulk connections, from the module component through the
 * example, against the Salesforce stand-in.
 */
public class ConnectionTestJobTest {

	private static SalesforceStandin standin;

	@BeforeClass
	public static void startStandin() throws Exception {
		standin = SalesforceStandin.start(0);
	}

	@AfterClass
	public static void stopStandin() {
		standin.stop();
	}

	@Test
	public void connectionTestShowsOrganizationUserServerUrlAndSession() throws Exception {
		for (String version : new String[] {"180", "400", "500"}) {
			String out = ExampleRun.run(standin, "bulk" + version + "-connect-test.properties");
			assertTrue(out, out.contains("status 0"));
			assertTrue(out, out.contains("Stand-in Org (00D5j00000StdInEAJ)"));
			assertTrue(out, out.contains("Stand-in User (0055j00000StdUsAAJ)"));
			// The first two digits of the version name give the API version in the URL, for
			// example 400 gives 40.0.
			String ver = version.substring(0, 2) + ".0";
			assertTrue(out, out.contains("http://127.0.0.1:" + standin.getPort() + "/services/Soap/u/" + ver + "/00D5j00000StdInEAJ"));
			// The session id is checked only by its shape: a line after Session ID that starts
			// with 00D5j00000StdIn! and continues without whitespace. (?s) lets .* cross line
			// breaks.
			assertTrue(out, out.matches("(?s).*\nSession ID\n00D5j00000StdIn!\\S+.*"));
		}
	}

	@Test
	public void wrongPasswordShowsTheFaultDialog() throws Exception {
		String out = ExampleRun.run(standin, "bulk180-connect-test-wrong-password.properties");
		assertTrue(out, out.contains("status 1"));
		assertTrue(out, out.contains("INVALID_LOGIN : Invalid username, password"));
	}
}
