/*
 * Runs the Bulk API 1.0 job and batch settings files through ExampleRun against a
 * SalesforceStandin, once per connection module (18.0, 40.0 and 50.0), and checks the printed
 * output. runOnEach restarts the server before each version so every version sees the same ids. It
 * runs the files in order because later files act on the job and batches the earlier ones created.
 * After runOnEach returns, the instance used for the last version is still running, so each test's
 * further runs act on the state that run left; @After stops it.
 */
package jp.co.tordadex.salesforce.bulk.adapter;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The job and batch operations on Bulk API 1.0, from the module component through the
 * example, against a fresh Salesforce stand-in each, on the 18.0, 40.0 and 50.0 connections. The
 * runs follow the README's order, so the shipped files find the job and batch ids.
 */
public class JobAndBatchJobTest {

	/**
	 * Version keys that on turns into module class names and API versions; "180" is the one whose
	 * module name carries no version.
	 */
	private static final String[] VERSIONS = {"180", "400", "500"};

	private SalesforceStandin standin;

	@Before
	public void startStandin() throws Exception {
		standin = SalesforceStandin.start(0);
	}

	@After
	public void stopStandin() {
		standin.stop();
	}

	/**
	 * Builds the override text for one version: a module line, the API version and a login URL on
	 * the running instance's port, joined by newlines. For "400" it gives
	 * SalesforceBulk400AdapterModuleComponent, api_version 40.0 and a URL ending in
	 * /services/Soap/u/40.0; "180" maps to SalesforceBulkAdapterModuleComponent and 18.0.
	 */
	private String on(String version) {
		String module = "180".equals(version) ? "SalesforceBulkAdapterModuleComponent"
				: "SalesforceBulk" + version + "AdapterModuleComponent";
		String ver = version.substring(0, 2) + ".0";
		return "module=jp.co.tordadex.salesforce.bulk.adapter." + module + "\nresource.api_version=" + ver
				+ "\nresource.login_url=http://127.0.0.1:" + standin.getPort() + "/services/Soap/u/" + ver;
	}

	/** Runs the shipped files in order on each connection, each on a fresh stand-in, and returns the last output. */
	private String[] runOnEach(String... settings) throws Exception {
		String[] outs = new String[VERSIONS.length];
		for (int i = 0; i < VERSIONS.length; i++) {
			// Stops the instance started by @Before, or by the previous version, before starting a
			// new one, so none is left running and each version sees the same first job id.
			stopStandin();
			startStandin();
			for (String file : settings) {
				// Each file's output overwrites the one before, so only the last file's output per
				// version is kept.
				outs[i] = ExampleRun.run(standin, file, on(VERSIONS[i]));
			}
		}
		return outs;
	}

	@Test
	public void createJobOpensAJob() throws Exception {
		for (String out : runOnEach("bulk400-create-job.properties")) {
			assertTrue(out, out.contains("job_id = 7505j0000000001AAA\nobject = Contact\nexternal_id_field_name = null\n"
					+ "content_type = CSV\nconcurrency_mode = Parallel\nstate = Open\noperation = insert\n"));
		}
		// Runs on the instance left by the 50.0 loop; the Bulk API 2.0 settings are refused with a
		// message instead of opening a job.
		String out = ExampleRun.run(standin, "bulk500-bulk2-create-job.properties");
		assertTrue(out, out.contains("The operation Create Job cannot be used when the API type of the connection is Bulk API 2.0."));
	}

	@Test
	public void createBatchAddsTheRowsInBatches() throws Exception {
		for (String out : runOnEach("bulk400-create-job.properties", "bulk400-create-batch.properties")) {
			assertTrue(out, out.contains("job_id = 7505j0000000001AAA\nread_count = 3\ncreated_batch_count = 2\n"));
			assertTrue(out, out.contains("<row><column>7515j0000000002AAA</column><column>Completed</column>"));
			assertTrue(out, out.matches("(?s).*<row><column>7515j0000000005AAA</column><column>Completed</column>"
					+ "<column null=\"true\"/><column>[^<]+</column><column>1</column></row>.*"));
		}
		// A new job on the same instance, then a batch for another table, which is rejected
		// because the job's object is Contact.
		ExampleRun.run(standin, "bulk400-create-job.properties");
		String out = ExampleRun.run(standin, "bulk400-create-batch-other-table.properties");
		assertTrue(out, out.contains("operation_error_message = The object of the job, Contact, is not the table of the operation."));
	}

