/*
 * Checks that the Bulk 500 adapter's REST manager recovers after its session is no longer known.
 * The test builds the adapter resource from settings that ExampleRun copies and points at
 * SalesforceStandin, then logs in once and keeps that session id. It restarts the server on the
 * same port, so the stored URL still reaches a server that knows no session. A query job must then
 * be created and complete, and the manager must end up holding a different session id.
 */
package jp.co.tordadex.salesforce.bulk.api.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ModuleContext;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.sforce.async.OperationEnum;

import jp.co.tordadex.salesforce.bulk.adapter.AbstractSalesforceBulkAdapterResource;
import jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk500AdapterModuleComponent;
import jp.co.tordadex.salesforce.bulk.api.rest.JobStateEnum;
import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.example.SettingsReader;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * A Bulk API 2.0 call (AbstractSforceRestManager) whose session the server no longer knows gets
 * Salesforce's INVALID_SESSION_ID answer, logs in again and goes on.
 */
public class RestReloginTest {

	private SalesforceStandin standin;

	@After
	public void stopStandin() {
		// By this point the field holds the server restarted in the test, not the first one.
		standin.stop();
	}

	@Test
	public void invalidSessionLogsInAgain() throws Exception {
		// The port actually in use is read back later with getPort, so the restart can reuse it.
		standin = SalesforceStandin.start(0);
		final File settings = ExampleRun.settings(standin, "bulk500-bulk2-query.properties");
		AdapterModuleComponent module = new SalesforceBulk500AdapterModuleComponent();
		// Only the configuration directory is supplied; it points at the "config" folder that
		// ExampleRun.settings copied next to the settings file, with its port already rewritten.
		module.setContext(new ModuleContext() {
			public Object getProxy(Class<?> type) {
				return null;
			}

			public File getConfigurationDirectory() {
				return new File(settings.getParentFile(), "config");
			}
		});
		// Fills the resource configuration from the settings keys under the "resource." prefix,
		// the same keys that overrides such as "resource.password=x" target.
		ResourceConfiguration configuration = new SettingsReader(settings).fill(new ResourceConfiguration(), "resource.");
		AbstractSalesforceBulkAdapterResource resource = (AbstractSalesforceBulkAdapterResource)
				module.getResourceFactories()[0].createResource(configuration, new ResourceContext());
		// The cast exposes the session and job calls that the test drives directly.
		SforceManager500 manager = (SforceManager500) resource.getSforceManager();
		// Logs in now, so getSessionId returns a real session to compare against after the
		// restart.
		manager.setupSforceManager(true);
		String firstSession = manager.getSessionId();

		// a new server on the same port knows no session
		int port = standin.getPort();
		// Stop and start must use the same port, or the manager's stored server URL would no
		// longer connect at all.
		standin.stop();
		standin = SalesforceStandin.start(port);

		// This is the first call after the restart, so it is the one that meets INVALID_SESSION_ID
		// and has to log in again without failing.
		String jobId = manager.doCreateQueryJob("SELECT Id FROM Account", OperationEnum.query).getId();
		assertEquals(JobStateEnum.JobComplete, manager.doRetrieveQueryJobInfo(jobId).getState());
		// A changed id shows that a fresh login took place and the old session was not simply
		// accepted.
		assertNotEquals(firstSession, manager.getSessionId());
	}
}
