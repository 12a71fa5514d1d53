/*
 * Fires the observers of the metadata connection screen through ExampleRun against one
 * SalesforceStandin shared by the class. Each screen settings file triggers one observer, and the
 * test checks the value and enabled state that the example prints for the affected fields. The
 * second test runs the login type observer under each module component to check the production and
 * sandbox login URLs for each API version.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.observer;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The observers of the metadata connection screen, fired through the example.
 */
public class ConnectionScreenJobTest {

	/**
	 * Shared by the class because the observers only set screen fields and leave org data
	 * unchanged.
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

	private static String run(String settings, String... overrides) throws Exception {
		return ExampleRun.run(standin, settings, overrides);
	}

	@Test
	public void connectionScreenObserversEnableAndFillTheirFields() throws Exception {
		String out = run("metadata230-screen-login-type.properties");
		// The default login type puts the production login URL in the field and disables it.
		assertTrue(out, out.contains("login_url: value=http://login.salesforce.com/services/Soap/u/23.0 enabled=false"));
		out = run("metadata290-screen-use-ssl.properties");
		// Switching SSL on keeps the server's host and port and changes only the scheme to https,
		// and the field stays editable.
		assertTrue(out, out.contains("login_url: value=https://127.0.0.1:" + standin.getPort() + "/services/Soap/u/29.0 enabled=true"));
		out = run("metadata340-screen-use-proxy.properties");
		assertTrue(out, out.contains("proxy_host: value= enabled=true"));
		assertTrue(out, out.contains("proxy_password: value= enabled=true"));
		out = run("metadata290-screen-connect-retry-condition.properties");
		// The retry condition turns on its target fields, which start out false and empty.
		assertTrue(out, out.contains("connect_retry_target_all: value=false enabled=true"));
		assertTrue(out, out.contains("connect_retry_target_exception_code: value=[] enabled=true"));
		out = run("metadata340-screen-connect-retry-target-all.properties");
		// Choosing all targets disables the per-class message list.
		assertTrue(out, out.contains("connect_retry_target_class_message: value=[] enabled=false"));
	}

	@Test
	public void loginTypeGivesEachVersionItsOwnLoginAndSandboxUrls() throws Exception {
		// Each pair names a module component and the API version its login URLs must carry.
		String[][] versions = {
			{"SalesforceMetadataAdapterModuleComponent", "23.0"},
			{"SalesforceMetadata290AdapterModuleComponent", "29.0"},
			{"SalesforceMetadata340AdapterModuleComponent", "34.0"}};
		for (String[] version : versions) {
			// Sets the module and a login URL with that module's version, so the observer's
			// rewritten URL can be checked for the same version.
			String[] on = {"module=jp.co.tordadex.salesforce.metadata.adapter." + version[0],
					"resource.login_url=http://127.0.0.1:" + standin.getPort() + "/services/Soap/u/" + version[1]};
			String out = run("metadata230-screen-login-type.properties", on[0], on[1]);
			assertTrue(out, out.contains("login_url: value=http://login.salesforce.com/services/Soap/u/" + version[1] + " enabled=false"));
			// A sandbox login type with SSL on switches to the https sandbox login host, still
			// with the module's version and still disabled.
			out = run("metadata230-screen-login-type.properties", on[0], on[1], "observer_value=sandbox", "resource.use_ssl=USE_SSL_TRUE");
			assertTrue(out, out.contains("login_url: value=https://test.salesforce.com/services/Soap/u/" + version[1] + " enabled=false"));
		}
	}
}
