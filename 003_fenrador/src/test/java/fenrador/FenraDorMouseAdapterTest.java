/*
 * Tests the Ctrl+Shift click gesture. The gesture prints where the clicked component was created,
 * records it as the last clicked component and hands it to the debugObject hook. Setup shows a
 * frame with one button, sets the frame as root and installs a hook that stores the component in
 * debugged. Teardown removes the hook and turns printing back on, because one test switches it
 * off.
 */
package fenrador;

import static fenrador.FenraDorTestSupport.gesture;
import static fenrador.FenraDorTestSupport.onEdt;
import static fenrador.FenraDorTestSupport.output;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FenraDorMouseAdapterTest {

	private JFrame frame;

	private JButton button;

	/**
	 * Written only by the debugObject hook; stays null unless a gesture reaches the hook.
	 */
	private Component debugged;

	/**
	 * Creating the button in its own method gives its creation stack a known top frame, which the
	 * tests match.
	 */
	private static JButton createButton() {
		return new JButton("Press");
	}

	@Before
	public void showFrame() {
		onEdt(() -> {
			frame = new JFrame("Gesture");
			// The 40-pixel gaps place the button inside the panel with room around it for the
			// glass pane's marks.
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 40, 40));
			button = createButton();
			panel.add(button);
			frame.add(panel);
			frame.setSize(300, 200);
			frame.setVisible(true);
		});
		FenraDorTestSupport.setRoot(frame);
		// The hook replaces any earlier one and stores the component the gesture hands on.
		FenraDorProperties.debugObject = component -> debugged = component;
	}

	@After
	public void disposeFrame() {
		FenraDorProperties.debugObject = null;
		// Reset here because onlyTheGestureIsTakenAndOnlyWhilePrintingIsOn disables it, and the
		// setting would otherwise leak into later tests.
		FenraDorProperties.commonSettings.setEnabled(true);
		onEdt(() -> frame.dispose());
	}

	@Test
	public void everyComponentRecordsWhereItWasCreated() {
		// The first line of the recorded stack must be the createButton frame; the stack itself is
		// the failure message.
		assertTrue(FenraDorUtil.getCreateStack(button),
				FenraDorUtil.getCreateStack(button).startsWith("\tat fenrador.FenraDorMouseAdapterTest.createButton(FenraDorMouseAdapterTest.java:"));
	}

	private int pixel(BufferedImage image, Rectangle rectangle) {
		// Samples the left edge of the rectangle at half its height. For example, y = 40 and
		// height = 26 give row 53 at column x.
		return image.getRGB(rectangle.x, rectangle.y + rectangle.height / 2);
	}

	@Test
	public void theGesturePrintsMarksAndHandsOnTheComponent() {
		// The gesture is dispatched on the Event Dispatch Thread while System.out is captured.
		String out = output(() -> gesture(button, MouseEvent.BUTTON1));
		assertTrue(out, out.contains("----- GUI Finder ----\njavax.swing.JButton with the text \"Press\" is created here:\n"
				+ "\tat fenrador.FenraDorMouseAdapterTest.createButton("));
		assertSame(button, FenraDor.getLastClickedComponent());
		assertSame(button, debugged);

		// Red around the component, yellow once it is hidden.
		Component glassPane = frame.getRootPane().getGlassPane();
		assertTrue(glassPane instanceof FenraDorGlassPane);
		// Converts the button's bounds from its parent's coordinates into root pane coordinates,
		// where the glass pane paints.
		Rectangle rectangle = SwingUtilities.convertRectangle(button.getParent(), button.getBounds(), frame.getRootPane());
		// TYPE_INT_RGB makes getRGB return opaque colours, which compare equal to
		// Color.red.getRGB().
		BufferedImage image = new BufferedImage(frame.getRootPane().getWidth(), frame.getRootPane().getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> glassPane.paint(image.createGraphics()));
		assertEquals(Color.red.getRGB(), pixel(image, rectangle));
		onEdt(() -> {
			// Hiding the button switches its mark from red to yellow on the next paint.
			button.setVisible(false);
			glassPane.paint(image.createGraphics());
		});
		assertEquals(Color.yellow.getRGB(), pixel(image, rectangle));
	}

	@Test
	public void onlyTheGestureIsTakenAndOnlyWhilePrintingIsOn() {
		// Cleared first, so the later assertNull proves that neither click set it.
		FenraDor.setLastClickedComponent(null);
		// A plain click with no modifiers is not the gesture and must print nothing.
		String out = output(() -> button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		// With printing disabled, even the real gesture must be ignored.
		FenraDorProperties.commonSettings.setEnabled(false);
		out += output(() -> gesture(button, MouseEvent.BUTTON1));
		assertEquals("", out);
		assertNull(FenraDor.getLastClickedComponent());
		assertNull(debugged);
	}
}
