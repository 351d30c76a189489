/*
 * Checks Event Dispatch Thread validation. While it is on, a Swing call from another thread prints
 * a violation report with its stack, while repaint and calls made on the Event Dispatch Thread
 * print nothing. Once it is off, nothing is reported.
 */
package fenrador;

import static fenrador.FenraDorTestSupport.onEdt;
import static fenrador.FenraDorTestSupport.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

public class FenraDorEdtvTest {

	private JLabel label;

	private void setTextOffTheEdt() {
		label.setText("off the Event Dispatch Thread");
	}

	@Test
	public void swingCallsOffTheEventDispatchThreadAreReportedWhileEdtvIsOn() {
		// The label is created on the Event Dispatch Thread, so building it is no violation.
		onEdt(() -> label = new JLabel("on the Event Dispatch Thread"));
		assertEquals("Event Dispatch Thread validation (EDTv) set on\n", printed(FenraDorUtil::startEdtv));
		try {
			assertEquals("Event Dispatch Thread validation (EDTv) is already running\n", printed(FenraDorUtil::startEdtv));
			String out = printed(this::setTextOffTheEdt);
			assertTrue(out, out.startsWith("\n----- GUI Finder ----\nEvent Dispatch Thread violation (EDTv) has been detected at:\n"
					+ "\tat fenrador.FenraDorEdtvTest.setTextOffTheEdt(FenraDorEdtvTest.java:"));
			// A plain repaint may come from any thread.
			assertEquals("", printed(label::repaint));
			assertEquals("", printed(() -> onEdt(this::setTextOffTheEdt)));
		} finally {
			// In finally, so the validation is off again even when an assertion above fails.
			assertEquals("Event Dispatch Thread validation (EDTv) set off\n", printed(FenraDorUtil::stopEdtv));
		}
		assertEquals("", printed(this::setTextOffTheEdt));
	}
}
