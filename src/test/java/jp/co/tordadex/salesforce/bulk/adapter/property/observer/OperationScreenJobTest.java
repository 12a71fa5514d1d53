/*
 * Fires observers of the bulk operation screens through the example program and checks how each
 * observer fills, enables or hides the fields that depend on it. The connection choice, the API
 * type and version, the table, the job operation type and the result settings each decide a group
 * of fields. Overrides swap the module, the operation factory or the login URL, so one settings
 * file exercises several versions. The class shares one SalesforceStandin and a CSV path used as a
 * file value for the preview.
 */
package jp.co.tordadex.salesforce.bulk.adapter.property.observer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The observers of the bulk operation screens, fired through the example against the
 * stand-in.
 */
public class OperationScreenJobTest {

	/**
	 * Absolute path of the example CSV, resolved once against the working directory; the preview
	 * line must print it exactly as it was passed.
	 */
	private static final String CSV = new File("../stubs/example/contact-header.csv").getAbsolutePath();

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
	public void choosingTheConnectionFillsTheTableList() throws Exception {
		String out = run("bulk500-screen-upsert-resource.properties");
		// Choosing the connection lists the described tables as name=label items and leaves the
		// table unselected.
		assertTrue(out, out.contains("table: value= enabled=true visible=true items=[ Account=Account Contact=Contact Inquiry__c=Inquiry RecordType=Record Type ]"));
		assertTrue(out, out.contains("load_all_describe_sobject: enabled=true"));
		assertTrue(out, out.contains("is_get_err_result: value=false enabled=true"));
		// Under the file's API type the batch size is shown with 2000.
		assertTrue(out, out.contains("bulk_batch_size: value=2000 enabled=true visible=true"));
	}

	@Test
	public void connectionVersionAndApiTypeDecideTheBulkOptions() throws Exception {
		// Bulk API 2.0 has no batch size, concurrency mode or job state after the run
		String out = run("bulk500-screen-upsert-resource.properties", "resource.api_type=bulk_api_2");
		// The values are kept and the fields are only hidden.
		assertTrue(out, out.contains("bulk_batch_size: value=2000 enabled=true visible=false"));
		assertTrue(out, out.contains("after_job_state: value=do_close enabled=true visible=false"));
		// before 43.0 the error results can't be asked for
		out = run("bulk500-screen-upsert-resource.properties", "operation.is_get_err_result=true",
				"operation_factory=jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulkAdapterBulkDeleteOperationFactory",
				"module=jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulk400AdapterModuleComponent",
				"resource.login_url=http://127.0.0.1:" + standin.getPort() + "/services/Soap/u/40.0", "resource.api_version=40.0");
		// With the delete factory, the 400 module and a 40.0 login URL, is_get_err_result is
		// forced off and disabled though the override set it true, while hard delete stays
		// available.
		assertTrue(out, out.contains("is_get_err_result: value=false enabled=false"));
		assertTrue(out, out.contains("is_hard_delete: value=false enabled=true"));
	}

	@Test
	public void choosingTheTableFillsTheExternalIdsAndKeepsTheSchemaOfTheSameTable() throws Exception {
		String out = run("bulk500-screen-upsert-table.properties");
		// For upsert the external id choices are the table's external-key fields plus Id, and the
		// schema starts empty with the file link enabled.
		assertTrue(out, out.contains("externalId: value= enabled=true visible=true items=[ AccountCode__c=Account Code Id=Account ID ]"));
		assertTrue(out, out.contains("schema: value=[] enabled=true"));
		assertTrue(out, out.contains("KEY_SCHEMA_FROM_FILE_LINK: enabled=true"));
		// the schema built for Account stays when Account is chosen again
		String[] schema = {"operation.table=Account", "operation.schema.0.column_label=Account Name",
				"operation.schema.0.column_api=Name", "operation.schema.0.column_type=string"};
		// The overrides give a one-row schema on Account, and choosing Account must not clear it.
		out = run("bulk500-screen-upsert-table.properties", schema);
		assertFalse(out, out.contains("schema: value=[]"));
		assertTrue(out, out.contains("current_fields=[Name]"));
		// the parents of the table's references are described with it
		out = run("bulk500-screen-upsert-table.properties", "observer_value=Inquiry__c");
		// Inquiry__c is listed with the targets of its references, all upper-cased.
		assertTrue(out, out.contains("table_info: enabled=true visible=true tables=[ACCOUNT, INQUIRY__C, RECORDTYPE]"));
		// an unknown table disables what needs its description
		out = run("bulk500-screen-upsert-table.properties", "observer_value=Nothing__c");
		assertTrue(out, out.contains("create_schema: enabled=false"));
		// Create schema and the link to build a schema from a file are both disabled because they
		// need the table's description.
		assertTrue(out, out.contains("KEY_SCHEMA_FROM_FILE_LINK: enabled=false"));
	}

	@Test
	public void jobOperationTypeEnablesExternalIdOrHardDelete() throws Exception {
		String out = run("bulk400-screen-create-job-operation-type.properties");
		// With the file's job type, hard delete is enabled and the external id is disabled.
		assertTrue(out, out.contains("externalId: value= enabled=false"));
		assertTrue(out, out.contains("is_hard_delete: value=false enabled=true"));
		out = run("bulk400-screen-create-job-operation-type.properties", "observer_value=upsert");
		// Upsert reverses that: the external id is enabled and filled with AccountCode__c, and
		// hard delete is disabled.
		assertTrue(out, out.contains("externalId: value=AccountCode__c enabled=true"));
		assertTrue(out, out.contains("is_hard_delete: value=false enabled=false"));
		// 18.0 has no hard delete
		out = run("bulk400-screen-create-job-operation-type.properties",
				"module=jp.co.tordadex.salesforce.bulk.adapter.SalesforceBulkAdapterModuleComponent",
				"resource.login_url=http://127.0.0.1:" + standin.getPort() + "/services/Soap/u/18.0", "resource.api_version=18.0",
				"operation.resource=salesforce_bulk_adapter:standin_connection");
		// Disabled here, where the same job type enabled it on the 400 module above.
		assertTrue(out, out.contains("is_hard_delete: value=false enabled=false"));
	}

	@Test
	public void resultSettingsAndFilePreviewFollowIsGetResult() throws Exception {
		String out = run("bulk500-screen-upsert-is-get-result.properties");
		// With the file's is_get_result setting, watch interval and error results are disabled and
		// their values kept.
		assertTrue(out, out.contains("watch_interval: value=10 enabled=false"));
		assertTrue(out, out.contains("is_get_err_result: value=false enabled=false"));
		out = run("bulk500-screen-query-file.properties", "observer_value=" + CSV);
		// Choosing the file enables the preview with that path, and UTF-8 is shown as the charset.
		assertTrue(out, out.contains("file_preview: enabled=true visible=true file=" + CSV + " charset=UTF-8"));
		out = run("bulk500-screen-query-file-charset.properties");
		// A charset set in the settings file is passed on to the preview.
		assertTrue(out, out.contains("charset=Shift_JIS"));
		out = run("bulk500-screen-query-file.properties", "observer_value=" + CSV, "operation.is_get_result=false");
		// The preview stays disabled while results are not fetched, even with a file chosen.
		assertTrue(out, out.contains("file_preview: enabled=false"));
		out = run("bulk500-screen-query-file.properties", "observer=is_get_result", "observer_value=false");
		assertTrue(out, out.contains("file: value= enabled=false"));
		// Turning is_get_result off disables the result file and its newline code, values kept.
		assertTrue(out, out.contains("new_line_code: value=AUTO enabled=false"));
	}
}
