package fenrador;

import static org.junit.Assert.fail;

import arcommon.ReflectionUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Helpers for the GUI tests, which run in a JVM that the agent has joined.
 */
class FenraDorTestSupport {

	static void onEdt(Runnable runnable) {
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs the code on the Event Dispatch Thread and returns what it printed.
	 */
	static String output(Runnable runnable) {
		return printed(() -> onEdt(runnable));
	}

	/**
	 * Runs the code and returns what was printed meanwhile.
	 */
	static String printed(Runnable runnable) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			runnable.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString();
	}

	/**
	 * The Ctrl+Shift click of the gesture.
	 */
	static void gesture(Component component, int button) {
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 5, 5, 1, false, button));
	}

	/**
	 * Makes the window the root that the inspector shows, as the active window listener does.
	 */
	static void setRoot(Component root) {
		ReflectionUtil.setFieldValue(null, FenraDor.class, "lastRootComponent", root);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		return (T) ReflectionUtil.getFieldValue(owner, name);
	}

	static void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("Waited in vain for " + what);
	}

	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Answers Yes to the next question dialog that shows up.
	 */
	static void answerYes() {
		new Thread(() -> {
			waitFor("the question", () -> showingQuestion() != null);
			AbstractButton yes = find(showingQuestion(), AbstractButton.class, "Yes");
			SwingUtilities.invokeLater(yes::doClick);
		}).start();
	}

	private static JDialog showingQuestion() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof JDialog && find((JDialog) window, AbstractButton.class, "Yes") != null) {
				return (JDialog) window;
			}
		}
		return null;
	}
}
