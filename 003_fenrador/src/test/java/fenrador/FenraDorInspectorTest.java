/*
 * Drives the component inspector on a real window built on the Event Dispatch Thread: a titled
 * panel at the north, a two by two grid of buttons in the center, a card panel at the east and a
 * GridBag panel at the south. Tests open the inspector through the gesture or showComponentTree
 * and reach its private widgets through FenraDorTestSupport.field. They compare tree labels,
 * printed output and the stored settings. The frame and the settings file are shared, so changes
 * one test makes to them stay for later tests.
 */
package fenrador;

import static fenrador.FenraDorTestSupport.answerYes;
import static fenrador.FenraDorTestSupport.field;
import static fenrador.FenraDorTestSupport.find;
import static fenrador.FenraDorTestSupport.gesture;
import static fenrador.FenraDorTestSupport.onEdt;
import static fenrador.FenraDorTestSupport.output;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import arcommon.ReflectionUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FenraDorInspectorTest {

	/**
	 * Counts the ActionEvents seen by both listeners on listen.
	 */
	private static int actions;

	private static JFrame frame;

	private static JPanel titledPanel, gridPanel, cardPanel, gridBagPanel;

	private static JButton a, b, c, listen;

	private static JLabel title, first, second;

	private static JTextField textField;

	/**
	 * The anonymous listener is the class FenraDorInspectorTest$1, and its line, 67 in this file,
	 * is what the listener test expects to be found. The lambda gives the listener list an entry
	 * with no declaration of its own.
	 */
	private static void addListeners() {
		listen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actions++;
			}
		});
		listen.addActionListener(e -> actions++);
	}

	/**
	 * The text field's constraints leave gridy at its default, RELATIVE, which is -1, so its tree
	 * label starts "[gridx=1, gridy=-1]".
	 */
	private static void buildFrame() {
		frame = new JFrame("Inspector test");
		titledPanel = new JPanel();
		titledPanel.setBorder(new TitledBorder("Options"));
		title = new JLabel("Title");
		titledPanel.add(title);
		frame.add(titledPanel, BorderLayout.NORTH);
		gridPanel = new JPanel(new GridLayout(2, 2));
		a = new JButton("A");
		b = new JButton("B");
		c = new JButton("C");
		listen = new JButton("Listen");
		addListeners();
		gridPanel.add(a);
		gridPanel.add(b);
		gridPanel.add(c);
		gridPanel.add(listen);
		frame.add(gridPanel, BorderLayout.CENTER);
		cardPanel = new JPanel(new CardLayout());
		first = new JLabel("first");
		second = new JLabel("second");
		cardPanel.add(first, "one");
		cardPanel.add(second, "two");
		frame.add(cardPanel, BorderLayout.EAST);
		gridBagPanel = new JPanel(new GridBagLayout());
		gridBagPanel.add(new JLabel("Name"), new GridBagConstraints());
		textField = new JTextField(10);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagPanel.add(textField, constraints);
		frame.add(gridBagPanel, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
	}

	@BeforeClass
	public static void showFrame() {
		// Starts from the default settings, with a panel that shows them.
		new File(System.getProperty("user.home"), ".gui-finder-inspector.properties").delete();
		// Dropping the cached settings makes the next load read the now missing file, that is, the
		// defaults.
		ReflectionUtil.setFieldValue(null, FenraDorInspectorSettings.class, "settings", null);
		// The next showComponentTree builds a new panel from those defaults.
		ReflectionUtil.setFieldValue(null, FenraDorInspectorPanel.class, "fenraDorInspectorPanel", null);
		onEdt(FenraDorInspectorTest::buildFrame);
	}

	@AfterClass
	public static void disposeFrame() {
		onEdt(frame::dispose);
	}

	/**
	 * The gesture opens the inspector on the last root component, so the frame must be that root
	 * before each test.
	 */
	@Before
	public void makeFrameTheRoot() {
		FenraDorTestSupport.setRoot(frame);
	}

	/**
	 * Each test starts with no inspector showing; closing also saves the settings.
	 */
	@After
	public void closeInspector() {
		onEdt(FenraDorInspectorPanel::closeInspector);
	}

	/**
	 * The inspector panel is a cached singleton in a private static field.
	 */
	private static FenraDorInspectorPanel panel() {
		return (FenraDorInspectorPanel) ReflectionUtil.getFieldValue(null, FenraDorInspectorPanel.class, "fenraDorInspectorPanel");
	}

	private static void open(Component component) {
		onEdt(() -> {
			FenraDor.setLastClickedComponent(component);
			FenraDorInspectorPanel.showComponentTree(frame, component);
		});
	}

	/**
	 * Walks the whole model in preorder, root included, whether nodes are expanded or not.
	 */
	private static List<DefaultMutableTreeNode> nodes() {
		List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		JTree tree = field(panel(), "tree");
		Enumeration<?> all = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
		while (all.hasMoreElements()) {
			nodes.add((DefaultMutableTreeNode) all.nextElement());
		}
		return nodes;
	}

	/**
	 * Matches by prefix, so the rest of a label, which varies with the options, does not matter.
	 */
	private static boolean hasNode(String labelStart) {
		for (DefaultMutableTreeNode node : nodes()) {
			if (node.toString().startsWith(labelStart)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects the component's node in the tree, as a click on it does, and returns what that printed.
	 */
	private static String select(Component component) {
		// A component missing from the tree, for example one the search filter hides, ends in the
		// AssertionError below.
		for (DefaultMutableTreeNode node : nodes()) {
			if (node.getUserObject() == component) {
				JTree tree = field(panel(), "tree");
				// Setting the selection path runs the tree's selection handling as a click would,
				// and output captures what that prints.
				return output(() -> tree.setSelectionPath(new TreePath(node.getPath())));
			}
		}
		throw new AssertionError("No node for " + component);
	}

	private static FenraDorInspectorRightComponent right() {
		return field(panel(), "fenraDorInspectorRightComponent");
	}

	/**
	 * Reads a private button field of owner and clicks it on the Event Dispatch Thread.
	 */
	private static void click(Object owner, String buttonField) {
		AbstractButton button = field(owner, buttonField);
		onEdt(button::doClick);
	}

	/**
	 * Presses the component panel's button with that text, which must be on the panel.
	 */
	private static void press(String text) {
		// find looks the button up by its text inside the component panel.
		onEdt(find(right(), JButton.class, text)::doClick);
	}

	private static JList<?> listeners() {
		return field(field(panel(), "fenraDorInspectorListenerComponent"), "listenersJList");
	}

	private static void choose(String comboBoxField, int index) {
		JComboBox<?> comboBox = field(right(), comboBoxField);
		// setSelectedIndex fires the combo box's action, which applies the choice to the selected
		// component.
		onEdt(() -> comboBox.setSelectedIndex(index));
	}

	private static void enter(JTextField field, String text) {
		onEdt(() -> {
			field.setText(text);
			// postActionEvent notifies the field's action listeners as pressing Enter would, which
			// applies the text.
			field.postActionEvent();
		});
	}

	@Test
	public void theRightClickGestureOpensTheInspectorOnTheComponentTree() {
		// BUTTON3 is the right button, which opens the inspector after printing where the
		// component was created.
		String out = output(() -> gesture(a, MouseEvent.BUTTON3));
		assertTrue(out, out.contains("GUI Finder: Opening inspector\n"));
		assertTrue(FenraDorInspectorPanel.isInspectorShowing());
		JTree tree = field(panel(), "tree");
		// The clicked component is the selected node.
		assertSame(a, ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent()).getUserObject());
		assertTrue(hasNode("JFrame with the title \"Inspector test\""));
		assertTrue(hasNode("JPanel with the title \"Options\""));
		assertTrue(hasNode("JButton with the text \"Listen\""));
	}

	@Test
	public void optionsAndSearchRebuildTheTreeAndAreKeptBetweenRuns() throws Exception {
		open(a);
		// All three options are off by default and are switched on here: layout managers,
		// component names and excluded listeners.
		click(panel(), "layoutManagerJCheckBox");
		click(panel(), "componentNameJCheckBox");
		click(panel(), "showExcludedListenersJCheckBox");
		// With the layout option on, a label starts with its layout constraint, "North=", and
		// names the layout manager after the type.
		assertTrue(hasNode("North= JPanel (Layout: java.awt.FlowLayout"));
		// With names on, a label ends with the component's name, null here because none was set.
		assertTrue(hasNode("one= JLabel with the text \"first\", name is null"));
		assertTrue(hasNode("[gridx=1, gridy=-1]= JTextField"));

		JTextField search = field(panel(), "searchMyJTextField");
		onEdt(() -> {
			search.setText("jtextfield");
			// The search applies when Enter is released; the lower-case text still matches
			// JTextField, while the center panel, which holds no match, drops out.
			search.dispatchEvent(new KeyEvent(search, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertTrue(hasNode("[gridx=1, gridy=-1]= JTextField"));
		assertFalse(hasNode("Center= JPanel"));

		// Taken before closing, to compare with what the file stores.
		java.awt.Rectangle bounds = FenraDorInspectorPanel.getWindow().getBounds();
		onEdt(FenraDorInspectorPanel::closeInspector);
		// The window's closed event saves once more.
		onEdt(() -> { });
		assertTrue(new File(System.getProperty("user.home"), ".gui-finder-inspector.properties").exists());
		// Dropping the cached object makes load read the file just written.
		ReflectionUtil.setFieldValue(null, FenraDorInspectorSettings.class, "settings", null);
		FenraDorInspectorSettings settings = FenraDorInspectorSettings.load();
		assertTrue(settings.getShowLayoutManager());
		assertTrue(settings.getShowComponentName());
		// Package names were never switched on, so they stay at their default.
		assertFalse(settings.getShowPackageName());
		assertTrue(settings.getShowExcludedListeners());
		assertEquals("jtextfield", settings.getSearch());
		assertEquals(bounds, settings.frameSettings.bounds);

		// The next run's inspector starts from the stored settings.
		ReflectionUtil.setFieldValue(null, FenraDorInspectorPanel.class, "fenraDorInspectorPanel", null);
		// A new panel starts from the stored options: excluded listeners are shown, so the
		// built-in listener is in the list, and indexOf fails the test if it is not.
		open(listen);
		indexOf(listeners(), "javax.swing.plaf.basic.BasicButtonListener (Type: mouseListener [java build in])");
		// Clears the search without applying it; the rebuild from the next check box click reads
		// the empty field, so B shows again.
		onEdt(() -> ((JTextField) field(panel(), "searchMyJTextField")).setText(""));
		// Switching the three options back leaves the defaults for the tests that follow, once
		// closing saves them.
		click(panel(), "layoutManagerJCheckBox");
		click(panel(), "componentNameJCheckBox");
		click(panel(), "showExcludedListenersJCheckBox");
		assertTrue(hasNode("JButton with the text \"B\""));
	}

	@Test
	public void selectingANodePrintsMarksAndShowsTheComponent() {
		open(a);
		// The first frame printed is buildFrame, where B was created.
		String out = select(b);
		assertTrue(out, out.contains("javax.swing.JButton with the text \"B\" is created here:\n\tat fenrador.FenraDorInspectorTest.buildFrame("));
		assertSame(b, FenraDor.getLastClickedComponent());
		// The selected component is marked by a FenraDorGlassPane on the frame's root pane.
		assertTrue(frame.getRootPane().getGlassPane() instanceof FenraDorGlassPane);
		// The component panel shows location and size as "(x, y)" pairs, matched here against b's
		// own values.
		assertEquals("(" + b.getX() + ", " + b.getY() + ")", ((JLabel) field(right(), "xyJLabel")).getText());
		assertEquals("(" + b.getWidth() + ", " + b.getHeight() + ")", ((JLabel) field(right(), "widthHeightJLabel")).getText());
	}

	@Test
	public void theComponentPanelEditsAfterTheConfirmation() {
		open(a);
		select(a);
		// Answers ahead of time the confirmation that Edit asks for.
		answerYes();
		press("Edit");

		enter(field(right(), "componentNameMyJTextField"), "first button");
		enter(field(right(), "componentTextMyJTextField"), "Alpha");
		assertEquals("first button", a.getName());
		assertEquals("Alpha", a.getText());

		select(titledPanel);
		// Index 2 here puts titledPanel at SOUTH of the content pane.
		choose("borderLayoutConstraintsMyJComboBox", 2);
		assertSame(titledPanel, ((BorderLayout) frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH));
		choose("borderLayoutConstraintsMyJComboBox", 1);

		select(gridPanel);
		// Index 2 gives 3 rows, one more than the index.
		choose("gridLayoutRowsMyJComboBox", 2);
		assertEquals(3, ((GridLayout) gridPanel.getLayout()).getRows());

		select(cardPanel);
		// Index 1 shows the second card, second, and hides first.
		choose("cardLayoutCardsMyJComboBox", 1);
		assertTrue(second.isVisible());
		assertFalse(first.isVisible());

		select(textField);
		// Index 3 gives gridx 2, one less than the index.
		choose("gridBagLayoutGridXMyJComboBox", 3);
		assertEquals(2, ((GridBagLayout) gridBagPanel.getLayout()).getConstraints(textField).gridx);
		// Print writes the constraints as constructor code, with gridy still RELATIVE and fill
		// still HORIZONTAL from buildFrame.
		String out = output(() -> find(right(), JButton.class, "Print").doClick());
		assertEquals("new GridBagConstraints(2, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, "
				+ "GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)\n", out);

		select(gridPanel);
		// Index 0 creates a JLabel with the text "Created", added after the four buttons at index
		// 4.
		choose("createComponentMyJComboBox", 0);
		press("Create");
		Component created = gridPanel.getComponent(4);
		assertEquals("Created", ((JLabel) created).getText());
		select(created);
		press("Remove");
		assertNull(created.getParent());

		select(c);
		// Cut takes c out of the grid; Paste then adds it to the selected titledPanel.
		press("Cut");
		assertNull(c.getParent());
		select(titledPanel);
		press("Paste");
		assertSame(titledPanel, c.getParent());

		select(b);
		// With c gone, the grid holds a, b and listen, so b starts at index 1; Up moves it to 0
		// and Down moves it back.
		press("Up");
		assertSame(b, gridPanel.getComponent(0));
		press("Down");
		assertSame(b, gridPanel.getComponent(1));

		// Only a minimum size was set, so only its check box is selected.
		onEdt(() -> title.setMinimumSize(new Dimension(5, 5)));
		select(title);
		assertTrue(((AbstractButton) field(right(), "minimumSetJCheckBox")).isSelected());
		assertFalse(((AbstractButton) field(right(), "maximumSetJCheckBox")).isSelected());
	}

	/**
	 * Throws AssertionError when no entry starts with entryStart, so a lookup also asserts that
	 * the entry is there.
	 */
	private static int indexOf(JList<?> list, String entryStart) {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (list.getModel().getElementAt(i).toString().startsWith(entryStart)) {
				return i;
			}
		}
		throw new AssertionError("No " + entryStart + " in the listener list");
	}

	/**
	 * The test fails if it runs longer than 20 seconds.
	 */
	@Test(timeout = 20000)
	public void theListenerListFindsWhereAnAnonymousListenerIsDeclared() {
		open(listen);
		select(listen);
		JList<?> list = listeners();
		int anonymous = indexOf(list, "fenrador.FenraDorInspectorTest$1 (Type: actionListeners)");
		String out = output(() -> list.setSelectedIndex(anonymous));
		assertTrue(out, out.contains("The class \"FenraDorInspectorTest$1\" was found in line 67: \"listen.addActionListener(new ActionListener() {\" in the \""));
		assertTrue(out, out.contains("at fenrador.FenraDorInspectorTest(FenraDorInspectorTest.java:67)"));

		// A lambda has no declaration of its own to find.
		int lambda = indexOf(list, "fenrador.FenraDorInspectorTest$$Lambda");
		out = output(() -> list.setSelectedIndex(lambda));
		// The $$Lambda class has no declaration in the sources, so the search reports failure
		// rather than a line.
		assertTrue(out, out.contains("Class search failed: Class \"fenrador.FenraDorInspectorTest$$Lambda"));

		// The Look and Feel's own listeners show only on request, and are not looked up.
		click(panel(), "showExcludedListenersJCheckBox");
		// Listeners from javax.swing.plaf show only with the excluded-listener option on, and
		// selecting one prints nothing.
		int buildIn = indexOf(list, "javax.swing.plaf.basic.BasicButtonListener (Type: mouseListener [java build in])");
		assertEquals("", output(() -> list.setSelectedIndex(buildIn)));
		// Switching the option back leaves the default for later tests.
		click(panel(), "showExcludedListenersJCheckBox");

		// A component whose last property change listener was removed again gets its list too.
		java.beans.PropertyChangeListener named = e -> { };
		// Adding and then removing a named property change listener on gridBagPanel.
		onEdt(() -> {
			gridBagPanel.addPropertyChangeListener("name", named);
			gridBagPanel.removePropertyChangeListener("name", named);
		});
		select(gridBagPanel);
		// The list is refreshed for gridBagPanel and is empty, where it showed listen's listeners
		// before.
		assertEquals(0, list.getModel().getSize());
	}
}
