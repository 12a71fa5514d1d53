/*
 * Splits character input into records of string fields, one per readNext call; the quoting state
 * lives only for the record being read, and mark and reset peek one character after a quote or a
 * CR.
 */
package jp.co.headsol.salesforce.adapter.common.file;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads CSV records one at a time.
 * A quoted field may hold separators, line breaks and doubled quote characters (standing for one
 * quote). Records end with LF, CRLF or CR.
 */
public class CSVFileReader implements Closeable {

	private final BufferedReader reader;

	private final char separator;

	private final char quotechar;

	/** the escape character; '\0' means none */
	private final char escape;

	/**
	 * @param reader the source
	 * @param separator the field separator, e.g. ','
	 * @param quotechar the quote character, e.g. '"'
	 * @param escape the escape character, or '\0' for none
	 */
	public CSVFileReader(Reader reader, char separator, char quotechar, char escape) {
		this.reader = new BufferedReader(reader);
		this.separator = separator;
		this.quotechar = quotechar;
		this.escape = escape;
	}

	/**
	 * Reads the next record.
	 * @return the fields of the record, or null at the end of the input
	 * @throws IOException when reading fails
	 */
	public String[] readNext() throws IOException {
		// The first character is read before the loop so that end of input between records returns
		// null rather than a record with one empty field; an empty line "\n" still gives one empty
		// field.
		int c = reader.read();
		if (c == -1) {
			return null;
		}
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean inQuotes = false;
		while (true) {
			if (c == -1) {
				// The input ends the record, even inside an unclosed quote.
				fields.add(field.toString());
				break;
			}
			char ch = (char) c;
			if (inQuotes) {
				// An escape takes the next character literally, in quotes or not; an escape as the
				// last character is dropped.
				if (escape != '\0' && ch == escape) {
					int next = reader.read();
					if (next != -1) {
						field.append((char) next);
					}
				} else if (ch == quotechar) {
					reader.mark(1);
					int next = reader.read();
					// Two quotes in a row stand for one quote: a,"b""c", then LF gives a, b"c and
					// an empty third field.
					if (next == quotechar) {
						field.append(quotechar);
					} else {
						inQuotes = false;
						reader.reset();
					}
				} else {
					field.append(ch);
				}
			} else if (ch == quotechar) {
				inQuotes = true;
			} else if (escape != '\0' && ch == escape) {
				int next = reader.read();
				if (next != -1) {
					field.append((char) next);
				}
			} else if (ch == separator) {
				fields.add(field.toString());
				field.setLength(0);
			} else if (ch == '\n') {
				fields.add(field.toString());
				break;
			} else if (ch == '\r') {
				// A CR followed by LF is one record end; any other character after a CR is pushed
				// back for the next record.
				reader.mark(1);
				if (reader.read() != '\n') {
					reader.reset();
				}
				fields.add(field.toString());
				break;
			} else {
				field.append(ch);
			}
			c = reader.read();
		}
		return fields.toArray(new String[fields.size()]);
	}

	/**
	 * Closes the source.
	 * @throws IOException when closing fails
	 */
	public void close() throws IOException {
		reader.close();
	}
}
