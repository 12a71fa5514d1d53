/*
 * Runs the session id login example from the module component against a SalesforceStandin server
 * that starts once for the class on a free port and stops after all its tests. ExampleRun returns
 * the printed output as one string, and each test checks it by substring. A success shows the
 * login's server URL and session id, then a section after the == then marker for a later call on
 * the same connection. The failure cases check the printed operation_error_message or API
 * exception code, and that no later call ran.
 */
package jp.co.tordadex.salesforce.bulk.adapter.executer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * Session id login on the bulk connections, then a later call on the same connection, from
 * the module component through the example, against the Salesforce stand-in.
 */
public class SessionIdLoginJobTest {

	private static final String SESSION = "00D5j00000StdIn!AQ4AQStandinSessionOpenedElsewhereForSessionIdLogin.0001";

	private static SalesforceStandin standin;

	@BeforeClass
	public static void startStandin() throws Exception {
		// Port 0 lets the server take a free port, and getPort reports it for the expected URLs.
		standin = SalesforceStandin.start(0);
	}

	@AfterClass
	public static void stopStandin() {
		standin.stop();
	}

	@Test
	public void sessionIdLoginThenAJobOnThatSession() throws Exception {
		// Each version name maps to its API version by its first two digits: 180 gives 18.0, 400
		// gives 40.0 and 500 gives 50.0, which appears in the expected server URL.
		for (String version : new String[] {"180", "400", "500"}) {
			String out = ExampleRun.run(standin, "bulk" + version + "-session-id-login.properties");
			String ver = version.substring(0, 2) + ".0";
			assertTrue(out, out.contains("server_url = http://127.0.0.1:" + standin.getPort() + "/services/Soap/u/" + ver
					+ "/00D5j00000StdInEAJ\n"));
			assertTrue(out, out.contains("session_id = " + SESSION + "\n"));
			// the connection's password is wrong: the job is created by the session
			String then = out.substring(out.indexOf("== then"));
			assertTrue(out, then.contains("state = Open\n"));
			assertTrue(out, then.contains("session_id = " + SESSION + "\n"));
		}
	}

	@Test
	public void urlOutsideThePatternAndUnknownSessionAreRefused() throws Exception {
		// Each extra argument overrides one property of the example. A URL under /services/async
		// is not a SOAP API path and is refused.
		String out = ExampleRun.run(standin, "bulk400-session-id-login.properties",
				"operation.login_server_url=http://127.0.0.1:" + standin.getPort() + "/services/async/40.0");
		assertTrue(out, out.contains("operation_error_message = The server URL http://127.0.0.1:" + standin.getPort()
				+ "/services/async/40.0 is not a Salesforce SOAP API URL."));
		assertFalse(out, out.contains("== then"));

		// the shipped settings keep the pattern of salesforce.com hosts
		out = ExampleRun.run(standin, "bulk400-session-id-login.properties",
				"config_dir=" + new File("../src/main/resources").getAbsolutePath());
		// With the module's own config directory, even a correct SOAP path on the local server is
		// refused.
		assertTrue(out, out.contains("/00D5j00000StdInEAJ is not a Salesforce SOAP API URL."));

		out = ExampleRun.run(standin, "bulk400-session-id-login.properties",
				"operation.login_session_id=00D5j00000StdIn!Unknown");
		// An unknown session id reaches the server, comes back as INVALID_SESSION_ID with the
		// server's fault text, and no later call runs.
		assertTrue(out, out.contains("operation_api_exception_code = INVALID_SESSION_ID"));
		assertTrue(out, out.contains("Session not found, missing session key: 00D5j00000StdIn!Unknown"));
		assertFalse(out, out.contains("== then"));
	}

	@Test
	public void sessionIdLoginNeedsThePriorityAndComesFirst() throws Exception {
		// With session id login not preferred, the session id login is refused even though a valid
		// password is set.
		String out = ExampleRun.run(standin, "bulk400-session-id-login.properties",
				"resource.password=standin-pass",
				"resource.session_id_login_priority=SESSION_ID_LOGIN_PRIORITY_FALSE");
		assertTrue(out, out.contains("operation_error_message = Session ID login to http://127.0.0.1:"
				+ standin.getPort() + "/services/Soap/u/40.0/00D5j00000StdInEAJ is not allowed"));

		// an operation on a session id connection before the session id login
		out = ExampleRun.run(standin, "bulk400-session-id-login.properties",
				"operation_factory=jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulkAdapterCreateJobOperationFactory");
		// The create-job operation on the same settings runs before any session id login, finds no
		// session and fails.
		assertTrue(out, out.contains("operation_error_message = Not logged in: there is no session ID."));
	}
}
