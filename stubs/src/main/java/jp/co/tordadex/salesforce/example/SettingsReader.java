/*
 * Part of the example that does the integration host's part (not shipped here): reads the
 * example's settings file.
 */
package jp.co.tordadex.salesforce.example;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import com.appresso.ds.common.spi.param.Configuration;

/**
 * Reads the example's settings file, a java .properties file in UTF-8.
 * <p>
 * A resource or operation setting is {@code <prefix><key>=<value>} (prefix {@code resource.} or
 * {@code operation.}). A table setting is declared by its column keys in column order,
 * {@code <prefix><key>.columns=<column>,<column>,...}, and its rows are
 * {@code <prefix><key>.<row>.<column>=<value>}, rows numbered from 0 without gaps; a cell not
 * given is "". A table with no rows is just its {@code .columns} line.
 */
public class SettingsReader {

	private final Properties properties = new Properties();
	private final File directory;

	public SettingsReader(File file) throws IOException {
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			properties.load(reader);
		} finally {
			reader.close();
		}
		directory = file.getAbsoluteFile().getParentFile();
	}

	/**
	 * The settings of the parent that start with the prefix, without it.
	 */
	private SettingsReader(SettingsReader parent, String prefix) {
		for (String name : parent.properties.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				properties.setProperty(name.substring(prefix.length()), parent.get(name));
			}
		}
		directory = parent.directory;
	}

	/**
	 * @return the settings that start with the prefix, without it
	 */
	public SettingsReader sub(String prefix) {
		return new SettingsReader(this, prefix);
	}

	/**
	 * @return the setting, or null when it is not given
	 */
	public String get(String key) {
		return properties.getProperty(key);
	}

	/**
	 * @return the file the setting names (a relative path against the settings file's folder), or
	 *         null when it is not given
	 */
	public File getFile(String key) {
		String path = get(key);
		if (path == null) {
			return null;
		}
		File file = new File(path);
		return file.isAbsolute() ? file : new File(directory, path);
	}

	/**
	 * Puts every value and table of that prefix into the configuration.
	 */
	public <T extends Configuration> T fill(T configuration, String prefix) {
		for (String name : new TreeSet<String>(properties.stringPropertyNames())) {
			if (!name.startsWith(prefix)) {
				continue;
			}
			String key = name.substring(prefix.length());
			if (key.endsWith(".columns")) {
				String tableKey = key.substring(0, key.length() - ".columns".length());
				configuration.setTable(tableKey, readTable(prefix + tableKey, get(name)));
			} else if (key.indexOf('.') < 0) {
				configuration.setValue(key, get(name));
			}
		}
		return configuration;
	}

	private Configuration.Table readTable(String name, String columnList) {
		String[] columns = columnList.split(",");
		for (int i = 0; i < columns.length; i++) {
			columns[i] = columns[i].trim();
		}
		List<String[]> rows = new ArrayList<String[]>();
		while (true) {
			String[] row = new String[columns.length];
			boolean found = false;
			for (int i = 0; i < columns.length; i++) {
				row[i] = get(name + "." + rows.size() + "." + columns[i]);
				found |= (row[i] != null);
				if (row[i] == null) {
					row[i] = "";
				}
			}
			if (!found) {
				break;
			}
			rows.add(row);
		}
		return new Configuration.Table(columns, rows.toArray(new String[rows.size()][]));
	}
}
