/*
 * Drives CSVReader.nextRecord over Bulk API 2.0 result bodies. One record is returned per call as
 * a list of field strings, and null is returned once the input is used up. The first test walks
 * through quoting, embedded line breaks, doubled quotes, empty fields and mixed line endings. The
 * second test checks that a quote left open to the end of input raises an IOException instead of
 * producing a record.
 */
package jp.co.tordadex.salesforce.bulk.api.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * Reading the Bulk API 2.0 successful/failed record results, as the put executers read them.
 */
public class CSVReaderTest {

	@Test
	public void readsTheRecordsOfAResultFile() throws Exception {
		// The body mixes quoted and unquoted fields, and its records end in CRLF, LF and nothing
		// at all, so each case the reader handles appears once.
		String body = "\"sf__Id\",\"sf__Created\",Name,Description\n"
				+ "\"001A\",\"true\",\"Acme, Inc.\",\"He said \"\"hi\"\"\r\nand left\"\r\n"
				+ "\"001B\",\"false\",\u682a\u5f0f\u4f1a\u793e,\n"
				+ "\"001C\",false,\"\",last";
		// Goes through bytes and a UTF-8 InputStreamReader so the non-ASCII company name is
		// decoded the way a response stream would be.
		CSVReader reader = new CSVReader(new InputStreamReader(
				new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));

		// The header comes back as an ordinary record with its quotes removed; the reader itself
		// does not treat it specially.
		assertEquals(Arrays.asList("sf__Id", "sf__Created", "Name", "Description"), reader.nextRecord());
		// A quoted field keeps its commas and line breaks; a doubled quote is one quote.
		assertEquals(Arrays.asList("001A", "true", "Acme, Inc.", "He said \"hi\"\r\nand left"), reader.nextRecord());
		// An empty last field is a field; LF and CRLF both end a record.
		assertEquals(Arrays.asList("001B", "false", "\u682a\u5f0f\u4f1a\u793e", ""), reader.nextRecord());
		// The last record needs no line break.
		assertEquals(Arrays.asList("001C", "false", "", "last"), reader.nextRecord());
		// After the last record, which has no line break, the next call returns null rather than
		// an empty record.
		assertNull(reader.nextRecord());
	}

	@Test
	public void anUnclosedQuoteIsAnError() throws Exception {
		// The second record opens a quote that is never closed before the input ends.
		CSVReader reader = new CSVReader(new StringReader("sf__Id,sf__Error\n\"001A\",\"cut off\n"));
		// The header is read first, so any failure can only come from the unterminated second
		// record.
		reader.nextRecord();
		try {
			reader.nextRecord();
			fail("a record whose quoted field never ends was read");
		} catch (IOException expected) {
		}
	}
}
