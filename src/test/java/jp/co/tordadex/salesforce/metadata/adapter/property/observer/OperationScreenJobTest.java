/*
 * Drives the observers of the metadata operation screens through ExampleRun against one
 * SalesforceStandin server that the whole class shares. Each check names a properties file,
 * sometimes with override lines such as observer_value or resource.password. It then searches the
 * returned text for the printed state of one screen control: its value, enabled and visible flags,
 * and its items. runOn adds the module class, login URL and API version for another connection
 * version, so one settings file can be tried on 23.0, 29.0 and 34.0. The server starts before the
 * first test and stops after the last, so no test may stop or restart it.
 */
package jp.co.tordadex.salesforce.metadata.adapter.property.observer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.tordadex.salesforce.example.ExampleRun;
import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * The observers of the metadata operation screens, fired through the example against the
 * stand-in.
 */
public class OperationScreenJobTest {

	private static SalesforceStandin standin;

	@BeforeClass
	public static void startStandin() throws Exception {
		// Port 0 is passed here; runOn later reads the port actually in use back through getPort,
		// so no fixed port is assumed anywhere.
		standin = SalesforceStandin.start(0);
	}

	@AfterClass
	public static void stopStandin() {
		standin.stop();
	}

	private static String run(String settings, String... overrides) throws Exception {
		// Each call runs the example anew against the same server and passes the override lines on
		// unchanged.
		return ExampleRun.run(standin, settings, overrides);
	}

	/**
	 * Runs the settings on the connection of another version ("23.0", "29.0" or "34.0").
	 */
	private static String runOn(String version, String settings, String... overrides) throws Exception {
		// Worked example: "23.0" has no number in its class name; "29.0" gives substring "29" plus
		// "0", so SalesforceMetadata290AdapterModuleComponent; "34.0" gives
		// SalesforceMetadata340AdapterModuleComponent. Only the first two characters are read, so
		// the version must have a two-digit major part.
		String module = "23.0".equals(version) ? "SalesforceMetadataAdapterModuleComponent"
				: "SalesforceMetadata" + version.substring(0, 2) + "0AdapterModuleComponent";
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the add
		// calls below would throw UnsupportedOperationException on it.
		List<String> lines = new ArrayList<String>(Arrays.asList(overrides));
		// Appended after the caller's own overrides, so a test can still pass observer_value and
		// get this version's module. The package is fixed; only the class name varies.
		lines.add("module=jp.co.tordadex.salesforce.metadata.adapter." + module);
		// Login goes to the local server with the version in the SOAP path, e.g.
		// /services/Soap/u/29.0. resource.api_version below gets the same string, so the two
		// always agree.
		lines.add("resource.login_url=http://127.0.0.1:" + standin.getPort() + "/services/Soap/u/" + version);
		lines.add("resource.api_version=" + version);
		return run(settings, lines.toArray(new String[0]));
	}

	@Test
	public void operationScreensFillTablesFieldsAndRecordTypesFromTheOrg() throws Exception {
		// No closing bracket, so the match is a prefix: further tables after Inquiry__c still
		// pass.
		String tables = "items=[ Account=Account Contact=Contact Inquiry__c=Inquiry";
		String out = run("metadata230-screen-insert-resource.properties");
		// The first argument of every assertTrue is the whole output, so a failing check prints
		// what the screen actually showed.
		assertTrue(out, out.contains("table: value= enabled=true visible=true " + tables));
		assertTrue(out, out.contains("load_all_describe_sobject: enabled=true"));
		out = run("metadata290-screen-get-picklistvalue-resource.properties");
		assertTrue(out, out.contains("list_metadata_table: value= enabled=true visible=true " + tables));
		// This string ends with the bracket, so a screen with one picklist more or less fails the
		// check.
		String picklists = "items=[ Category__c=Category Channels__c=Channels Priority__c=Priority Status__c=Status SubCategory__c=Sub Category ]";
		out = run("metadata230-screen-insert-table.properties");
		assertTrue(out, out.contains("picklist_field: value= enabled=true visible=true " + picklists));
		// The chosen table is reported in upper case (INQUIRY__C), while its item value above is
		// Inquiry__c.
		assertTrue(out, out.contains("tables=[INQUIRY__C]"));
		// the retrieve is done at its first status check: no further watch interval (3 s) is waited
		long start = System.currentTimeMillis();
		out = run("metadata340-screen-get-picklistvalue-table.properties");
		assertTrue(out, out.contains("list_metadata_picklist_field: value= enabled=true visible=true " + picklists));
		// Wall-clock time of the whole run, start-up included, must stay under 5000 ms. Unlike the
		// other checks, this assertion carries no output text.
		assertTrue(System.currentTimeMillis() - start < 5000);
		out = run("metadata290-screen-controllingfieldvalue-picklist-field.properties");
		assertTrue(out, out.contains("controlle_field: value= enabled=true visible=true items=[ Category__c=Category ]"));
		out = run("metadata230-screen-get-recordtype-table.properties");
		assertTrue(out, out.contains("recode_type: value= enabled=true visible=true items=[ Standard=Standard Support=Support Master=Master ]"));
		out = run("metadata340-screen-get-recordtype-recode-type.properties");
		assertTrue(out, out.contains("recode_type_picklist_field: value= enabled=true visible=true " + picklists));
		out = run("metadata290-screen-update-recordtype-table.properties");
		assertTrue(out, out.contains("recode_type_retrive: value= enabled=true visible=true items=[ Standard=Standard Support=Support Legacy=Legacy ]"));
		out = run("metadata230-screen-update-recordtype-recode-type.properties");
		assertTrue(out, out.contains("recode_type_picklist_field_retrive: value= enabled=true visible=true items=[ Category__c=Category Status__c=Status ]"));
		out = run("metadata290-screen-delete-is-get-result.properties");
		// Without an override the delete screen's is_get_result is off, so both wait settings keep
		// their values (10 and 3) but are shown disabled.
		assertTrue(out, out.contains("watch_interval: value=10 enabled=false"));
		assertTrue(out, out.contains("wait_for_start_watch: value=3 enabled=false"));
	}

