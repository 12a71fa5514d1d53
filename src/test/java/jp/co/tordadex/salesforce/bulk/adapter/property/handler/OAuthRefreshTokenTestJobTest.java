/*
 * Runs the example's OAuth refresh-token test and destination action for the bulk connections
 * against a SalesforceStandin server shared by the class. The 40.0 and 50.0 success cases check
 * the printed token answer field by field, and the failure cases check the status 1 dialog text.
 * The destination case checks the authorize URL built from the server's port.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The OAuth refresh token test of the bulk 40.0 and 50.0 connections, from the module
 * component through the example, against the stand-in's token endpoint.
 */
public class OAuthRefreshTokenTestJobTest {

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
	public void refreshTokenTestShowsTheTokenAnswer() throws Exception {
		String base = "http://127.0.0.1:" + standin.getPort();
		for (String version : new String[] {"400", "500"}) {
			String out = ExampleRun.run(standin, "bulk" + version + "-oauth-connect-test.properties");
			assertTrue(out, out.contains("status 0"));
			assertTrue(out, out.contains("<id>\n" + base + "/id/00D5j00000StdInEAJ/0055j00000StdUsAAJ\n<issued_at>\n"));
			// issued_at must be 13 digits and the signature 44 non-whitespace characters, and the
			// access token must start with 00D5j00000StdIn!. The pattern also fixes the order of
			// the fields.
			assertTrue(out, out.matches("(?s).*<issued_at>\n\\d{13}\n<scope>\napi refresh_token\n<instance_url>\n" + base
					+ "\n<signature>\n\\S{44}\n<access_token>\n00D5j00000StdIn!\\S+\n.*"));
		}
	}

	@Test
	public void unknownOrMissingRefreshTokenShowsTheFaultDialog() throws Exception {
		String out = ExampleRun.run(standin, "bulk400-oauth-connect-test-unknown-token.properties");
		assertTrue(out, out.contains("status 1"));
		// The token endpoint's HTTP status and its error and description appear together in the
		// dialog.
		assertTrue(out, out.contains("HTTP 400 Bad Request : invalid_grant : expired access/refresh token"));

		// checked before any request (with OAuth login off, the connection itself takes no token)
		out = ExampleRun.run(standin, "bulk400-oauth-connect-test.properties", "resource.oauth_refresh_token=",
				"resource.oauth_enabled=false");
		assertTrue(out, out.contains("status 1"));
		assertTrue(out, out.contains("No value is specified for Refresh token."));
		// No throwable is printed, so the empty token is reported as a plain message and not as a
		// failed call.
		assertFalse(out, out.contains("throwable"));
	}

	@Test
	public void destinationShowsItsAuthorizeUrl() throws Exception {
		String out = ExampleRun.run(standin, "bulk400-oauth-destination.properties");
		// The redirect URI is URL-encoded inside the query, with colons as %3A and slashes as %2F.
		assertTrue(out, out.contains("\nhttp://127.0.0.1:" + standin.getPort() + "/services/oauth2/authorize?response_type=token"
				+ "&client_id=standin-client&redirect_uri=http%3A%2F%2F127.0.0.1%3A" + standin.getPort()
				+ "%2Fservices%2Foauth2%2Fsuccess"));
	}
}
