/*
 * Checks that FenraDorThread reads console lines and acts on its own commands, and that it passes
 * every other line on to the application. System.in is replaced with a pipe before the thread is
 * created and restored in the finally block. The test writes a command followed by an ordinary
 * line, then reads that line back and checks the EDTv switch.
 */
package fenrador;

import static fenrador.FenraDorTestSupport.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

public class FenraDorThreadTest {

	/**
	 * Turns the checked IOException into an unchecked one so that it can be used inside a lambda;
	 * it returns null at end of stream.
	 */
	private String line(BufferedReader application) {
		try {
			return application.readLine();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The timeout guards the blocking readLine calls in case a line is never passed on.
	 */
	@Test(timeout = 20000)
	public void theThreadTakesItsCommandsAndHandsEveryOtherLineToTheApplication() throws Exception {
		InputStream systemIn = System.in;
		PipedOutputStream console = new PipedOutputStream();
		// Set before the thread is created, so the thread created next reads from the pipe.
		System.setIn(new PipedInputStream(console));
		try {
			new FenraDorThread();
			// Reads System.in as it is after the thread's creation, which is where the passed-on
			// lines arrive.
			BufferedReader application = new BufferedReader(new InputStreamReader(System.in));
			String out = printed(() -> {
				try {
					console.write("edtv on\nhello\n".getBytes());
					// The command precedes hello, so once hello arrives the command has already
					// been handled.
					assertEquals("hello", line(application));
					assertTrue(FenraDorUtil.isEdtvEnabled());
					console.write("edtv off\nbye\n".getBytes());
					assertEquals("bye", line(application));
					assertFalse(FenraDorUtil.isEdtvEnabled());
					// Closing the pipe ends the stream, and the application then reads null.
					console.close();
					assertNull(line(application));
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			});
			// Exactly the two confirmations are printed; the passed-on lines are not echoed.
			assertEquals("Event Dispatch Thread validation (EDTv) set on\nEvent Dispatch Thread validation (EDTv) set off\n", out);
		} finally {
			System.setIn(systemIn);
		}
	}
}
