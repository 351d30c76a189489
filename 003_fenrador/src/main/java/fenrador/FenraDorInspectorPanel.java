/*
 * Builds an inspector that shows the component tree of FenraDor's last root component as a JTree.
 * A property panel sits on the right, a listener panel below, and search and display options at
 * the bottom. showComponentTree picks the host: a modal dialog when the inspected window is a
 * modal Dialog, otherwise an ordinary frame. One shared panel is kept in static fields and moved
 * into whichever host is current. Selecting a node makes that component FenraDor's last clicked
 * component, and update rebuilds the whole tree while keeping expansion and selection. Options and
 * divider position are read from and written to FenraDorInspectorSettings.
 */
package fenrador;

import arcommon.persistens.DialogSettings;
import arcommon.ui.component.MyJTextField;
import arcommon.ui.other.GUIUtil;
import arcommon.ui.window.AbstractSettingsJDialog;
import arcommon.ui.window.AbstractSettingsJFrame;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class FenraDorInspectorPanel extends JPanel {

	private static final long serialVersionUID = -6336923516481807393L;

	/**
	 * Current host of the inspector, either a modal dialog or a frame; closeInspector sets it back
	 * to null after disposing it.
	 */
	private static Window window;

	/**
	 * Window settings used only by a modal dialog host; frame hosts get the stored frame settings
	 * directly. closeInspector writes these back into the stored settings and clears them.
	 */
	private static DialogSettings dialogSettings;

	/**
	 * Content pane of the current host; the shared panel is added to it on each showComponentTree
	 * call.
	 */
	private static Container addToContainer;

	/**
	 * The single panel reused across hosts, created on first use.
	 */
	private static FenraDorInspectorPanel fenraDorInspectorPanel;

	/**
	 * Closes the inspector when the inspected window closes. It is one listener, so a window that
	 * is inspected again keeps it once.
	 */
	private static final WindowAdapter closeInspectorWindowAdapter = new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent e) {
			closeInspector();
		}
	};

	/**
	 * Node of the last clicked component, found while the tree is built; update uses it to restore
	 * the selection.
	 */
	private DefaultMutableTreeNode componentNode;

	private JTree tree;

	/**
	 * Hidden root of the current tree, read before each rebuild to learn which nodes were
	 * expanded.
	 */
	private DefaultMutableTreeNode rootNode;

	/**
	 * True while the code itself changes the tree selection, so the selection listener ignores
	 * that change.
	 */
	private boolean updating;

	private JSplitPane centerSplitPane;

	private FenraDorInspectorRightComponent fenraDorInspectorRightComponent;

	private FenraDorInspectorListenerComponent fenraDorInspectorListenerComponent;

	private MyJTextField searchMyJTextField;

	private JCheckBox packageNameJCheckBox;

	private JCheckBox titleJCheckBox;

	private JCheckBox layoutManagerJCheckBox;

	private JCheckBox componentNameJCheckBox;

	private JCheckBox showListenersJCheckBox;

	private JCheckBox showExcludedListenersJCheckBox;

	public static Window getWindow() {
		return window;
	}

	public static boolean isInspectorShowing() {
		return window != null && window.isVisible();
	}

	/**
	 * Stores the modal dialog's settings if there are any and saves the settings on every call,
	 * even when nothing is showing. Only a visible window is disposed and forgotten.
	 */
	public static void closeInspector() {
		if (dialogSettings != null) {
			FenraDorInspectorSettings.load().frameSettings.set(dialogSettings);
			dialogSettings = null;
		}
		FenraDorInspectorSettings.save();
		if (!isInspectorShowing())
			return;
		window.dispose();
		window = null;
	}

	/**
	 * Returns false only when the inspected window is modal and an inspector is already showing;
	 * that inspector is then closed, so a repeated request toggles it off. Otherwise the method
	 * ensures a host of the right kind exists, rebuilds the tree, adds the panel and shows the
	 * host.
	 */
	public static boolean showComponentTree(Component lastRootComponent, Component lastClickedComponent) {
		// Modal is true only for a Dialog whose isModal is set; frames and other components always
		// take the frame branch.
		boolean modal = false;
		if (lastRootComponent instanceof Dialog) {
			Dialog dialog = (Dialog) lastRootComponent;
			modal = dialog.isModal();
		}
		if (modal) {
			if (isInspectorShowing()) {
				closeInspector();
				FenraDorUtil.println("GUI Finder: Inspector closed, because the \"clicked\" window is modal");
				return false;
			}
			Window window = null;
			// The dialog host is owned by a frame that lists the inspected dialog among its owned
			// windows, or by the dialog itself when no such frame is found.
			if (lastRootComponent instanceof Dialog) {
				for (Frame frame : Frame.getFrames()) {
					for (Window ownedWindow : frame.getOwnedWindows()) {
						if (ownedWindow == lastRootComponent) {
							window = frame;
							break;
						}
					}
				}
				if (window == null)
					window = (Dialog) lastRootComponent;
			} else if (lastRootComponent instanceof Frame) {
				window = (Frame) lastRootComponent;
			} else {
				FenraDorUtil.println("GUI Finder: Unknown class: " + lastRootComponent.getClass().getName());
			}
			// Closing this dialog runs closeInspector, which writes its dialogSettings back to the
			// stored frame settings.
			AbstractSettingsJDialog newWindow = new AbstractSettingsJDialog(window, "GUI Finder Inspector (Modal)", true, false) {
				private static final long serialVersionUID = 6121353419091112255L;

				@Override
				public void windowClosed(WindowEvent e) {
					closeInspector();
				}
			};
			newWindow.setModal(true);

			// The dialog gets its own DialogSettings filled from the stored frame settings;
			// closeInspector later sets the stored settings from it.
			dialogSettings = new DialogSettings();
			dialogSettings.set(FenraDorInspectorSettings.load().frameSettings);
			newWindow.setDialogSettings(dialogSettings);

			addToContainer = newWindow.getContentPane();
			FenraDorInspectorPanel.window = newWindow;
		} else {
			// A new frame is created when there is no host or the current host is a dialog; an
			// existing frame is reused as it is.
			if (FenraDorInspectorPanel.window == null || FenraDorInspectorPanel.window instanceof JDialog) {
				if (FenraDorInspectorPanel.window != null)
					closeInspector();
				AbstractSettingsJFrame window = new AbstractSettingsJFrame("GUI Finder Inspector", true, false) {
					private static final long serialVersionUID = -7778805009190064750L;

					@Override
					public void windowClosed(WindowEvent e) {
						closeInspector();
					}
				};
				addToContainer = window.getContentPane();
				window.setFrameSettings(FenraDorInspectorSettings.load().frameSettings);
				FenraDorInspectorPanel.window = window;
			}
		}
		// The panel is created once, so its check boxes and search text carry over between hosts.
		if (fenraDorInspectorPanel == null)
			fenraDorInspectorPanel = new FenraDorInspectorPanel();
		fenraDorInspectorPanel.update();
		// Adding the panel to a new content pane takes it out of its previous parent, since a
		// Swing component has one parent at a time.
		addToContainer.add(fenraDorInspectorPanel);
		if (!window.isVisible()) {
			FenraDorUtil.println(modal ? " (Modal)" : "");
			window.setVisible(true);
		}

		if (lastRootComponent instanceof Window) {
			Window lastRootWindow = (Window) lastRootComponent;
			lastRootWindow.removeWindowListener(closeInspectorWindowAdapter);
			lastRootWindow.addWindowListener(closeInspectorWindowAdapter);
		}

		return true;
	}

	/**
	 * Lays out the tree and the property panel in a horizontal split pane, the listener panel
	 * beneath them, and the search field and option check boxes at the bottom. Each control starts
	 * from the stored settings and writes changes back.
	 */
	public FenraDorInspectorPanel() {
		setLayout(new BorderLayout());

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		add(panel, BorderLayout.CENTER);
		centerSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		panel.add(centerSplitPane, BorderLayout.CENTER);
		// Every divider move is stored, including the one update makes, so later rebuilds and
		// later inspectors restore it.
		centerSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY,
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						FenraDorInspectorSettings.load().setRightComponentDividerLocation(centerSplitPane.getDividerLocation());

					}
				});

		JPanel treePanel = new JPanel();
		centerSplitPane.setLeftComponent(treePanel);
		treePanel.setLayout(new BorderLayout());

		JScrollPane scrollPane = new JScrollPane();
		treePanel.add(scrollPane, BorderLayout.CENTER);

		tree = new JTree();
		scrollPane.setViewportView(tree);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// Selections set by update or clearSelectedComponent are skipped so they don't act
				// like a user click.
				if (updating)
					return;
				try {
					TreePath selectionPath = tree.getSelectionPath();
					if (selectionPath == null)
						return;
					// Component nodes carry their Component as user object; separator nodes carry
					// none and are ignored.
					DefaultMutableTreeNode selectionNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
					Object object = selectionNode.getUserObject();
					if (object != null) {
						FenraDor.setLastClickedComponent((Component) object);
						FenraDorUtil.printComponentCreateStack(FenraDor.getLastClickedComponent());
						FenraDorGlassPane.addGlassPane(FenraDor.getLastClickedComponent());
						FenraDorUtil.debugComponent(FenraDor.getLastClickedComponent());
						// Both panels follow FenraDor's last clicked component, so they are
						// refreshed only after it has changed.
						updateListenerComponent();
						updateInspectorRightPanel();
					}
				} catch (Exception e2) {
					FenraDorUtil.showLogAndPrintException(e2);
				}
			}
		});

		// Icons are dropped from every row, leaving only the label text.
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1577178046491166479L;

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				renderer.setIcon(null);
				return renderer;
			}
		});

		fenraDorInspectorListenerComponent = new FenraDorInspectorListenerComponent();
		panel.add(fenraDorInspectorListenerComponent, BorderLayout.SOUTH);
		fenraDorInspectorListenerComponent.setVisible(FenraDorInspectorSettings.load().getShowListeners());
		fenraDorInspectorListenerComponent.setShowExcluded(FenraDorInspectorSettings.load().getShowExcludedListeners());

		// These callbacks let the property panel rebuild the whole inspector and read, set or
		// clear the tree selection.
		fenraDorInspectorRightComponent = new FenraDorInspectorRightComponent() {
			private static final long serialVersionUID = -1553777359905041299L;

			@Override
			public void updateEverything() {
				FenraDorInspectorPanel.this.update();
			}

			@Override
			public void clearSelectedComponent() {
				updating = true;
				tree.setSelectionPath(null);
				updating = false;
			}

			@Override
			public Component getSelectedComponent() {
				// With nothing selected in the tree, no component counts as selected, even if
				// FenraDor still holds one.
				if (tree.getSelectionPath() == null)
					return null;
				return FenraDor.getLastClickedComponent();
			}

			@Override
			public void setSelectedComponent(Component component) {
				// Only FenraDor's value changes here; the tree selection follows on the next
				// update.
				FenraDor.setLastClickedComponent(component);
			}
		};

		centerSplitPane.setRightComponent(fenraDorInspectorRightComponent);

		JPanel bottomPanel = new JPanel();
		add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		JLabel searchJLabel = new JLabel("Search");
		bottomPanel.add(searchJLabel);
		searchJLabel.setDisplayedMnemonic('s');

		searchMyJTextField = new MyJTextField(20);
		bottomPanel.add(searchMyJTextField);
		searchJLabel.setLabelFor(searchMyJTextField);
		searchMyJTextField.setText(FenraDorInspectorSettings.load().getSearch());
		searchMyJTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				FenraDorInspectorSettings.load().setSearch(searchMyJTextField.getText());
				// Every released key stores the search text as the key left it, but only Enter
				// rebuilds the tree.
				if (e.getKeyChar() == '\n')
					update();
			}
		});

		// Each display option changes node labels, so it rebuilds the tree. getSelectedObjects is
		// non-null only while a check box is selected.
		packageNameJCheckBox = new JCheckBox("Show package");
		bottomPanel.add(packageNameJCheckBox);
		packageNameJCheckBox.setSelected(FenraDorInspectorSettings.load().getShowPackageName());
		packageNameJCheckBox.addItemListener(new FenraDorUtil.SafeItemListener(true) {
			@Override
			public void itemStateChangedSafe(ItemEvent e) {
				FenraDorInspectorSettings.load().setShowPackageName(packageNameJCheckBox.getSelectedObjects() != null);
				update();
			}
		});

		titleJCheckBox = new JCheckBox("Show title");
		bottomPanel.add(titleJCheckBox);
		titleJCheckBox.setSelected(FenraDorInspectorSettings.load().getShowTitle());
		titleJCheckBox.addItemListener(new FenraDorUtil.SafeItemListener(true) {
			@Override
			public void itemStateChangedSafe(ItemEvent e) {
				FenraDorInspectorSettings.load().setShowTitle(titleJCheckBox.getSelectedObjects() != null);
				update();
			}
		});

		layoutManagerJCheckBox = new JCheckBox("Show layout manager");
		bottomPanel.add(layoutManagerJCheckBox);
		layoutManagerJCheckBox.setSelected(FenraDorInspectorSettings.load().getShowLayoutManager());
		layoutManagerJCheckBox.addItemListener(new FenraDorUtil.SafeItemListener(true) {
			@Override
			public void itemStateChangedSafe(ItemEvent e) {
				FenraDorInspectorSettings.load().setShowLayoutManager(layoutManagerJCheckBox.getSelectedObjects() != null);
				update();
			}
		});

		componentNameJCheckBox = new JCheckBox("Show component name");
		bottomPanel.add(componentNameJCheckBox);
		componentNameJCheckBox.setSelected(FenraDorInspectorSettings.load().getShowComponentName());
		componentNameJCheckBox.addItemListener(new FenraDorUtil.SafeItemListener(true) {
			@Override
			public void itemStateChangedSafe(ItemEvent e) {
				FenraDorInspectorSettings.load().setShowComponentName(componentNameJCheckBox.getSelectedObjects() != null);
				update();
			}
		});

		// This option only shows or hides the listener panel, without a rebuild. The excluded
		// option is enabled only while listeners are shown.
		showListenersJCheckBox = new JCheckBox("Show listeners");
		bottomPanel.add(showListenersJCheckBox);
		showListenersJCheckBox.setSelected(FenraDorInspectorSettings.load().getShowListeners());
		showListenersJCheckBox.addItemListener(new FenraDorUtil.SafeItemListener(true) {
			@Override
			public void itemStateChangedSafe(ItemEvent e) {
				FenraDorInspectorSettings.load().setShowListeners(showListenersJCheckBox.getSelectedObjects() != null);
				fenraDorInspectorListenerComponent.setVisible(showListenersJCheckBox.getSelectedObjects() != null);
				showExcludedListenersJCheckBox.setEnabled(FenraDorInspectorSettings.load().getShowListeners());
			}
		});

		showExcludedListenersJCheckBox = new JCheckBox("Show excluded listeners");
		bottomPanel.add(showExcludedListenersJCheckBox);
		showExcludedListenersJCheckBox.setSelected(FenraDorInspectorSettings.load().getShowExcludedListeners());
		// Enabled state follows the stored show-listeners value, matching what the show-listeners
		// handler sets later.
		showExcludedListenersJCheckBox.setEnabled(FenraDorInspectorSettings.load().getShowListeners());
		showExcludedListenersJCheckBox.addItemListener(new FenraDorUtil.SafeItemListener(true) {
			@Override
			public void itemStateChangedSafe(ItemEvent e) {
				// The listener panel is refreshed at once, since this option changes only its
				// content and not the tree.
				FenraDorInspectorSettings.load().setShowExcludedListeners(showExcludedListenersJCheckBox.getSelectedObjects() != null);
				fenraDorInspectorListenerComponent.setShowExcluded(showExcludedListenersJCheckBox.getSelectedObjects() != null);
				fenraDorInspectorListenerComponent.update();
			}
		});

	}

	/**
	 * Rebuilds the tree from FenraDor's last root component, filters it by the search text,
	 * restores expansion and selection, then refreshes the side panels and the divider.
	 */
	private void update() {
		componentNode = null;
		// This must run before setModel, because isExpanded is asked of the model still shown. On
		// the first call rootNode is null and the list is empty.
		ArrayList<Object> expandedComponents = findAllExpandedNodeComponents(rootNode);

		rootNode = new DefaultMutableTreeNode();
		// The root's glass pane is passed down so its node can be marked; the last root component
		// is cast to Container to walk its children.
		JRootPane rootPane = SwingUtilities.getRootPane(FenraDor.getLastRootComponent());
		Component glassPane = null;
		if (rootPane != null)
			glassPane = rootPane.getGlassPane();
		DefaultMutableTreeNode glassPaneNode = addNodeForComponent(rootNode, FenraDor.getLastRootComponent(), glassPane);
		addNodes(glassPaneNode, (Container) FenraDor.getLastRootComponent(), glassPane);
		// Matching is case-insensitive: "Button" and "button" both become "button" and match a
		// label such as "JButton".
		String search = searchMyJTextField.getText().toLowerCase();
		if (search.length() > 0)
			filterNodes(glassPaneNode, search);
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		tree.setModel(treeModel);
		// The hidden root leaves the node of the inspected root component as the top visible node.
		tree.setRootVisible(false);
		boolean expandOk = false;
		// Expansion is matched with equals, which for components is identity. When no remembered
		// component is found again, or on the first build, GUIUtil expands the whole tree.
		if (expandedComponents.size() > 0)
			expandOk = expandNodes(expandedComponents, rootNode);
		if (!expandOk)
			GUIUtil.expandTree(tree, rootNode);
		if (componentNode != null) {
			// The flag keeps the selection listener from treating the restored selection as a user
			// click.
			updating = true;
			TreePath path = new TreePath(componentNode.getPath());
			tree.setSelectionPath(path);
			updating = false;
			tree.scrollPathToVisible(path);
		}
		updateListenerComponent();
		updateInspectorRightPanel();

		// A stored value of 0 counts as no stored position and leaves the split pane's own
		// placement.
		if (FenraDorInspectorSettings.load().getRightComponentDividerLocation() != 0)
			centerSplitPane.setDividerLocation(FenraDorInspectorSettings.load().getRightComponentDividerLocation());
	}

	private void updateListenerComponent() {
		fenraDorInspectorListenerComponent.update();
	}

	private void updateInspectorRightPanel() {
		fenraDorInspectorRightComponent.update(FenraDor.getLastClickedComponent());
	}

	// Removes every child subtree that contains no node matching the search text
	private boolean filterNodes(DefaultMutableTreeNode node, String search) {
		// A node counts as found when its own label or any descendant's label contains the search.
		// The node passed in is never removed here, only its children.
		boolean found = false;
		if (node.toString().toLowerCase().indexOf(search) != -1)
			found = true;
		for (int i = 0; i < node.getChildCount(); i++) {
			if (filterNodes((DefaultMutableTreeNode) node.getChildAt(i), search))
				found = true;
			else {
				node.remove(i);
				// Stepping back after a removal checks the sibling that moved into index i; with
				// children A, B, C and A removed, B is tested next at index 0.
				i--;
			}
		}
		return found;
	}

	/**
	 * Returns the user objects of expanded nodes in the tree now shown, or an empty list before
	 * the first build.
	 */
	private ArrayList<Object> findAllExpandedNodeComponents(DefaultMutableTreeNode rootNode) {
		ArrayList<Object> expandedComponents = new ArrayList<Object>();
		if (rootNode != null)
			findAllExpandedNodeComponents(expandedComponents, rootNode);
		return expandedComponents;
	}

	/**
	 * Walks depth-first; nodes without a user object, such as the hidden root and separators, are
	 * never recorded.
	 */
	private void findAllExpandedNodeComponents(ArrayList<Object> expandedComponents, DefaultMutableTreeNode rootNode) {
		TreePath path = new TreePath(rootNode.getPath());
		if (tree.isExpanded(path) && rootNode.getUserObject() != null)
			expandedComponents.add(rootNode.getUserObject());
		for (int i = 0; i < rootNode.getChildCount(); i++)
			findAllExpandedNodeComponents(expandedComponents, (DefaultMutableTreeNode) rootNode.getChildAt(i));
	}

	/**
	 * Calls GUIUtil.expandTree on each node whose component was expanded before, and reports
	 * whether at least one matched.
	 */
	private boolean expandNodes(ArrayList<Object> expandedComponents, DefaultMutableTreeNode rootNode) {
		boolean expandOk = false;
		if (expandedComponents.contains(rootNode.getUserObject())) {
			GUIUtil.expandTree(tree, rootNode);
			expandOk = true;
		}
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			if (expandNodes(expandedComponents, (DefaultMutableTreeNode) rootNode.getChildAt(i)))
				expandOk = true;
		}
		return expandOk;
	}

	/**
	 * Adds one node per child component in order and descends into containers. A JMenu is walked
	 * through its item list instead, since its items are reached through getItem.
	 */
	private void addNodes(DefaultMutableTreeNode topNode, Container parent, Component glassPane) {
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component component = parent.getComponent(i);
			DefaultMutableTreeNode node = addNodeForComponent(topNode, component, glassPane);
			if (component instanceof JMenu) {
				addSwingJMenuNodes(node, (JMenu) component, glassPane);
			} else {
				if (component instanceof Container) {
					Container container = (Container) component;
					addNodes(node, container, glassPane);
				}
			}
		}
	}

	/**
	 * getItem returns null for entries that aren't menu items, such as separators; these get a
	 * placeholder node without a component.
	 */
	private void addSwingJMenuNodes(DefaultMutableTreeNode topNode, JMenu jMenu, Component glassPane) {
		for (int i = 0; i < jMenu.getItemCount(); i++) {
			JMenuItem jMenuItem = jMenu.getItem(i);
			if (jMenuItem == null) {
				addNode(topNode, null, "--- Separator ---");
			} else {
				DefaultMutableTreeNode node = addNodeForComponent(topNode, jMenuItem, glassPane);
				if (jMenuItem instanceof JMenu) {
					addSwingJMenuNodes(node, (JMenu) jMenuItem, glassPane);
				}
			}
		}
	}

	/**
	 * Builds the node label from the enabled options, in the form constraint, class name, layout,
	 * title, name and status marks.
	 */
	private DefaultMutableTreeNode addNodeForComponent(DefaultMutableTreeNode topNode, Component comp, Component glassPane) {
		if (comp == null)
			return addNode(topNode, null, "null");

		// A FenraDorGlassPane is replaced by its getOldGlassPane value, and that value is what
		// gets labelled, stored and matched.
		if (comp instanceof FenraDorGlassPane) {
			comp = ((FenraDorGlassPane) comp).getOldGlassPane();
		}

		String constraint = null;
		String layout = "";
		// Constraint and layout text appear only while the layout manager option is on.
		if (layoutManagerJCheckBox.getSelectedObjects() != null) {
			Container parent = comp.getParent();
			if (parent != null) {
				LayoutManager layoutManager = parent.getLayout();
				if (layoutManager != null) {
					Object borderLayoutConstraints = fenraDorInspectorRightComponent.getBorderLayoutConstraints(comp);
					if (borderLayoutConstraints != null)
						constraint = borderLayoutConstraints.toString();
					// For a CardLayout parent, the card name at the component's index replaces any
					// border constraint text.
					if (layoutManager instanceof CardLayout) {
						Vector<String> cardLayoutCardNames = fenraDorInspectorRightComponent.getCardLayoutCardNames(parent);
						constraint = cardLayoutCardNames.get(fenraDorInspectorRightComponent.getComponentIndexInParent(comp));
					}
					if (layoutManager instanceof GridBagLayout) {
						GridBagLayout gridBagLayout = (GridBagLayout) layoutManager;
						GridBagConstraints constraints = gridBagLayout.getConstraints(comp);
						// gridx=0, gridy=2, gridwidth=3, gridheight=1 gives "[gridx=0, gridy=2,
						// gridwidth=3]"; widths and heights of 1 are left out.
						if (constraints != null)
							constraint = "[gridx=" + constraints.gridx + ", gridy=" + constraints.gridy + (constraints.gridwidth != 1 ? ", gridwidth=" + constraints.gridwidth : "")
									+ (constraints.gridheight != 1 ? ", gridheight=" + constraints.gridheight : "") + "]";
					}
				}
			}
			if (comp instanceof Container) {
				Container container = (Container) comp;
				LayoutManager layoutManager = container.getLayout();
				if (layoutManager != null)
					layout = " (Layout: " + layoutManager.toString() + ")";
			}
		}
		String title = "";
		if (titleJCheckBox.getSelectedObjects() != null)
			title = FenraDorUtil.componentToString(comp);
		String className = "";
		if (packageNameJCheckBox.getSelectedObjects() != null) {
			className = comp.getClass().getName();
		} else {
			// Without the package option, "javax.swing.JButton" becomes "JButton"; a name with no
			// dot gives lastIndexOf -1, so the whole name is kept.
			className = comp.getClass().getName();
			className = className.substring(className.lastIndexOf(".") + 1);
		}
		String name = "";
		if (componentNameJCheckBox.getSelectedObjects() != null) {
			String componentName = comp.getName();
			// A component named "ok" adds `, name="ok"`, and an unnamed one adds ", name is null".
			name = ", name" + (componentName == null ? " is null" : "=\"" + componentName + "\"");
		}
		// With only the defaults, a hidden button reads "JButton (Not visible)"; with a border
		// constraint it starts with that constraint followed by "= ".
		DefaultMutableTreeNode childNode = addNode(topNode,
				comp,
				(constraint != null ? constraint + "= " : "") +
						className + layout + title + name +
						(comp == glassPane ? " (Glass pane)" : "") +
						(comp.isVisible() ? "" : " (Not visible)") +
						(comp.isFocusOwner() ? " (Has focus)" : "")
				);
		// addNode uses the object only for the selection match, so the user object is set here.
		// The overridden toString keeps the label, not the object, as the displayed and searched
		// text.
		childNode.setUserObject(comp);
		return childNode;
	}

	/**
	 * Creates a node whose toString returns the fixed label, which the tree and filterNodes both
	 * see. When object is identical to FenraDor's last clicked component, the node is kept in
	 * componentNode, and a later match replaces an earlier one.
	 */
	private DefaultMutableTreeNode addNode(DefaultMutableTreeNode topNode, Object object, String label) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode() {
			private static final long serialVersionUID = -2919179480026796265L;

			@Override
			public String toString() {
				return label;
			}
		};
		if (object == FenraDor.getLastClickedComponent())
			componentNode = node;

		topNode.add(node);
		return node;
	}

}
