/*
 * Calls OperationUtil directly with rows from the host's table builder and checks the exact CSV
 * text. Each text is then read back with the Salesforce client's CSVReader to show it parses to
 * the intended values. createRowString takes the row, the column names and types, a 1-based row
 * number for messages, a LogWriter, the relationship map, the replace_null flag and a flag that
 * zero pads times. Relationship columns come from getUseForeignKeyColumnMap and change both the
 * header from createHeaderString and every row. Header and rows must therefore be built from the
 * same map for the field counts to line up.
 */
package jp.co.tordadex.salesforce.bulk.adapter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.appresso.ds.common.fw.LoggingContext;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.async.CSVReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.co.headsol.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.tordadex.salesforce.bulk.adapter.logging.LogWriter;
import jp.co.tordadex.salesforce.bulk.adapter.util.bean.RelationshipRowBean;

import org.junit.Test;

/**
 * How an input row becomes a line of a Bulk API CSV batch, and the header line above it
 * (OperationUtil.createRowString / createHeaderString, as the put executers call them).
 */
public class OperationUtilTest {

	/**
	 * An empty relationship map writes every column as a plain value.
	 */
	private static final Map<String, RelationshipRowBean> NO_RELATIONSHIPS = Collections.emptyMap();

	/**
	 * A fresh LogWriter per test, since JUnit creates a new instance for each test method.
	 */
	private final LogWriter logWriter;

	public OperationUtilTest() throws Exception {
		logWriter = new LogWriter(new LoggingContext());
	}

	@Test
	public void valuesAreQuotedWithInnerQuotesDoubled() throws Exception {
		String[] columns = {"Name", "Description", "Note__c", "Code__c"};
		String[] types = {"string", "textarea", "string", "string"};
		// The row holds an embedded quote and comma, a newline, whitespace only, and the #N/A
		// marker.
		Row row = rows(new Object[]{"Say \"hi\", then go", "line 1\nline 2", "  ", "#N/A"}).get(0);

		String line = OperationUtil.createRowString(row, columns, types, 1, logWriter, NO_RELATIONSHIPS, false, false);

		// Whitespace is a value, and "#N/A" (the Bulk API's null marker) is passed through unquoted.
		assertEquals("\"Say \"\"hi\"\", then go\",\"line 1\nline 2\",\"  \",#N/A\n", line);
		// Parsing back shows that the quoted newline stays inside one record and the doubled
		// quotes collapse to one.
		assertEquals(Arrays.asList("Say \"hi\", then go", "line 1\nline 2", "  ", "#N/A"), parse(line).get(0));
	}

	@Test
	public void blankValuesAreEmptyOrTheNullMarker() throws Exception {
		String[] columns = {"Name", "Phone", "Fax"};
		String[] types = {"string", "phone", "phone"};
		// Both null and the empty string count as blank.
		List<Row> rows = rows(new Object[]{"Acme", null, ""});

		// replace_null off: a blank value leaves the field as it is in Salesforce (empty CSV field).
		assertEquals("\"Acme\",,\n", OperationUtil.createRowString(rows.get(0), columns, types, 1, logWriter, NO_RELATIONSHIPS, false, false));
		// replace_null on: a blank value clears the field (#N/A).
		assertEquals("\"Acme\",#N/A,#N/A\n", OperationUtil.createRowString(rows.get(0), columns, types, 1, logWriter, NO_RELATIONSHIPS, true, false));
	}

