/*
 * Checks the agent jar the way a user starts it. Both jars are copied into a temporary dist
 * folder, and a child JVM is started three times with -javaagent. The first start builds the
 * modified Component class and caches it beside the jar; the second takes the class from the
 * cache. After the version stamp is rewritten, the third start clears the cache and builds it
 * again. Each child's main proves the rewrite by reading a public createStack field from a label.
 */
package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts a small application with the agent jar of dist/, as a user starts one.
 */
public class AgentStartTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	/**
	 * Its own method gives the label's creation stack a known top frame.
	 */
	private static JLabel createLabel() {
		return new JLabel("created");
	}

	public static void main(String[] args) throws Exception {
		// getField succeeds only if the agent added a public createStack field to Component.
		// Otherwise the child throws, exits non-zero and fails the assert in start.
		System.out.println("createStack:" + java.awt.Component.class.getField("createStack").get(createLabel()));
	}

	private String start(File agentJar) throws Exception {
		// The class path is resolved against the working directory, so the test must run from the
		// example folder.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-javaagent:" + agentJar,
				"-Djava.awt.headless=true", "-cp", new File("target/test-classes").getAbsolutePath(), AgentStartTest.class.getName())
				.redirectErrorStream(true).start();
		// Closing the child's stdin means any reader of the console there sees end of stream at
		// once.
		process.getOutputStream().close();
		// Read to end of stream before waitFor, so a full output pipe cannot block the child.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	@Test(timeout = 120000)
	public void theAgentRewritesComponentKeepsItInTheCacheAndClearsAnOldCache() throws Exception {
		// The cache is created next to the agent jar, so working on a copy leaves ../dist
		// untouched.
		File folder = temporaryFolder.newFolder("dist");
		for (String jar : new String[] {"gui-finder-1.2.4.jar", "gui-finder-boot-class-callback-1.2.4.jar"}) {
			Files.copy(new File("../dist", jar).toPath(), new File(folder, jar).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		File agentJar = new File(folder, "gui-finder-1.2.4.jar");
		File cache = new File(folder, "Cache");
		File stamp = new File(cache, "Build by version.txt");
		// Cached classes sit in a subfolder named after the Java version in use.
		File component = new File(cache, System.getProperty("java.version") + "/java.awt.Component.class");

		String output = start(agentJar);
		assertTrue(output, output.startsWith("GUI Finder Agent version 1.2.4 is running\n"));
		assertTrue(output, output.contains("GUI Finder Agent: Creating a modified version of the java/awt/Component class...\n"));
		assertTrue(output, output.contains("\nGUI Finder version 1.2.4 is running\n"));
		assertTrue(output, output.contains("createStack:\tat example.AgentStartTest.createLabel(AgentStartTest.java:"));
		assertTrue(component.exists());
		// The stamp holds the version that built the cache.
		assertEquals("1.2.4", new String(Files.readAllBytes(stamp.toPath())));

		// The next start takes the class from the cache.
		output = start(agentJar);
		assertFalse(output, output.contains("Creating a modified version"));
		assertTrue(output, output.contains("createStack:\tat example.AgentStartTest.createLabel(AgentStartTest.java:"));

		// Another version stamp clears the cache.
		Files.write(stamp.toPath(), "1.2.3".getBytes());
		// A stray file shows whether the whole cache folder is cleared, not just the class.
		File leftOver = new File(cache, "left over");
		assertTrue(leftOver.createNewFile());
		output = start(agentJar);
		assertTrue(output, output.contains("GUI Finder Agent: GUI Finder version changed (1.2.3 != 1.2.4) => Clear cache\n"));
		assertFalse(leftOver.exists());
		// After the clear the class is rebuilt and the stamp rewritten with the current version.
		assertTrue(component.exists());
		assertEquals("1.2.4", new String(Files.readAllBytes(stamp.toPath())));
	}
}
