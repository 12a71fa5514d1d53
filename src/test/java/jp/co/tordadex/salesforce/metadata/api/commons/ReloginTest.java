/*
 * Builds a 34.0 metadata resource straight from a settings file, sets it up, and keeps the session
 * id from that login. The server is then stopped and a new one is started on the same port, so the
 * old session is unknown there. The test checks that a structure request for Account still
 * succeeds and that the manager now holds a different session id.
 */
package jp.co.tordadex.salesforce.metadata.api.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ModuleContext;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.example.SettingsReader;
import jp.co.tordadex.salesforce.metadata.adapter.AbstractBaseSalesforceMetadataAdapterResource;
import jp.co.tordadex.salesforce.metadata.adapter.SalesforceMetadata340AdapterModuleComponent;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * A 34.0 connection whose session the server no longer knows logs in again and goes on.
 */
public class ReloginTest {

	private SalesforceStandin standin;

	@After
	public void stopStandin() {
		standin.stop();
	}

	@Test
	public void invalidSessionLogsInAgain() throws Exception {
		standin = SalesforceStandin.start(0);
		final File settings = ExampleRun.settings(standin, "metadata340-connect-test.properties");
		AdapterModuleComponent module = new SalesforceMetadata340AdapterModuleComponent();
		module.setContext(new ModuleContext() {
			// No proxy is offered to the module.
			public Object getProxy(Class<?> type) {
				return null;
			}

			public File getConfigurationDirectory() {
				// Configuration is looked up in a config folder next to the settings file.
				return new File(settings.getParentFile(), "config");
			}
		});
		// Only settings under the "resource." prefix go into the resource configuration.
		ResourceConfiguration configuration = new SettingsReader(settings).fill(new ResourceConfiguration(), "resource.");
		AbstractBaseSalesforceMetadataAdapterResource resource = (AbstractBaseSalesforceMetadataAdapterResource)
				module.getResourceFactories()[0].createResource(configuration, new ResourceContext());
		resource.setup();
		AbstractSforceManager340 manager = (AbstractSforceManager340) resource.getSforceManager();
		// Kept for the final comparison; it is the session from the first login in setup.
		String firstSession = manager.getSessionId();

		// a new server on the same port knows no session
		int port = standin.getPort();
		standin.stop();
		standin = SalesforceStandin.start(port);

		assertEquals("Account", manager.getSObjectStructure("Account").getObjectName());
		// A different id proves that a new login happened instead of a reuse of the dead session.
		assertNotEquals(firstSession, manager.getSessionId());
	}
}