	@Test
	public void datesAndTimesAreWrittenInTheBulkApiForm() throws Exception {
		// The DATE form depends on the default zone, so it is pinned to Tokyo and restored in
		// finally, because other tests in the JVM share the default.
		TimeZone saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			String[] columns = {"CloseDate", "LastSeen__c", "Due__c", "Opens__c"};
			String[] types = {"date", "datetime", "date", "time"};
			// Tokyo is GMT+9: noon on 2020-01-02 there is 03:00 GMT the same day, and 10:20:30
			// there is 01:20:30 GMT.
			Row row = rows(new Object[]{"2020-01-02", "2020-01-02 10:20:30", "next \"week\"", "9:5:3"}).get(0);

			// DATE: that day at noon local time, in GMT, so the day is kept; DATETIME: the same
			// instant in GMT; text that is no date is sent as it is (quoted); TIME: zero padded
			// only when the API version wants it.
			assertEquals("\"2020-01-02T03:00:00.000Z\",\"2020-01-02T01:20:30.000Z\",\"next \"\"week\"\"\",\"09:05:03.000Z\"\n",
					OperationUtil.createRowString(row, columns, types, 1, logWriter, NO_RELATIONSHIPS, false, true));
			// With the padding flag false the time text is passed on as written, quoted.
			assertEquals("\"2020-01-02T03:00:00.000Z\",\"2020-01-02T01:20:30.000Z\",\"next \"\"week\"\"\",\"9:5:3\"\n",
					OperationUtil.createRowString(row, columns, types, 1, logWriter, NO_RELATIONSHIPS, false, false));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void aRowWithAnotherColumnCountIsRejected() throws Exception {
		String[] columns = {"Name", "Phone"};
		String[] types = {"string", "phone"};
		// One value against a two-column schema.
		Row row = rows(new Object[]{"Acme"}).get(0);
		try {
			OperationUtil.createRowString(row, columns, types, 2, logWriter, NO_RELATIONSHIPS, false, false);
			fail("a row with 1 column for a 2-column schema was accepted");
		} catch (SalesforceAdapterIllegalStateException e) {
			// The message uses the row number passed in, not a position counted inside the call.
			assertEquals("Row 2 has 1 columns, but the schema has 2 columns.", e.getMessage());
		}
	}

	@Test
	public void relationshipColumnsAreSentByExternalId() throws Exception {
		// Schema columns and relationship rows as the operation settings hold them: OwnerId is
		// set through the owner's external id, WhoId (polymorphic) through a lead's Email.
		String[] columns = {"Name", "OwnerId", "WhoId", "Account:Code__c"};
		String[] types = {"string", "reference", "reference", "string"};
		// The three arrays run in parallel: column name, external key as Object.Field, and
		// relationship name; an empty or null key leaves the column plain.
		Map<String, RelationshipRowBean> fk = OperationUtil.getUseForeignKeyColumnMap(
				new String[]{"Name", "OwnerId", "WhoId", "Account:Code__c"},
				new String[]{"", "User.ExternalId__c", "Lead.Email", null},
				new String[]{"", "Owner", "Who", ""});

		// The list names the fields that are polymorphic, and only those get an Object: prefix.
		String header = OperationUtil.createHeaderString(columns, fk, Collections.singletonList("WhoId"));
		// Each relationship column becomes two fields, relationship.key followed by the id column;
		// for example OwnerId with User.ExternalId__c and Owner gives Owner.ExternalId__c,OwnerId,
		// and a colon in a plain name becomes a dot.
		assertEquals("Name,Owner.ExternalId__c,OwnerId,Lead:Who.Email,WhoId,Account.Code__c\n", header);
		// Below API 41.0 no polymorphic field is named: the object prefix is left out.
		assertEquals("Name,Owner.ExternalId__c,OwnerId,Who.Email,WhoId,Account.Code__c\n",
				OperationUtil.createHeaderString(columns, fk, new ArrayList<String>()));

		// The value goes under the relationship field and the id field stays empty; a blank
		// value with replace_null clears the id field.
		List<Row> rows = rows(new Object[]{"Acme", "U-7", "x@example.com", "A1"}, new Object[]{"Beta", null, "#N/A", "A2"});
		// U-7 goes under Owner.ExternalId__c and OwnerId stays empty; in the second row a blank
		// owner and the #N/A given for WhoId both leave the key field empty and put #N/A in the id
		// field.
		String first = OperationUtil.createRowString(rows.get(0), columns, types, 1, logWriter, fk, true, false);
		String second = OperationUtil.createRowString(rows.get(1), columns, types, 2, logWriter, fk, true, false);
		assertEquals("\"Acme\",\"U-7\",,\"x@example.com\",,\"A1\"\n", first);
		assertEquals("\"Beta\",,#N/A,,#N/A,\"A2\"\n", second);

		// Header and both rows parse to six fields each, so every value sits under its own header.
		List<List<String>> csv = parse(header + first + second);
		assertEquals(6, csv.get(0).size());
		assertEquals(6, csv.get(1).size());
		assertEquals(6, csv.get(2).size());
	}

	/** Rows as the operation reads them: the host's table XML, parsed again. */
	private static List<Row> rows(Object[]... values) throws Exception {
		// The builder is sized by the first row's value count.
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[values[0].length], false);
		builder.startConstruction();
		for (Object[] row : values) {
			builder.startRow();
			for (Object value : row) {
				builder.column(value);
			}
			builder.endRow();
		}
		builder.endConstruction();
		// Parsing the built XML again gives Row objects as the operation reads them.
		TableRowIterator it = DataParserFactory.newTableRowIterator(builder.getResult());
		List<Row> rows = new ArrayList<Row>();
		while (it.hasNext()) {
			rows.add(it.next());
		}
		return rows;
	}

	/** Reads CSV text with the Salesforce client's reader. */
	private static List<List<String>> parse(String csv) throws Exception {
		CSVReader reader = new CSVReader(new StringReader(csv));
		List<List<String>> records = new ArrayList<List<String>>();
		// nextRecord returns null at the end of input, which ends the loop.
		for (List<String> record; (record = reader.nextRecord()) != null;) {
			records.add(record);
		}
		return records;
	}
}