	@Test
	public void connectionVersionDecidesResultWaitAndUpdateType() throws Exception {
		// The settings file as it stands: with is_get_result false and locked, and update_type
		// still selectable.
		String out = run("metadata340-screen-update-resource.properties");
		assertTrue(out, out.contains("is_get_result: value=false enabled=false"));
		assertTrue(out, out.contains("update_type: value=update_type_rename enabled=true"));
		// The same 34.0 settings file, switched to the 23.0 and 29.0 modules by runOn. On both,
		// the flags invert: is_get_result becomes true and editable, and update_type is locked.
		for (String version : new String[] {"23.0", "29.0"}) {
			out = runOn(version, "metadata340-screen-update-resource.properties");
			assertTrue(out, out.contains("is_get_result: value=true enabled=true"));
			assertTrue(out, out.contains("update_type: value=update_type_rename enabled=false"));
		}
		// the wait settings come back with is_get_result
		out = run("metadata290-screen-delete-is-get-result.properties", "observer_value=true");
		// Compare with the earlier test: the same file gave watch_interval enabled=false;
		// observer_value=true is the only difference.
		assertTrue(out, out.contains("watch_interval: value=10 enabled=true"));
	}

	@Test
	public void aConnectionThatCannotLogInEmptiesTheTableListAndDisablesItsButtons() throws Exception {
		// A wrong password makes the login fail; the screen then shows an empty choice rather than
		// an error.
		String out = run("metadata230-screen-insert-resource.properties", "resource.password=wrong");
		assertTrue(out, out.contains("table: value= enabled=true visible=true items=[ ]"));
		// The list is emptied to "items=[ ]", but table_info reports tables=null, not an empty
		// list.
		assertTrue(out, out.contains("table_info: enabled=false visible=true tables=null"));
		assertTrue(out, out.contains("load_all_describe_sobject: enabled=false"));
		out = run("metadata290-screen-get-picklistvalue-resource.properties", "resource.password=wrong");
		assertTrue(out, out.contains("list_metadata_table: value= enabled=true visible=true items=[ ]"));
		assertTrue(out, out.contains("load_all_describe_sobject: enabled=false"));
	}

	@Test
	public void unknownTablesAndFieldsGiveEmptyChoices() throws Exception {
		// Nothing__c is a table name the org does not have; its field list is empty rather than
		// failing.
		String out = run("metadata340-screen-get-picklistvalue-table.properties", "observer_value=Nothing__c");
		assertTrue(out, out.contains("list_metadata_picklist_field: value= enabled=true visible=true items=[ ]"));
		// a picklist with no controlling field offers none; a checkbox can control one
		out = run("metadata290-screen-controllingfieldvalue-picklist-field.properties", "observer_value=Category__c");
		assertTrue(out, out.contains("controlle_field: value= enabled=true visible=true items=[ ]"));
		// Priority__c is controlled by the checkbox IsUrgent__c on a 34.0 connection; Category__c
		// above gets an empty list.
		out = runOn("34.0", "metadata290-screen-controllingfieldvalue-picklist-field.properties", "observer_value=Priority__c");
		assertTrue(out, out.contains("controlle_field: value= enabled=true visible=true items=[ IsUrgent__c=Urgent ]"));
	}

	@Test
	public void recordTypeChoicesFollowTheLayoutOrTheRetrievedObject() throws Exception {
		// a table describeLayout refuses gets a verifier; one without record types offers the master
		String out = run("metadata230-screen-get-recordtype-table.properties", "observer_value=Nothing__c");
		// The list is empty, and verifier=set shows that a verifier was attached to the control.
		assertTrue(out, out.contains("recode_type: value= enabled=true visible=true items=[ ]"));
		assertTrue(out, out.contains("verifier=set"));
		out = runOn("34.0", "metadata230-screen-get-recordtype-table.properties", "observer_value=Account");
		assertTrue(out, out.contains("recode_type: value= enabled=true visible=true items=[ Master=Master ]"));
		// Account has a layout but no record types, so only Master is offered and no verifier is
		// attached.
		assertFalse(out, out.contains("verifier=set"));
		// the layout's record types match by name in any case, the retrieved ones by exact label
		out = runOn("23.0", "metadata340-screen-get-recordtype-recode-type.properties", "observer_value=support");
		// Lower-case "support" still finds the record type Support on 23.0, where choices come
		// from the layout.
		assertTrue(out, out.contains("recode_type_picklist_field: value= enabled=true visible=true items=[ Category__c=Category"));
		out = runOn("34.0", "metadata230-screen-update-recordtype-recode-type.properties", "observer_value=support");
		// On 34.0 the choices come from the retrieved object, where "support" does not equal the
		// label Support, so nothing is offered.
		assertTrue(out, out.contains("recode_type_picklist_field_retrive: value= enabled=true visible=true items=[ ]"));
	}
}
