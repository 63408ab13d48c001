/*
 * Runs the ORMLite config generator as a separate Java process in a scratch folder laid out as it
 * expects. The test then checks that the generated settings match the config kept in res/raw.
 */
package com.dalvimex.soldespromos;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public class DataBaseConfigUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Run as the README says (a plain Java program in a folder holding res/raw and the sources). */
	@Test
	public void mainWritesTheShippedOrmliteConfig() throws Exception {
		// Only this model's source is copied into the scratch tree.
		String model = "java/com/dalvimex/soldespromos/models/Products.java";
		Path sources = folder.getRoot().toPath();
		Files.createDirectories(sources.resolve("res/raw"));
		Files.createDirectories(sources.resolve(model).getParent());
		// Path.of and the relative src/main path need Java 11 and a working directory at the
		// module root.
		Files.copy(Path.of("src/main", model), sources.resolve(model));

		// Uses the same JVM and class path as the test, with the scratch folder as working
		// directory. inheritIO sends the child's output to the test log.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "com.dalvimex.soldespromos.dao.DataBaseConfigUtil")
				.directory(sources.toFile()).inheritIO().start();
		// Waits for the child; a non-zero exit fails the test before the files are compared.
		assertEquals(0, process.waitFor());

		assertEquals(settings(new File("src/main/res/raw/ormlite_config.txt").toPath()),
				settings(sources.resolve("res/raw/ormlite_config.txt")));
	}

	/** The lines of the config but its comments (one gives the date). */
	private static List<String> settings(Path config) throws Exception {
		// Lines starting "# --" are kept despite the "#", so those lines are still compared.
		return Files.readAllLines(config).stream().filter(line -> !line.startsWith("#") || line.startsWith("# --"))
				.collect(Collectors.toList());
	}
}
