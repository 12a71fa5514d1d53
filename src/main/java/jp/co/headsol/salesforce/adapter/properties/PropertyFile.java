/*
 * Loads one properties file into memory at construction and answers lookups from it afterwards;
 * the file is never read again, so edits take effect only for a new instance.
 */
package jp.co.headsol.salesforce.adapter.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.appresso.ds.dp.spi.ModuleContext;

/**
 * A property file of the adapter module.
 * The file is read from the module's configuration folder when it is there, otherwise the copy
 * shipped with the adapter (on the class path) is read. A missing file reads as an empty one.
 */
public class PropertyFile {

	private final Properties properties = new Properties();

	/**
	 * Reads the file.
	 * @param context the module context, which gives the configuration folder
	 * @param fileName the file name, e.g. "salesforcecommon.properties"
	 * @throws IOException when the file exists but cannot be read
	 */
	public PropertyFile(ModuleContext context, String fileName) throws IOException {
		InputStream in = null;
		// A null context, or one without a configuration folder, goes straight to the class path.
		File directory = (context != null) ? context.getConfigurationDirectory() : null;
		File file = (directory != null) ? new File(directory, fileName) : null;
		if (file != null && file.isFile()) {
			in = new FileInputStream(file);
		} else {
			in = PropertyFile.class.getClassLoader().getResourceAsStream(fileName);
		}
		// No file and no resource leaves the properties empty, so every lookup returns null or
		// false.
		if (in == null) {
			return;
		}
		try {
			properties.load(in);
		} finally {
			in.close();
		}
	}

	/**
	 * @param key the key
	 * @return the value, or null when the key is not set
	 */
	public String getStringValue(String key) {
		return properties.getProperty(key);
	}

	/**
	 * @param key the key
	 * @return true only when the value is "true" (ignoring case and surrounding blanks); false
	 *         when the key is not set
	 */
	public boolean getBooleanValue(String key) {
		String value = properties.getProperty(key);
		// parseBoolean accepts only "true" in any case, so "yes" or "1" read as false.
		return value != null && Boolean.parseBoolean(value.trim());
	}
}
