package jp.co.tordadex.salesforce.bulk.api.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ModuleContext;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterResourceSetupException;
import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk400AdapterModuleComponent;
import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.example.SettingsReader;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * OAuth login with the refresh token on the bulk 40.0/50.0 and metadata 29.0/34.0
 * connections, then a call on that session, from the module component through the example,
 * against the Salesforce stand-in.
 */
public class OAuthLoginJobTest {

	private SalesforceStandin standin;

	@Before
	public void startStandin() throws Exception {
		standin = SalesforceStandin.start(0);
	}

	@After
	public void stopStandin() {
		standin.stop();
	}

	@Test
	public void oauthLoginThenAnOperationOnThatSession() throws Exception {
		for (String settings : new String[] {"bulk400", "bulk500"}) {
			String out = ExampleRun.run(standin, settings + "-oauth-login.properties");
			// the connection's password is wrong: the job is created by the token's session
			assertTrue(out, out.contains("state = Open\n"));
		}
		for (String settings : new String[] {"metadata290", "metadata340"}) {
			String out = ExampleRun.run(standin, settings + "-oauth-login.properties");
			// the picklist's values are read by the token's session
			assertTrue(out, out.contains("read_count = 5\n"));
		}
	}

	@Test
	public void lostSessionLogsInAgainWithTheRefreshToken() throws Exception {
		AbstractSalesforceBulkAdapterResource resource = resource();
		resource.setup();
		ISforceManager manager = resource.getSforceManager();
		// Kept to show later that a new session was obtained.
		String firstSession = manager.getSessionId();

		// a new server on the same port knows no session
		int port = standin.getPort();
		standin.stop();
		// Reusing the port keeps the login URL in the settings valid.
		standin = SalesforceStandin.start(port);

		// The call succeeds only by logging in again with the refresh token, which yields a
		// different session id.
		assertEquals("Account", manager.getSObjectStructure("Account").getObjectName());
		assertNotEquals(firstSession, manager.getSessionId());
	}

	@Test
	public void unknownRefreshTokenFailsTheSetup() throws Exception {
		AbstractSalesforceBulkAdapterResource resource = resource("resource.oauth_refresh_token=5Aep861Unknown");
		try {
			resource.setup();
			fail();
		} catch (SalesforceAdapterResourceSetupException e) {
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("invalid_grant"));
		}
	}

	private AbstractSalesforceBulkAdapterResource resource(String... overrides) throws Exception {
		// The settings file is written with the test's overrides, and its folder also locates the
		// config directory below.
		final File settings = ExampleRun.settings(standin, "bulk400-oauth-login.properties", overrides);
		AdapterModuleComponent module = new SalesforceBulk400AdapterModuleComponent();
		// The module reads this context while building the resource: getProxy returns null for
		// every type, and the config directory sits beside the settings file.
		module.setContext(new ModuleContext() {
			public Object getProxy(Class<?> type) {
				return null;
			}

			public File getConfigurationDirectory() {
				return new File(settings.getParentFile(), "config");
			}
		});
		// Only entries prefixed resource. go into the configuration.
		ResourceConfiguration configuration = new SettingsReader(settings).fill(new ResourceConfiguration(), "resource.");
		// Cast so the test can call setup and getSforceManager.
		return (AbstractSalesforceBulkAdapterResource) module.getResourceFactories()[0].createResource(configuration,
				new ResourceContext());
	}
}
