/*
 * Static helpers the adapters share: filling message placeholders, reading loosely typed values as
 * booleans, integers and dates, building sorted combo box items for settings screens, turning
 * throwables into text and swapping a URL's scheme between http and https. Every method works only
 * on its arguments and the two constants, so calls share no state.
 */
package jp.co.headsol.salesforce.adapter.common;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.appresso.ds.common.spi.constraint.Item;

import jp.co.headsol.salesforce.api.bean.SObjectStructure;

/**
 * Utility methods shared by the Salesforce adapters.
 */
public final class CommonUtil {

	/** the date and datetime forms convertDateType accepts, tried in this order */
	private static final String[] DATE_PATTERNS = {
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
		"yyyy-MM-dd'T'HH:mm:ssXXX",
		"yyyy-MM-dd'T'HH:mm:ss.SSS",
		"yyyy-MM-dd'T'HH:mm:ss",
		"yyyy-MM-dd HH:mm:ss.SSS",
		"yyyy-MM-dd HH:mm:ss",
		"yyyy-MM-dd",
		"yyyy/MM/dd HH:mm:ss",
		"yyyy/MM/dd",
	};

	/** hours, minutes and seconds of one or two digits, followed by anything */
	private static final Pattern TIME_PATTERN = Pattern.compile("^(\\d{1,2}):(\\d{1,2}):(\\d{1,2})(.*)$", Pattern.DOTALL);

	private CommonUtil() {
	}

	/**
	 * Fills the placeholders {0}, {1}, ... of a message with the arguments, argument i going to
	 * {i}. The text is replaced literally: no other character of the message (a quote, for
	 * instance) has a special meaning. A null argument is written as "null".
	 * @param message the message
	 * @param args the arguments; null or none leaves the message as it is
	 * @return the filled message
	 */
	public static String getCreateMessage(String message, String... args) {
		if (message == null || args == null) {
			return message;
		}
		String result = message;
		for (int i = 0; i < args.length; i++) {
			// Each placeholder is replaced everywhere it occurs, in argument order, e.g. "{0} of
			// {1}" with "3", "5" gives "3 of 5"; an argument whose own text holds "{1}" is filled
			// in turn by the next argument.
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}

	/**
	 * Reads a value as a boolean.
	 * @param value a Boolean, or text "true" / "false" (ignoring case and surrounding blanks)
	 * @return Boolean.TRUE or Boolean.FALSE, or null when the value is not a boolean
	 */
	public static Object convertBooleanType(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Boolean) {
			return value;
		}
		// toString lets any object be read, so a StringBuilder holding " TRUE " gives
		// Boolean.TRUE, while text such as "yes" or "1" gives null.
		String text = value.toString().trim();
		if ("true".equalsIgnoreCase(text)) {
			return Boolean.TRUE;
		}
		if ("false".equalsIgnoreCase(text)) {
			return Boolean.FALSE;
		}
		return null;
	}

