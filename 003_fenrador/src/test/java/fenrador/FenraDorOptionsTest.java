/*
 * Launches a second JVM that runs this class's main under the same agent as the test JVM and
 * passes the options as -D system properties. It then checks the console text and the output file.
 * The agent's start line goes to the console, while everything the tool itself prints goes to the
 * file named by outputFileName.
 */
package fenrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts an application of its own with the agent and the options as system properties.
 */
public class FenraDorOptionsTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	/**
	 * Runs only in the child JVM and prints the creation stack of a new label.
	 */
	public static void main(String[] args) {
		FenraDorUtil.printComponentCreateStack(new JLabel("Hello"));
	}

	@Test(timeout = 60000)
	public void theOptionsComeFromSystemPropertiesAndTheOutputGoesToTheOutputFile() throws Exception {
		File outputFile = new File(temporaryFolder.getRoot(), "output.txt");
		List<String> command = new ArrayList<String>();
		// Uses the java launcher of the running JVM.
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		// Copies every -javaagent argument of the test JVM, so the child runs with the same agent.
		for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
			if (argument.startsWith("-javaagent:")) {
				command.add(argument);
			}
		}
		// Headless mode lets the child create a label without a display.
		command.add("-Djava.awt.headless=true");
		command.add("-DFenraDor.noThread=true");
		command.add("-DFenraDor.noGlassPane=true");
		command.add("-DFenraDor.edtv=true");
		command.add("-DFenraDor.noProcessEventStack=true");
		// The printed list shows these two prefixes followed by one further entry that the tool
		// adds itself.
		command.add("-DFenraDor.excludeClassList=javax., fenrador.agent.");
		command.add("-DFenraDor.outputFileName=" + outputFile);
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(FenraDorOptionsTest.class.getName());
		// Merging stderr into stdout gives one console string to read and assert on.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading until end of stream before waitFor keeps the child from blocking on a full
		// output pipe.
		String console = new String(process.getInputStream().readAllBytes());
		// The console text is the failure message, so a crash in the child shows why.
		assertEquals(console, 0, process.waitFor());
		assertTrue(console, console.startsWith("GUI Finder Agent version 1.2.4 is running\n"));
		// Proves the tool's own start line was sent to the file and not to the console.
		assertFalse(console, console.contains("GUI Finder version"));

		// Read only after the child has exited, so the file is complete.
		String output = new String(Files.readAllBytes(outputFile.toPath()));
		assertTrue(output, output.startsWith("GUI Finder version 1.2.4 is running\n"
				+ "    ... with no thread, no glass pane, with EDTv, no process event stack and exclude class list: [javax., fenrador.agent., abtupdatechecker.]\n"));
		// EDTv is on: the label is created off the Event Dispatch Thread.
		assertTrue(output, output.contains("\n----- GUI Finder ----\nEvent Dispatch Thread violation (EDTv) has been detected at:\n"));
		// The exclude list replaces the default one, so java.awt frames count as the application's.
		assertTrue(output, output.contains("\n----- GUI Finder ----\njavax.swing.JLabel with the text \"Hello\" is created here:\n\tat java.desktop/java.awt.Component.<init>("));
	}
}
