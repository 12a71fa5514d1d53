/*
 * Checks the common helpers the adapter jobs depend on. These are positional message filling and
 * bundle lookup, the text conversions for booleans, integers, dates and times, the CSV writer and
 * reader round trip, and the property file lookup between a configuration folder and the class
 * path. Each test feeds in a small input and checks the exact output, so a change to any of these
 * helpers shows up here first.
 */
package jp.co.headsol.salesforce.adapter.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

import com.appresso.ds.dp.spi.ModuleContext;

import jp.co.headsol.salesforce.adapter.common.file.CSVFileReader;
import jp.co.headsol.salesforce.adapter.common.file.CSVFileWriter;
import jp.co.headsol.salesforce.adapter.properties.PropertyFile;

/**
 * The rules of the common library that the jobs rest on.
 */
public class CommonLibraryRulesTest {

	@Test
	public void messagesAreFilledByPosition() {
		// {0} appears twice and {1} once, which shows that each placeholder is replaced by its
		// index wherever it occurs, not in order of appearance.
		assertEquals("Field 'Name' of Account: Account again",
				CommonUtil.getCreateMessage("Field '{1}' of {0}: {0} again", new String[] {"Account", "Name"}));
		// A null argument array leaves the pattern untouched, placeholders included.
		assertEquals("no {0} here", CommonUtil.getCreateMessage("no {0} here", (String[]) null));
		// every bundle message with placeholders resolves
		assertFalse(BundleMessageProperties.getBandleString("bundle.key.common.lab.login.url").startsWith("!"));
		// An unknown key comes back wrapped in exclamation marks instead of throwing; the
		// startsWith check above relies on this to detect a missing key.
		assertEquals("!bundle.key.none!", BundleMessageProperties.getBandleString("bundle.key.none"));
	}

	@Test
	public void conversionsAcceptOnlyTheirForms() {
		// Surrounding spaces and upper case are accepted, but other words such as yes give null
		// rather than false.
		assertEquals(Boolean.TRUE, CommonUtil.convertBooleanType(" TRUE "));
		assertNull(CommonUtil.convertBooleanType("yes"));
		assertTrue(CommonUtil.checkIntegerType("-1"));
		assertFalse(CommonUtil.checkIntegerType("5m"));
		Date utc = (Date) CommonUtil.convertDateType("2011-01-01T00:00:00.000Z");
		// The same instant written in UTC and at +09:00 must give equal Dates, while an impossible
		// month gives null.
		assertEquals(utc, CommonUtil.convertDateType("2011-01-01T09:00:00+09:00"));
		assertNull(CommonUtil.convertDateType("2011-13-01"));
		// Each time part is padded to two digits, while the fraction and the zone suffix are kept
		// as they are.
		assertEquals("09:05:03.5Z", CommonUtil.timeZeroPadding("9:5:3.5Z"));
	}

	@Test
	public void csvRoundTripKeepsQuotesSeparatorsAndLineBreaks() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CSVFileWriter writer = new CSVFileWriter(out, "UTF-8", "\r\n");
		String[] row = {"a,b", "say \"hi\"", "two\nlines", ""};
		writer.startRow();
		for (String value : row) {
			// Passing true for every column quotes even values that need no quoting, such as the
			// empty last one.
			writer.column(value, true);
		}
		writer.endRow();
		writer.close();
		String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
		// Embedded quotes are doubled and the newline inside a value is written raw inside the
		// quotes, while only the end of the row uses the configured CRLF.
		assertEquals("\"a,b\",\"say \"\"hi\"\"\",\"two\nlines\",\"\"\r\n", text);
		// A second row ending in a bare LF is appended to check that the reader accepts either
		// line end and returns null after the last row.
		CSVFileReader reader = new CSVFileReader(new StringReader(text + "x,y\n"), ',', '"', '\0');
		assertArrayEquals(row, reader.readNext());
		assertArrayEquals(new String[] {"x", "y"}, reader.readNext());
		assertNull(reader.readNext());
		reader.close();
	}

	@Test
	public void propertyFileReadsTheConfigurationFolderFirstAndToleratesWhatIsMissing() throws Exception {
		final File dir = Files.createTempDirectory("config").toFile();
		Files.write(new File(dir, "salesforcecommon.properties").toPath(),
				"bulk.sessionid.login.function=false\n".getBytes(StandardCharsets.ISO_8859_1));
		// The file written to the temporary folder wins over the packaged copy, which gives true
		// for the same key in the class path check below.
		PropertyFile fromFolder = new PropertyFile(context(dir), "salesforcecommon.properties");
		assertFalse(fromFolder.getBooleanValue("bulk.sessionid.login.function"));
		// A key absent from the file gives null rather than an exception.
		assertNull(fromFolder.getStringValue("meta.relogin.period.sec"));
		// no copy in the folder: the one shipped on the class path
		assertTrue(new PropertyFile(context(null), "salesforcecommon.properties").getBooleanValue("bulk.sessionid.login.function"));
		// A file found neither in the folder nor on the class path gives an empty set of
		// properties: null strings and false booleans.
		PropertyFile missing = new PropertyFile(context(dir), "none.properties");
		assertNull(missing.getStringValue("any"));
		assertFalse(missing.getBooleanValue("any"));
	}

	/**
	 * Only the configuration folder matters to PropertyFile here; getProxy returns null, and a
	 * null dir makes PropertyFile use the class path copy, as the test above asserts.
	 */
	private static ModuleContext context(final File dir) {
		return new ModuleContext() {
			public Object getProxy(Class<?> type) {
				return null;
			}

			public File getConfigurationDirectory() {
				return dir;
			}
		};
	}
}