	/**
	 * @param value the text
	 * @return true when the text is null or has no characters (blanks are not empty)
	 */
	public static boolean isNullOrEmptyString(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * @param value the text
	 * @return true when Integer.parseInt accepts the text, e.g. "300" or "-1" but not "5m"
	 */
	public static boolean checkIntegerType(String value) {
		if (value == null) {
			return false;
		}
		try {
			// parseInt takes an optional sign but no blanks, so "+5" passes while " 5" and
			// "2147483648" (past Integer.MAX_VALUE) fail.
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Builds combo box items from a map of value -> label, ordered by value ignoring case.
	 * @param valueToLabel the values and their labels
	 * @return the items; none for a null map
	 */
	public static Item[] createValueAndLabelComboBoxItems(Map<String, ?> valueToLabel) {
		if (valueToLabel == null) {
			return new Item[0];
		}
		List<String> values = new ArrayList<String>(valueToLabel.keySet());
		// Collections.sort is stable, so values equal ignoring case, like "a" and "A", keep the
		// map's iteration order.
		Collections.sort(values, String.CASE_INSENSITIVE_ORDER);
		Item[] items = new Item[values.size()];
		for (int i = 0; i < items.length; i++) {
			String value = values.get(i);
			items[i] = new Item(value, String.valueOf(valueToLabel.get(value)));
		}
		return items;
	}

	/**
	 * Builds combo box items whose labels are their values, in the given order.
	 * @param values the values
	 * @return the items; none for null
	 */
	public static Item[] createSimpleComboBoxItems(String[] values) {
		if (values == null) {
			return new Item[0];
		}
		Item[] items = new Item[values.length];
		for (int i = 0; i < values.length; i++) {
			items[i] = new Item(values[i]);
		}
		return items;
	}

	/**
	 * Copies the map of sObject structures for a settings screen constraint.
	 * @param sObjectsMap upper-cased object name -> structure
	 * @return a new map with the same entries, in name order; null for null
	 */
	public static Map<String, SObjectStructure> convert(Map<String, SObjectStructure> sObjectsMap) {
		if (sObjectsMap == null) {
			return null;
		}
		// TreeMap sorts by natural String order, which is case-sensitive, and throws
		// NullPointerException on a null key; the structures themselves are shared, not copied.
		return new TreeMap<String, SObjectStructure>(sObjectsMap);
	}

	/**
	 * @param t the throwable
	 * @return the stack trace as printStackTrace writes it
	 * @throws IOException when the writer cannot be closed
	 */
	public static String getStackTrace(Throwable t) throws IOException {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The writer is flushed before toString is read so nothing stays buffered in the
		// PrintWriter; the finally block closes both writers, and StringWriter.close is what
		// declares the IOException.
		try {
			t.printStackTrace(pw);
			pw.flush();
			return sw.toString();
		} finally {
			pw.close();
			sw.close();
		}
	}

	/**
	 * @param t the throwable
	 * @return its message, or its class name (toString) when it has no message
	 */
	public static String getExceptionMessage(Throwable t) {
		String message = t.getMessage();
		if (message == null || message.length() == 0) {
			return t.toString();
		}
		return message;
	}

	/**
	 * Changes an "https://" URL into "http://", keeping the rest.
	 * @param url the URL
	 * @return the changed URL; any other text (null too) as it is
	 */
	public static String replaceHttpsUrlToHttp(String url) {
		if (url != null && url.startsWith("https://")) {
			return "http://" + url.substring("https://".length());
		}
		return url;
	}

	/**
	 * Changes an "http://" URL into "https://", keeping the rest.
	 * @param url the URL
	 * @return the changed URL; any other text (null too) as it is
	 */
	public static String replaceHttpUrlToHttps(String url) {
		if (url != null && url.startsWith("http://")) {
			return "https://" + url.substring("http://".length());
		}
		return url;
	}

	/**
	 * Sorts a list ignoring case.
	 * @param list the list, sorted in place
	 * @return the same list
	 */
	public static List<String> sortIgnorecaseList(List<String> list) {
		// The list is sorted in place, so it must be modifiable; the argument itself is returned,
		// for chaining.
		Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
		return list;
	}

	/**
	 * Reads a date or datetime, e.g. "2011-01-01", "2011-01-01T00:00:00.000Z",
	 * "2011-01-01T09:00:00+09:00", "2011-01-01 09:00:00" or "2011/01/01".
	 * A value without a zone is read in the default time zone.
	 * @param value the text
	 * @return the Date, or null when the text is none of these forms
	 */
	public static Object convertDateType(String value) {
		if (value == null) {
			return null;
		}
		String text = value.trim();
		// Patterns are tried in order and the first full match wins; e.g. "2011/01/01" fails the
		// seven dash forms at index 4 and is read by "yyyy/MM/dd".
		for (String pattern : DATE_PATTERNS) {
			// A new SimpleDateFormat is made for each pattern and call because the class is not
			// thread-safe and this method is static.
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Strict parsing rejects values such as "2011-02-30" instead of rolling them over into
			// March.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			// parse(text, position) stops without error at the first unread character, so the
			// index check rejects partial matches: "2011-01-01 09:00" is read by "yyyy-MM-dd" only
			// up to index 10 of 16, fails every pattern and yields null.
			if (date != null && position.getIndex() == text.length()) {
				return date;
			}
		}
		return null;
	}

	/**
	 * Pads the hours, minutes and seconds of a time to two digits, e.g. "9:5:3" -> "09:05:03" and
	 * "9:05:03.5Z" -> "09:05:03.5Z".
	 * @param value the time
	 * @return the padded time; other text as it is
	 */
	public static String timeZeroPadding(String value) {
		if (value == null) {
			return null;
		}
		// matches() demands that the whole value fit, and DOTALL lets the trailing group take line
		// breaks too; "123:4:5" or "9:05" do not match and come back unchanged.
		Matcher m = TIME_PATTERN.matcher(value);
		if (!m.matches()) {
			return value;
		}
		return pad(m.group(1)) + ":" + pad(m.group(2)) + ":" + pad(m.group(3)) + m.group(4);
	}

	private static String pad(String digits) {
		return (digits.length() == 1) ? "0" + digits : digits;
	}
}
