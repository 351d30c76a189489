/*
 * Checks how the inspector window behaves when the component it is asked about sits in a modal
 * dialog. Setup builds an owner frame and a modal dialog holding one button on the Event Dispatch
 * Thread, but shows only the frame. Teardown closes the inspector and disposes both windows. A
 * modal window's setVisible blocks until the window closes, so the tests show such windows with
 * invokeLater and then poll from the test thread with waitFor.
 */
package fenrador;

import static fenrador.FenraDorTestSupport.onEdt;
import static fenrador.FenraDorTestSupport.output;
import static fenrador.FenraDorTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FenraDorModalInspectorTest {

	private JFrame owner;

	private JDialog dialog;

	private JButton button;

	@Before
	public void showOwner() {
		onEdt(() -> {
			owner = new JFrame("Owner");
			owner.setSize(300, 200);
			// The true flag makes the dialog modal, so setVisible(true) on it blocks the calling
			// thread until the dialog closes.
			dialog = new JDialog(owner, "Modal", true);
			button = new JButton("In the dialog");
			dialog.add(button);
			dialog.setSize(200, 100);
			// Only the owner is shown here; each test shows the dialog itself when it needs it.
			owner.setVisible(true);
		});
	}

	@After
	public void disposeWindows() {
		onEdt(() -> {
			// The inspector is closed before the windows are disposed, so no inspector window
			// carries over into the next test.
			FenraDorInspectorPanel.closeInspector();
			dialog.dispose();
			owner.dispose();
		});
	}

	/**
	 * Polled by waitFor, so it must tolerate an absent window: a null window fails the instanceof
	 * check and yields false.
	 */
	private static boolean modalInspectorShowing() {
		Window window = FenraDorInspectorPanel.getWindow();
		return window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal();
	}

	@Test(timeout = 60000)
	public void theInspectorIsAModalDialogOverAModalWindow() {
		// invokeLater rather than onEdt, because invokeAndWait would block the test thread until
		// the modal dialog closed.
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		waitFor("the modal dialog", dialog::isShowing);
		// Sets the dialog as the root directly, without waiting for the active window listener to
		// pick it up.
		FenraDorTestSupport.setRoot(dialog);
		// Also queued with invokeLater, because a modal inspector's show call blocks the Event
		// Dispatch Thread call until the inspector closes.
		SwingUtilities.invokeLater(() -> FenraDorInspectorPanel.showComponentTree(dialog, button));
		waitFor("the modal inspector", FenraDorModalInspectorTest::modalInspectorShowing);
		JDialog inspector = (JDialog) FenraDorInspectorPanel.getWindow();
		assertEquals("GUI Finder Inspector (Modal)", inspector.getTitle());
		// The inspector is owned by the frame that owns the modal dialog, not by the dialog
		// itself.
		assertSame(owner, inspector.getOwner());

		// Asked again while it shows, the modal inspector closes instead.
		String out = output(() -> assertFalse(FenraDorInspectorPanel.showComponentTree(dialog, button)));
		assertEquals("GUI Finder: Inspector closed, because the \"clicked\" window is modal\n", out);
		// The second call returned false and printed the message; the modal inspector is hidden as
		// a result.
		assertFalse(inspector.isShowing());
	}

	@Test(timeout = 60000)
	public void theInspectorReopensAboveAModalDialogThatBecomesActive() {
		// GUI Finder starts following the active window shortly after it starts.
		waitFor("the active window listener",
				() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getPropertyChangeListeners("activeWindow").length > 0);
		// The frame is not modal, so the inspector opened next does not block, and onEdt can wait
		// for it.
		FenraDorTestSupport.setRoot(owner);
		onEdt(() -> FenraDorInspectorPanel.showComponentTree(owner, owner));
		assertTrue(FenraDorInspectorPanel.isInspectorShowing());
		// Showing the modal dialog makes it the active window. The active window listener then
		// reopens the inspector as a modal dialog over it.
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		waitFor("the reopened modal inspector", FenraDorModalInspectorTest::modalInspectorShowing);
		// The listener has also moved the root from the frame to the dialog.
		assertSame(dialog, FenraDor.getLastRootComponent());
	}
}