	@Test
	public void updateJobClosesOrAbortsTheJob() throws Exception {
		for (String out : runOnEach("bulk400-create-job.properties", "bulk400-create-batch.properties",
				"bulk400-update-job.properties")) {
			assertTrue(out, out.contains("job_id = 7505j0000000001AAA\n"));
			assertTrue(out, out.contains("state = Closed\n"));
			assertTrue(out, out.contains("number_batches_completed = 2\n"));
			assertTrue(out, out.contains("number_records_processed = 3\n"));
		}
		// The 50.0 job was closed by update-job, so adding a batch to it is refused.
		String out = ExampleRun.run(standin, "bulk400-create-batch.properties");
		assertTrue(out, out.contains("The job state is Closed. Batches can be added to an Open job only."));
		ExampleRun.run(standin, "bulk400-create-job.properties");
		// Ids continue from the earlier runs on this instance, which is why the new, aborted job
		// is 7505j0000000007AAA rather than the first job id.
		out = ExampleRun.run(standin, "bulk400-abort-job.properties");
		assertTrue(out, out.contains("job_id = 7505j0000000007AAA\n"));
		assertTrue(out, out.contains("state = Aborted\n"));
		out = ExampleRun.run(standin, "bulk400-update-job-without-id.properties");
		assertTrue(out, out.contains("operation_error_message = The job ID is not specified."));
	}

	@Test
	public void getBatchResultGivesARowPerRecord() throws Exception {
		for (String out : runOnEach("bulk400-create-job.properties", "bulk400-create-batch.properties",
				"bulk400-get-batch-result-2.properties")) {
			assertTrue(out, out.contains("<row><column null=\"true\"/><column>false</column><column>false</column>"
					+ "<column>REQUIRED_FIELD_MISSING:Required fields are missing: [LastName]:LastName --</column></row>\n</table>"));
			assertTrue(out, out.contains("record_count = 1\nsuccess_count = 0\nerror_count = 1\n"));
		}
		// The other results file, run on the instance left by the last version, gives two
		// successful records and no error.
		String out = ExampleRun.run(standin, "bulk400-get-batch-result.properties");
		assertTrue(out, out.contains("<row><column>0035j0000000003AAA</column><column>true</column><column>true</column>"
				+ "<column null=\"true\"/></row>\n<row><column>0035j0000000004AAA</column>"));
		assertTrue(out, out.contains("record_count = 2\nsuccess_count = 2\nerror_count = 0\n"));
	}

	@Test
	public void getJobAndBatchInfoGivesTheJobAndARowPerBatch() throws Exception {
		for (String out : runOnEach("bulk400-create-job.properties", "bulk400-create-batch.properties",
				"bulk400-get-job-and-batch-info.properties")) {
			assertTrue(out, out.matches("(?s).*<row><column>7515j0000000002AAA</column><column>2</column>.*"
					+ "<row><column>7515j0000000005AAA</column><column>1</column>.*"));
			assertTrue(out, out.contains("number_batches_completed = 2\nnumber_batches_queued = 0\nnumber_batches_failed = 0\n"
					+ "number_batches_in_progress = 0\nnumber_batches_total = 2\nnumber_records_processed = 3\n"));
		}
		// The override replaces the file's job id with one the instance never issued.
		String out = ExampleRun.run(standin, "bulk400-get-job-and-batch-info.properties", "operation.job_id=7505j0000000zzzAAA");
		assertTrue(out, out.contains("operation_error_message = Invalid job id: 7505j0000000zzzAAA"));
	}
}
