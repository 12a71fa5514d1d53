/*
 * Writes records built by startRow, column per field and endRow, encoding the text with the given
 * charset into a buffered writer that close flushes and closes. The only state is whether the
 * current record has a column yet, which decides when a separator is written.
 */
package jp.co.headsol.salesforce.adapter.common.file;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Writes CSV records column by column, separated by ',' and quoted with '"'.
 */
public class CSVFileWriter implements Closeable {

	private static final char SEPARATOR = ',';

	private static final char QUOTE = '"';

	private final Writer writer;

	/** the line separator written at the end of each record */
	private final String lineSeparator;

	/** true until the first column of the current record is written */
	private boolean firstColumn = true;

	/**
	 * @param out the destination
	 * @param charsetName the charset the text is encoded in
	 * @param lineSeparator the line separator, e.g. "\r\n"
	 * @throws UnsupportedEncodingException when the charset is not supported
	 */
	public CSVFileWriter(OutputStream out, String charsetName, String lineSeparator)
			throws UnsupportedEncodingException {
		this.writer = new BufferedWriter(new OutputStreamWriter(out, charsetName));
		this.lineSeparator = lineSeparator;
	}

	/**
	 * Begins a record.
	 */
	public void startRow() {
		firstColumn = true;
	}

	/**
	 * Writes one column. A null value is written as an empty field.
	 * @param value the value
	 * @param quote true to enclose the value in quotes, doubling the quotes inside it
	 * @throws IOException when writing fails
	 */
	public void column(String value, boolean quote) throws IOException {
		// The separator goes out before the null check, so a null column still takes its slot:
		// "a", null, then "b" quoted give a,,"b".
		if (!firstColumn) {
			writer.write(SEPARATOR);
		}
		firstColumn = false;
		if (value == null) {
			return;
		}
		if (quote) {
			writer.write(QUOTE);
			writer.write(value.replace("\"", "\"\""));
			writer.write(QUOTE);
		} else {
			// An unquoted value is written as it is, so a comma, quote or line break in it changes
			// the record's fields.
			writer.write(value);
		}
	}

	/**
	 * Ends a record with the line separator.
	 * @throws IOException when writing fails
	 */
	public void endRow() throws IOException {
		// endRow does not reset firstColumn, so startRow must come before each later record, or
		// that record begins with a separator.
		writer.write(lineSeparator);
	}

	/**
	 * Flushes and closes the destination.
	 * @throws IOException when writing fails
	 */
	public void close() throws IOException {
		writer.close();
	}
}
