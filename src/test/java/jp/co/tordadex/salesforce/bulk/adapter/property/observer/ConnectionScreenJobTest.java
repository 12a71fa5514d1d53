/*
 * Fires single observers of the bulk connection screen through the example program and checks the
 * parameters it prints as changed. Each settings file sets an observer and the value it fires
 * with. The overrides replace the observer, its value or a resource setting, so one file covers
 * several cases. One SalesforceStandin is shared by the class, and its port appears in the login
 * URL of the other login type.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The observers of the bulk connection screen, fired through the example.
 */
public class ConnectionScreenJobTest {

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
	public void loginTypeFixesTheVersionDefaultUrl() throws Exception {
		String out = run("bulk500-screen-login-type.properties");
		// The URL is set to the default for the module's version, 50.0, and locked; without
		// use_ssl in the overrides the scheme stays http.
		assertTrue(out, out.contains("login_url: value=http://login.salesforce.com/services/Soap/u/50.0 enabled=false"));
	}

	@Test
	public void loginTypeSandboxKeepsHttpsWithSslAndOtherUnlocksTheEnteredUrl() throws Exception {
		// Sandbox switches the host to test.salesforce.com, and USE_SSL_TRUE makes the scheme
		// https.
		String out = run("bulk500-screen-login-type.properties", "observer_value=sandbox", "resource.use_ssl=USE_SSL_TRUE");
		assertTrue(out, out.contains("login_url: value=https://test.salesforce.com/services/Soap/u/50.0 enabled=false"));
		out = run("bulk180-screen-use-ssl.properties", "observer=login_type", "observer_value=other");
		assertTrue(out, out.contains("login_url: value=http://127.0.0.1:" + standin.getPort() + "/services/Soap/u/18.0 enabled=true"));
		// under OAuth the login fields are left alone
		out = run("bulk500-screen-oauth-destination.properties", "observer=login_type", "observer_value=login");
		// Output that ends right after the heading means the observer changed no parameter.
		assertTrue(out, out.endsWith("== changed parameters\n"));
	}

	@Test
	public void retryTargetsFollowTheConditionAndTheRetryAllBox() throws Exception {
		String out = run("bulk400-screen-connect-retry-condition.properties");
		// With the file's condition, the retry-all box is off and disabled, and the exception code
		// table keeps its SERVER_UNAVAILABLE row but is disabled.
		assertTrue(out, out.contains("connect_retry_target_all: value=false enabled=false"));
		assertTrue(out, out.contains("connect_retry_target_exception_code: value=[[SERVER_UNAVAILABLE]] enabled=false"));
		out = run("bulk400-screen-connect-retry-condition.properties", "observer_value=CONNECT_RETRY_CONDITION_ALL",
				"resource.connect_retry_target_all=true");
		// Condition all together with the retry-all box on enables the box and disables the
		// class/message table.
		assertTrue(out, out.contains("connect_retry_target_all: value=true enabled=true"));
		assertTrue(out, out.contains("connect_retry_target_class_message: value=[] enabled=false"));
		// "all" turned off while the condition is "no retry" leaves the tables disabled
		out = run("bulk400-screen-connect-retry-target-all.properties", "observer_value=false",
				"resource.connect_retry_condition=CONNECT_RETRY_CONDITION_NOTING");
		assertTrue(out, out.contains("connect_retry_target_class_message: value=[] enabled=false"));
	}

	@Test
	public void nameSpaceStringOnlyWithBulkApi2() throws Exception {
		String out = run("bulk500-screen-specify-name-space.properties");
		// The namespace string is enabled only while the API type is Bulk API 2.0; the override to
		// bulk_api disables it.
		assertTrue(out, out.contains("name_space_string: value= enabled=true"));
		out = run("bulk500-screen-specify-name-space.properties", "resource.api_type=bulk_api");
		assertTrue(out, out.contains("name_space_string: value= enabled=false"));
		out = run("bulk500-screen-api-type.properties", "observer_value=bulk_api");
		// Switching the API type to bulk_api also turns specify_name_space off and disables it.
		assertTrue(out, out.contains("specify_name_space: value=false enabled=false"));
	}

	@Test
	public void oauthSwapsTheLoginFieldsAndBuildsTheAuthorizeUrl() throws Exception {
		String out = run("bulk400-screen-oauth-enabled.properties");
		// With OAuth on, the password keeps its value but is hidden, and the refresh token field
		// is shown.
		assertTrue(out, out.contains("password: value=standin-pass enabled=true visible=false"));
		assertTrue(out, out.contains("oauth_refresh_token: value=standin-refresh-token enabled=true visible=true"));
		out = run("bulk400-screen-oauth-enabled.properties", "observer_value=false");
		// Turning OAuth off shows the password again and hides the connect test button.
		assertTrue(out, out.contains("password: value=standin-pass enabled=true visible=true"));
		assertTrue(out, out.contains("oauth_connect_test: enabled=true visible=false"));
		out = run("bulk500-screen-oauth-destination.properties");
		// The authorize URL asks for a token response for the configured client id.
		assertTrue(out, out.contains("/services/oauth2/authorize?response_type=token&client_id=standin-client"));
	}

	@Test
	public void proxyFieldsFollowUseProxyAndAnUnknownValueIsRefused() throws Exception {
		String out = run("bulk400-screen-use-proxy.properties");
		// With the file's use_proxy value the port field is enabled and empty.
		assertTrue(out, out.contains("proxy_port: value= enabled=true"));
		try {
			// A value outside the choices must throw rather than be ignored, and the message must
			// name the Use proxy setting.
			run("bulk400-screen-use-proxy.properties", "observer_value=maybe");
			fail();
		} catch (SalesforceAdapterIllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Use proxy"));
		}
	}
}
