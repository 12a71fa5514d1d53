package jp.co.tordadex.salesforce.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import jp.co.tordadex.salesforce.standin.SalesforceStandin;

/**
 * Runs the example on one of its settings files in stubs/example, pointed at a stand-in started
 * by the test: port 8089 of the file becomes the stand-in's port, in the settings and in a copy of
 * the configuration folder.
 */
public final class ExampleRun {

	private static final File EXAMPLE_DIR = new File("../stubs/example");

	private ExampleRun() {
	}

	/**
	 * @param settingsName the settings file in stubs/example
	 * @param overrides lines appended to the settings, e.g. "resource.password=x"
	 * @return what the example printed
	 */
	public static String run(SalesforceStandin standin, String settingsName, String... overrides) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Example.run(settings(standin, settingsName, overrides), new PrintStream(out, true, "UTF-8"));
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * @return a copy of the settings file (and of its configuration folder) pointed at the stand-in
	 */
	public static File settings(SalesforceStandin standin, String settingsName, String... overrides) throws Exception {
		File dir = Files.createTempDirectory("example").toFile();
		File config = new File(dir, "config");
		config.mkdir();
		for (File file : new File(EXAMPLE_DIR, "config").listFiles()) {
			copy(file, new File(config, file.getName()), standin);
		}
		File settings = new File(dir, settingsName);
		copy(new File(EXAMPLE_DIR, settingsName), settings, standin);
		// the input file the settings name, beside them
		for (String line : Files.readAllLines(settings.toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("input=") && new File(EXAMPLE_DIR, line.substring(6)).isFile()) {
				copy(new File(EXAMPLE_DIR, line.substring(6)), new File(dir, line.substring(6)), standin);
			}
		}
		StringBuilder extra = new StringBuilder();
		for (String line : overrides) {
			extra.append('\n').append(line);
		}
		Files.write(settings.toPath(), extra.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		return settings;
	}

	private static void copy(File from, File to, SalesforceStandin standin) throws Exception {
		String text = new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8);
		text = text.replace("127.0.0.1:8089", "127.0.0.1:" + standin.getPort());
		Files.write(to.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
