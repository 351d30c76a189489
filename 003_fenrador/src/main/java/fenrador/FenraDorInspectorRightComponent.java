/*
 * Shows and edits the component returned by FenraDor.getLastClickedComponent(): its bounds, name,
 * text, panel border, size hints and layout settings, plus actions that create, remove, cut, paste
 * and reorder children. Each listener writes into that component, then updateComponent revalidates
 * its parent and calls updateEverything, which a subclass supplies along with the selection
 * methods. update(Component) copies a component's state into the controls, raising a per-group
 * ...Updating flag so the listeners this triggers return early. Border-layout and grid-bag rows
 * use the parent's layout; card and grid rows use the component's own. The static editMode flag
 * gates the editing controls.
 */
package fenrador;

import arcommon.ArrayUtil;
import arcommon.ReflectionUtil;
import arcommon.ui.component.MyJComboBox;
import arcommon.ui.component.MyJTextField;
import arcommon.ui.other.GUIUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Shows informations about selected component and modifies it. Handles specified layout
 */
public abstract class FenraDorInspectorRightComponent extends JScrollPane
	{
	private static final long serialVersionUID				= -199560343960241923L;
	
	/**
	 * As a static initializer it runs once, when the class is loaded, so the access is in place
	 * before any instance reads CardLayout's private fields in update or getCardLayoutCardNames.
	 */
	static
		{
		// opens java.awt so that the card layout internals can be read by reflection
		ReflectionUtil.openPackageForModuleAccess(CardLayout.class, FenraDorInspectorRightComponent.class);
		}

	/**
	 * True unless the java.version property starts with "1.4". For example "1.8.0_292" or "17.0.2"
	 * give true and "1.4.2_19" gives false. When it is false, the size-setting methods return at
	 * once, the size spinners stay disabled and getBorderLayoutConstraints reports no constraints,
	 * which hides the border-layout row.
	 */
	private static final boolean JAVA_HIGHER_THAN_1_4		= !System.getProperty("java.version").startsWith("1.4");
	
	/**
	 * Shown at index 0 of the border-layout combo box when BorderLayout records no region for the
	 * component. getBorderLayoutConstraints returns this very string in that case, so update can
	 * match it like any real constraint.
	 */
	private static final String BORDER_LAYOUT_UNKNOWN		= "Unknown border layout constraints (null)";
	/**
	 * Combo box items whose text equals the string values of BorderLayout's region constants. An
	 * entry can therefore be passed straight to Container.add as the constraint, and update can
	 * find the current region by string equality. Index 0 is the placeholder and the listener
	 * ignores it, so choosing it never changes the layout.
	 */
	private static final String[] BORDER_LAYOUT_CONSTRAINTS	=
		{
			BORDER_LAYOUT_UNKNOWN,
			"North", "South", "West", "East", "Center",
			"First", "Last", "Before", "After"
		};
	
	/**
	 * The selected index is the gap in pixels: "7" sits at index 7, and the ">30" entry at index
	 * 31 makes updateCardLayout set a gap of 31. A gap larger than 31 is shown as ">30" because
	 * setComboBoxSelectedIndex clamps to the last item.
	 */
	private static final String[] CARD_LAYOUT_HORIZONTAL_VERTICAL_GAP_VALUES =
		{
			"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", ">30"
		};
	
	/**
	 * Item i stands for i + 1 rows or columns, as set by GRID_LAYOUT_ROW_COLUMNS_OFFSET, so there
	 * is no entry for 0.
	 */
	private static final String[] GRID_LAYOUT_ROW_COLUMNS_VALUES =
		{
			"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22",
			"23", "24", "25", "26", "27", "28", "29", "30", ">30"
		};
	/**
	 * Added to the selected index when writing and subtracted from the value when reading. For
	 * example, 5 rows are shown at index 4, and choosing index 4 sets 5 rows. Choosing ">30" at
	 * index 30 sets 31.
	 */
	private static final int GRID_LAYOUT_ROW_COLUMNS_OFFSET	= 1;
	
	/**
	 * Indexed like the card-layout gaps: the index equals the gap, index 31 (">30") gives 31, and
	 * larger gaps are shown as ">30".
	 */
	private static final String[] GRID_LAYOUT_HORIZONTAL_VERTICAL_GAP_VALUES =
		{
			"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", ">30"
		};
	
	/**
	 * Parallel to GRID_BAG_LAYOUT_GRID_X_Y_STRING. The combo box shows the strings, and the
	 * handlers use the selected index to pick the int here, so both arrays must keep the same
	 * length and order. Index 0 is GridBagConstraints.RELATIVE, so gridx 3 sits at index 4.
	 */
	private static final int[] GRID_BAG_LAYOUT_GRID_X_Y_VALUES		=
		{
			GridBagConstraints.RELATIVE, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30
		};
	private static final String[] GRID_BAG_LAYOUT_GRID_X_Y_STRING	=
		{
			"RELATIVE", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30"
		};
	
	/**
	 * Parallel to GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_STRINGS in the same way. Indices 0 and 1 hold
	 * REMAINDER and RELATIVE, so a span of 1 sits at index 2 and a span of 30 at index 31.
	 */
	private static final int[] GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_VALUES		=
		{
			GridBagConstraints.REMAINDER, GridBagConstraints.RELATIVE, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24, 25, 26, 27, 28, 29, 30
		};
	private static final String[] GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_STRINGS		=
		{
			"REMAINDER", "RELATIVE", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30"
		};
	
	/**
	 * Parallel to GRID_BAG_LAYOUT_ANCHOR_STRINGS, with 26 entries each. The anchor handler and
	 * update translate between combo index and constant through this table. A new anchor must
	 * therefore be added to both arrays at the same position, and also to the switch in
	 * eventPrint, which throws on an anchor it does not list.
	 */
	private static final int[] GRID_BAG_LAYOUT_ANCHOR_VALUES		=
		{
			GridBagConstraints.CENTER, GridBagConstraints.NORTH, GridBagConstraints.NORTHEAST, GridBagConstraints.EAST, GridBagConstraints.SOUTHEAST, GridBagConstraints.SOUTH, GridBagConstraints.SOUTHWEST, GridBagConstraints.WEST, GridBagConstraints.NORTHWEST, GridBagConstraints.PAGE_START, GridBagConstraints.PAGE_END, GridBagConstraints.LINE_START, GridBagConstraints.LINE_END, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.FIRST_LINE_END, GridBagConstraints.LAST_LINE_START, GridBagConstraints.LAST_LINE_END, GridBagConstraints.BASELINE, GridBagConstraints.BASELINE_LEADING, GridBagConstraints.BASELINE_TRAILING, GridBagConstraints.ABOVE_BASELINE, GridBagConstraints.ABOVE_BASELINE_LEADING, GridBagConstraints.ABOVE_BASELINE_TRAILING, GridBagConstraints.BELOW_BASELINE, GridBagConstraints.BELOW_BASELINE_LEADING, GridBagConstraints.BELOW_BASELINE_TRAILING
		};
	private static final String[] GRID_BAG_LAYOUT_ANCHOR_STRINGS	=
		{
			"CENTER", "NORTH", "NORTHEAST", "EAST", "SOUTHEAST", "SOUTH", "SOUTHWEST", "WEST", "NORTHWEST", "PAGE_START", "PAGE_END", "LINE_START", "LINE_END", "FIRST_LINE_START", "FIRST_LINE_END", "LAST_LINE_START", "LAST_LINE_END", "BASELINE", "BASELINE_LEADING", "BASELINE_TRAILING", "ABOVE_BASELINE", "ABOVE_BASELINE_LEADING", "ABOVE_BASELINE_TRAILING", "BELOW_BASELINE", "BELOW_BASELINE_LEADING", "BELOW_BASELINE_TRAILING"
		};
	
	/**
	 * Parallel to GRID_BAG_LAYOUT_FILL_STRINGS. Index 0 is NONE, so a BOTH fill shows at index 3.
	 */
	private static final int[] GRID_BAG_LAYOUT_FILL_VALUES		=
		{
			GridBagConstraints.NONE, GridBagConstraints.HORIZONTAL, GridBagConstraints.VERTICAL, GridBagConstraints.BOTH
		};
	private static final String[] GRID_BAG_LAYOUT_FILL_STRINGS	=
		{
			"NONE", "HORIZONTAL", "VERTICAL", "BOTH"
		};
	
	/**
	 * Shared by every instance because it is static. It starts false, which leaves the panel a
	 * read-only display. In this class only the Edit button changes it, setting it to true, and
	 * update reads it when enabling each editing control.
	 */
	private static boolean editMode							= false;
	
	private JLabel xyJLabel;
	private JLabel widthHeightJLabel;
	private MyJTextField componentNameMyJTextField;
	private JLabel componentTextJLabel;
	private MyJTextField componentTextMyJTextField;
	
	/**
	 * Raised by update while it writes the component's state into the matching controls, and
	 * lowered afterwards. While it is true, the listeners of that group return at once, so
	 * programmatic selection, value and item changes are not written back into the component. The
	 * other ...Updating fields below do the same for their groups.
	 */
	private boolean panelBorderTitleUpdating;
	private JCheckBox panelBorderTitleUsedJCheckBox;
	private MyJTextField panelBorderTitleTextMyJTextField;
	
	private boolean preferredSpinnerUpdating;
	private JCheckBox preferredSetJCheckBox;
	private JSpinner preferredWidthJSpinner;
	private JSpinner preferredHeightJSpinner;
	
	private boolean minimumSpinnerUpdating;
	private JCheckBox minimumSetJCheckBox;
	private JSpinner minimumWidthJSpinner;
	private JSpinner minimumHeightJSpinner;
	
	private boolean maximumSpinnerUpdating;
	private JCheckBox maximumSetJCheckBox;
	private JSpinner maximumWidthJSpinner;
	private JSpinner maximumHeightJSpinner;
	
	private boolean borderLayoutConstraintsUpdating;
	private JLabel borderLayoutConstraintsJLabel;
	private MyJComboBox borderLayoutConstraintsMyJComboBox;
	
	private boolean cardLayoutConstraintsUpdating;
	private JLabel cardLayoutCardsJLabel;
	private MyJComboBox cardLayoutCardsMyJComboBox;
	private JLabel cardLayoutHorizontalGapJLabel;
	private MyJComboBox cardLayoutHorizontalGapMyJComboBox;
	private JLabel cardLayoutVerticalGapJLabel;
	private MyJComboBox cardLayoutVerticalGapMyJComboBox;
	
	private boolean gridLayoutConstraintsUpdating;
	private JLabel gridLayoutRowsJLabel;
	private MyJComboBox gridLayoutRowsMyJComboBox;
	private JLabel gridLayoutColumnsJLabel;
	private MyJComboBox gridLayoutColumnsMyJComboBox;
	private JLabel gridLayoutHorizontalGapJLabel;
	private MyJComboBox gridLayoutHorizontalGapMyJComboBox;
	private JLabel gridLayoutVerticalGapJLabel;
	private MyJComboBox gridLayoutVerticalGapMyJComboBox;
	
	/**
	 * A single flag guards all ten grid-bag controls, because update sets them one after another
	 * and each write can fire its own handler.
	 */
	private boolean gridBagLayoutConstraintsUpdating;
	private JLabel gridBagLayoutGridXJLabel;
	private MyJComboBox gridBagLayoutGridXMyJComboBox;
	private JLabel gridBagLayoutGridYJLabel;
	private MyJComboBox gridBagLayoutGridYMyJComboBox;
	private JLabel gridBagLayoutGridWidthJLabel;
	private MyJComboBox gridBagLayoutGridWidthMyJComboBox;
	private JLabel gridBagLayoutGridHeightJLabel;
	private MyJComboBox gridBagLayoutGridHeightMyJComboBox;
	private JLabel gridBagLayoutWeightXJLabel;
	private JSpinner gridBagLayoutWeightXJSpinner;
	private JLabel gridBagLayoutWeightYJLabel;
	private JSpinner gridBagLayoutWeightYJSpinner;
	private JLabel gridBagLayoutAnchorJLabel;
	private MyJComboBox gridBagLayoutAnchorMyJComboBox;
	private JLabel gridBagLayoutFillJLabel;
	private MyJComboBox gridBagLayoutFillMyJComboBox;
	private JLabel gridBagLayoutIPaddingXJLabel;
	private JSpinner gridBagLayoutIPaddingXJSpinner;
	private JLabel gridBagLayoutIPaddingYJLabel;
	private JSpinner gridBagLayoutIPaddingYJSpinner;
	private JButton gridBagLayoutPrintJButton;
	
	private JButton createComponentButton;
	private MyJComboBox createComponentMyJComboBox;
	private JButton removeComponentButton;
	private JButton cutComponentButton;
	private JButton pasteComponentButton;
	private JButton componentUpButton;
	private JButton componentDownButton;
	
	/**
	 * Holds a component that Cut has removed from its parent, until Paste adds it to a container
	 * and sets this back to null. A second Cut before a Paste replaces it. update enables Paste
	 * only while this is non-null.
	 */
	private Component componentClipboard;

	/**
	 * Builds one grid-bag row per property and wires each control's listener. The row counters of
	 * the constraint templates advance together, so labels in column 0 line up with their editors
	 * in column 1. All rows exist from the start; update later hides the ones that do not apply to
	 * the current component.
	 */
	public FenraDorInspectorRightComponent()
		{
		this.setPreferredSize(new Dimension(250, 370));
		JPanel jPanel = new JPanel();
		this.setViewportView(jPanel);
		this.setBorder(new TitledBorder("Component"));
		
		jPanel.setLayout(new GridBagLayout());
		// Template for the label in column 0 of each row; its anchor is set to EAST below so
		// labels sit against their editors.
		GridBagConstraints gridBagConstraintsDescription = new GridBagConstraints();
		gridBagConstraintsDescription.ipadx = 1;
		gridBagConstraintsDescription.ipady = 1;
		// Template for the editor in column 1. Horizontal fill with weightx 1 lets editors take
		// all the width the labels leave.
		GridBagConstraints gridBagConstraintsEdit = new GridBagConstraints();
		gridBagConstraintsEdit.ipadx = gridBagConstraintsDescription.ipadx;
		gridBagConstraintsEdit.ipady = gridBagConstraintsDescription.ipady;
		gridBagConstraintsEdit.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintsEdit.weightx = 1;
		
		// Template for the two read-only rows, (X, Y) and (Width, Height), where a caption and its
		// value share a centred row. gridx is left at RELATIVE, so the value lands to the right of
		// its caption.
		GridBagConstraints gridBagConstraintsWide = new GridBagConstraints();
		gridBagConstraintsWide.ipadx = gridBagConstraintsDescription.ipadx;
		gridBagConstraintsWide.ipady = gridBagConstraintsDescription.ipady;
		gridBagConstraintsWide.anchor = GridBagConstraints.CENTER;
		
		// Template for the checkboxes and the button bar, which span both columns and align to the
		// left edge.
		GridBagConstraints gridBagConstraintsLeft = new GridBagConstraints();
		gridBagConstraintsLeft.ipadx = gridBagConstraintsDescription.ipadx;
		gridBagConstraintsLeft.ipady = gridBagConstraintsDescription.ipady;
		gridBagConstraintsLeft.anchor = GridBagConstraints.WEST;
		gridBagConstraintsLeft.gridwidth = 2;
		
		gridBagConstraintsDescription.gridx = 0;
		gridBagConstraintsDescription.gridy = 0;
		gridBagConstraintsDescription.anchor = GridBagConstraints.EAST;
		gridBagConstraintsEdit.gridx = 1;
		gridBagConstraintsEdit.gridy = 0;
		gridBagConstraintsEdit.anchor = GridBagConstraints.EAST;
		jPanel.add(new JLabel("(X, Y)"), gridBagConstraintsWide);
		xyJLabel = new JLabel();
		gridBagConstraintsWide.gridy = gridBagConstraintsDescription.gridy;
		jPanel.add(xyJLabel, gridBagConstraintsWide);
		// Each row ends by advancing both gridy counters, and the other templates copy gridy from
		// them when used. Skipping this step would put two rows into the same cells.
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		gridBagConstraintsWide.gridy = gridBagConstraintsDescription.gridy;
		jPanel.add(new JLabel("(Width, Height)"), gridBagConstraintsWide);
		widthHeightJLabel = new JLabel();
		jPanel.add(widthHeightJLabel, gridBagConstraintsWide);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		jPanel.add(new JLabel("Name: "), gridBagConstraintsDescription);
		componentNameMyJTextField = new MyJTextField();
		jPanel.add(componentNameMyJTextField, gridBagConstraintsEdit);
		// Fires when Enter is pressed in the name field. It renames the clicked component, then
		// calls updateEverything. Nothing happens when there is no clicked component.
		componentNameMyJTextField.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				Component component = FenraDor.getLastClickedComponent();
				if (component == null)
					{
					return;
					}
				
				component.setName(componentNameMyJTextField.getText());
				updateEverything();
				}
			});
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		componentTextJLabel = new JLabel("Text: ");
		jPanel.add(componentTextJLabel, gridBagConstraintsDescription);
		componentTextMyJTextField = new MyJTextField();
		jPanel.add(componentTextMyJTextField, gridBagConstraintsEdit);
		// Writes the text only to buttons, labels and text components. These classes share no
		// text-setting supertype, so each is cast on its own. For any other type, update hides
		// this row.
		componentTextMyJTextField.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				Component component = FenraDor.getLastClickedComponent();
				if (component == null)
					{
					return;
					}
				
				if (component instanceof AbstractButton)
					{
					((AbstractButton)component).setText(componentTextMyJTextField.getText());
					}
				if (component instanceof JLabel)
					{
					((JLabel)component).setText(componentTextMyJTextField.getText());
					}
				if (component instanceof JTextComponent)
					{
					((JTextComponent)component).setText(componentTextMyJTextField.getText());
					}
				updateEverything();
				}
			});
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;

		// Checking the box gives the panel a TitledBorder captioned "New title" and puts that
		// caption in the text field. Unchecking replaces the border with an empty one of zero
		// insets. update shows this box only for JPanels, which the cast below assumes.
		panelBorderTitleUsedJCheckBox = new JCheckBox("T.-border");
		jPanel.add(panelBorderTitleUsedJCheckBox, gridBagConstraintsDescription);
		panelBorderTitleUsedJCheckBox.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				if (FenraDorInspectorRightComponent.this.panelBorderTitleUpdating)
					{
					return;
					}

				Component component = FenraDor.getLastClickedComponent();
				if (component == null)
					{
					return;
					}
				JPanel jPanel = (JPanel)component; 
				// getSelectedObjects returns null for an unselected checkbox, so a non-null result
				// means the box is checked.
				if (FenraDorInspectorRightComponent.this.panelBorderTitleUsedJCheckBox.getSelectedObjects() != null)
					{
					// The field is filled first and then read back, so the new border and the
					// field start with the same caption.
					FenraDorInspectorRightComponent.this.panelBorderTitleTextMyJTextField.setText("New title");
					jPanel.setBorder(new TitledBorder(FenraDorInspectorRightComponent.this.panelBorderTitleTextMyJTextField.getText()));
					}
				else
					{
					jPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
					}
				
				FenraDorInspectorRightComponent.this.updateComponent();
				}
			});
		
		this.panelBorderTitleTextMyJTextField = new MyJTextField();
		jPanel.add(this.panelBorderTitleTextMyJTextField, gridBagConstraintsEdit);
		// Retitles the panel's existing TitledBorder in place rather than replacing it, so repaint
		// is called to show the new caption. update enables this field only when the panel already
		// has a TitledBorder.
		this.panelBorderTitleTextMyJTextField.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				Component component = FenraDor.getLastClickedComponent();
				if (component == null)
					{
					return;
					}
				JPanel jPanel = (JPanel)component; 
				
				getTitledBorder(jPanel).setTitle(FenraDorInspectorRightComponent.this.panelBorderTitleTextMyJTextField.getText());
				jPanel.repaint();
				updateComponent();
				}
			});
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		gridBagConstraintsLeft.gridy = gridBagConstraintsDescription.gridy;
		this.preferredSetJCheckBox = new JCheckBox("Preferred size set");
		jPanel.add(this.preferredSetJCheckBox, gridBagConstraintsLeft);
		// Toggling "Preferred size set" re-runs updatePreferredSize. When the box is checked, that
		// method applies the spinner size; when it is unchecked, it clears the explicit size.
		this.preferredSetJCheckBox.addItemListener(new FenraDorUtil.SafeItemListener(true)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				updatePreferredSize();
				}
			});
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		jPanel.add(new JLabel("Preferred w.: "), gridBagConstraintsDescription);
		// A plain JSpinner starts with a SpinnerNumberModel. The next line casts to that model and
		// sets minimum 1, so the spinner cannot step below one pixel.
		this.preferredWidthJSpinner = new JSpinner();
		jPanel.add(this.preferredWidthJSpinner, gridBagConstraintsEdit);
		((SpinnerNumberModel)this.preferredWidthJSpinner.getModel()).setMinimum(1);
		// One listener serves both preferred-size spinners, because a change to either rebuilds
		// the whole Dimension from both values.
		ChangeListener stateChangeListenerPreferredSizeSpinner = new ChangeListener()
			{
			public void stateChanged(ChangeEvent changeEvent)
				{
				updatePreferredSize();
				}
			};
		this.preferredWidthJSpinner.addChangeListener(stateChangeListenerPreferredSizeSpinner);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		jPanel.add(new JLabel("Preferred h.: "), gridBagConstraintsDescription);
		this.preferredHeightJSpinner = new JSpinner();
		jPanel.add(this.preferredHeightJSpinner, gridBagConstraintsEdit);
		((SpinnerNumberModel)this.preferredHeightJSpinner.getModel()).setMinimum(1);
		this.preferredHeightJSpinner.addChangeListener(stateChangeListenerPreferredSizeSpinner);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		gridBagConstraintsLeft.gridy = gridBagConstraintsDescription.gridy;
		// The minimum-size and maximum-size rows repeat the preferred-size pattern: a checkbox
		// that decides whether an explicit size is set, and two spinners sharing one listener.
		this.minimumSetJCheckBox = new JCheckBox("Minimum size set");
		jPanel.add(this.minimumSetJCheckBox, gridBagConstraintsLeft);
		this.minimumSetJCheckBox.addItemListener(new FenraDorUtil.SafeItemListener(true)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				updateMinimumSize();
				}
			});
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		jPanel.add(new JLabel("Minimum w.: "), gridBagConstraintsDescription);
		this.minimumWidthJSpinner = new JSpinner();
		jPanel.add(this.minimumWidthJSpinner, gridBagConstraintsEdit);
		((SpinnerNumberModel)this.minimumWidthJSpinner.getModel()).setMinimum(1);
		ChangeListener stateChangeListenerMinimumSizeSpinner = new ChangeListener()
			{
			public void stateChanged(ChangeEvent changeEvent)
				{
				updateMinimumSize();
				}
			};
		this.minimumWidthJSpinner.addChangeListener(stateChangeListenerMinimumSizeSpinner);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		jPanel.add(new JLabel("Minimum h.: "), gridBagConstraintsDescription);
		this.minimumHeightJSpinner = new JSpinner();
		jPanel.add(this.minimumHeightJSpinner, gridBagConstraintsEdit);
		((SpinnerNumberModel)this.minimumHeightJSpinner.getModel()).setMinimum(1);
		this.minimumHeightJSpinner.addChangeListener(stateChangeListenerMinimumSizeSpinner);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		gridBagConstraintsLeft.gridy = gridBagConstraintsDescription.gridy;
		this.maximumSetJCheckBox = new JCheckBox("Maximum size set");
		jPanel.add(this.maximumSetJCheckBox, gridBagConstraintsLeft);
		this.maximumSetJCheckBox.addItemListener(new FenraDorUtil.SafeItemListener(true)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				updateMaximumSize();
				}
			});
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		jPanel.add(new JLabel("Maximum w.: "), gridBagConstraintsDescription);
		this.maximumWidthJSpinner = new JSpinner();
		jPanel.add(this.maximumWidthJSpinner, gridBagConstraintsEdit);
		((SpinnerNumberModel)this.maximumWidthJSpinner.getModel()).setMinimum(1);
		ChangeListener stateChangeListenerMaximumSizeSpinner = new ChangeListener()
			{
			public void stateChanged(ChangeEvent changeEvent)
				{
				updateMaximumSize();
				}
			};
		this.maximumWidthJSpinner.addChangeListener(stateChangeListenerMaximumSizeSpinner);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		jPanel.add(new JLabel("Maximum h.: "), gridBagConstraintsDescription);
		this.maximumHeightJSpinner = new JSpinner();
		jPanel.add(this.maximumHeightJSpinner, gridBagConstraintsEdit);
		((SpinnerNumberModel)this.maximumHeightJSpinner.getModel()).setMinimum(1);
		this.maximumHeightJSpinner.addChangeListener(stateChangeListenerMaximumSizeSpinner);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		this.borderLayoutConstraintsJLabel = new JLabel("Border layo.: ");
		jPanel.add(this.borderLayoutConstraintsJLabel, gridBagConstraintsDescription);
		// Lists the placeholder plus the nine region names. Choosing a region moves the clicked
		// component to that region of its parent.
		this.borderLayoutConstraintsMyJComboBox = new MyJComboBox(BORDER_LAYOUT_CONSTRAINTS);
		jPanel.add(this.borderLayoutConstraintsMyJComboBox, gridBagConstraintsEdit);
		this.borderLayoutConstraintsMyJComboBox.addItemListener(new FenraDorUtil.SafeItemListener(false)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				if (borderLayoutConstraintsUpdating)
					{
					return;
					}

				int selectedItemIndex = borderLayoutConstraintsMyJComboBox.getSelectedIndex();
				// Index -1 means nothing is selected, and index 0 is the placeholder for unknown
				// constraints. Neither is a region that could be passed to add.
				if ((selectedItemIndex == -1) || (selectedItemIndex == 0))
					{
					return;
					}
				
				Component component = FenraDor.getLastClickedComponent();
				if (component == null)
					{
					return;
					}
				
				Container parent = component.getParent();
				if (parent == null)
					{
					return;
					}
				if (parent.getLayout() == null)
					{
					return;
					}
				
				// Container.add first removes a component from its current parent, so re-adding it
				// to the same parent with the new region string only changes its constraint.
				parent.add(component, BORDER_LAYOUT_CONSTRAINTS[selectedItemIndex]);
				
				updateComponent();
				updateEverything();
				}
			});
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		this.cardLayoutCardsJLabel = new JLabel("Card");
		jPanel.add(this.cardLayoutCardsJLabel, gridBagConstraintsDescription);
		this.cardLayoutCardsMyJComboBox = new MyJComboBox();
		jPanel.add(this.cardLayoutCardsMyJComboBox, gridBagConstraintsEdit);
		// Shared by the card, Hgap and Vgap combo boxes. A change in any of them makes
		// updateCardLayout re-apply all three values at once.
		FenraDorUtil.SafeItemListener cardLayoutItemStateChangeListener = new FenraDorUtil.SafeItemListener(false)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				FenraDorInspectorRightComponent.this.updateCardLayout();
				}
			};
		this.cardLayoutCardsMyJComboBox.addItemListener(cardLayoutItemStateChangeListener);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		this.cardLayoutHorizontalGapJLabel = new JLabel("Hgap");
		jPanel.add(this.cardLayoutHorizontalGapJLabel, gridBagConstraintsDescription);
		this.cardLayoutHorizontalGapMyJComboBox = new MyJComboBox();
		jPanel.add(this.cardLayoutHorizontalGapMyJComboBox, gridBagConstraintsEdit);
		// Adds all 32 items, so each item's index equals the gap value it stands for.
		for (int i = 0; i < CARD_LAYOUT_HORIZONTAL_VERTICAL_GAP_VALUES.length; i++)
			{
			this.cardLayoutHorizontalGapMyJComboBox.addItem(CARD_LAYOUT_HORIZONTAL_VERTICAL_GAP_VALUES[i]);
			}
		this.cardLayoutHorizontalGapMyJComboBox.addItemListener(cardLayoutItemStateChangeListener);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		this.cardLayoutVerticalGapJLabel = new JLabel("Vgap");
		jPanel.add(this.cardLayoutVerticalGapJLabel, gridBagConstraintsDescription);
		this.cardLayoutVerticalGapMyJComboBox = new MyJComboBox();
		jPanel.add(this.cardLayoutVerticalGapMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < CARD_LAYOUT_HORIZONTAL_VERTICAL_GAP_VALUES.length; i++)
			{
			this.cardLayoutVerticalGapMyJComboBox.addItem(CARD_LAYOUT_HORIZONTAL_VERTICAL_GAP_VALUES[i]);
			}
		this.cardLayoutVerticalGapMyJComboBox.addItemListener(cardLayoutItemStateChangeListener);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		this.gridLayoutRowsJLabel = new JLabel("Rows");
		jPanel.add(this.gridLayoutRowsJLabel, gridBagConstraintsDescription);
		this.gridLayoutRowsMyJComboBox = new MyJComboBox();
		jPanel.add(this.gridLayoutRowsMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < GRID_LAYOUT_ROW_COLUMNS_VALUES.length; i++)
			{
			this.gridLayoutRowsMyJComboBox.addItem(GRID_LAYOUT_ROW_COLUMNS_VALUES[i]);
			}

		// Shared by the four grid-layout combo boxes. Each change makes updateGridLayout rewrite
		// rows, columns and both gaps from all four selections.
		FenraDorUtil.SafeItemListener gridLayoutItemStateChangeListener = new FenraDorUtil.SafeItemListener(false)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				FenraDorInspectorRightComponent.this.updateGridLayout();
				}
			};
		this.gridLayoutRowsMyJComboBox.addItemListener(gridLayoutItemStateChangeListener);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		this.gridLayoutColumnsJLabel = new JLabel("Columns");
		jPanel.add(this.gridLayoutColumnsJLabel, gridBagConstraintsDescription);
		this.gridLayoutColumnsMyJComboBox = new MyJComboBox();
		jPanel.add(this.gridLayoutColumnsMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < GRID_LAYOUT_ROW_COLUMNS_VALUES.length; i++)
			{
			this.gridLayoutColumnsMyJComboBox.addItem(GRID_LAYOUT_ROW_COLUMNS_VALUES[i]);
			}
		this.gridLayoutColumnsMyJComboBox.addItemListener(gridLayoutItemStateChangeListener);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		this.gridLayoutHorizontalGapJLabel = new JLabel("Hgap");
		jPanel.add(this.gridLayoutHorizontalGapJLabel, gridBagConstraintsDescription);
		this.gridLayoutHorizontalGapMyJComboBox = new MyJComboBox();
		jPanel.add(this.gridLayoutHorizontalGapMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < GRID_LAYOUT_HORIZONTAL_VERTICAL_GAP_VALUES.length; i++)
			{
			this.gridLayoutHorizontalGapMyJComboBox.addItem(GRID_LAYOUT_HORIZONTAL_VERTICAL_GAP_VALUES[i]);
			}
		this.gridLayoutHorizontalGapMyJComboBox.addItemListener(gridLayoutItemStateChangeListener);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		
		this.gridLayoutVerticalGapJLabel = new JLabel("Vgap");
		jPanel.add(this.gridLayoutVerticalGapJLabel, gridBagConstraintsDescription);
		this.gridLayoutVerticalGapMyJComboBox = new MyJComboBox();
		jPanel.add(this.gridLayoutVerticalGapMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < GRID_LAYOUT_HORIZONTAL_VERTICAL_GAP_VALUES.length; i++)
			{
			this.gridLayoutVerticalGapMyJComboBox.addItem(GRID_LAYOUT_HORIZONTAL_VERTICAL_GAP_VALUES[i]);
			}
		this.gridLayoutVerticalGapMyJComboBox.addItemListener(gridLayoutItemStateChangeListener);
		
		//grid bag layout
		this.gridBagLayoutGridXJLabel = new JLabel("Grid X");
		// The grid-bag rows advance gridy before adding, not after as the rows above do. The
		// result is the same: one row per property.
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		jPanel.add(this.gridBagLayoutGridXJLabel, gridBagConstraintsDescription);
		this.gridBagLayoutGridXMyJComboBox = new MyJComboBox();
		jPanel.add(this.gridBagLayoutGridXMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < GRID_BAG_LAYOUT_GRID_X_Y_STRING.length; i++)
			{
			this.gridBagLayoutGridXMyJComboBox.addItem(GRID_BAG_LAYOUT_GRID_X_Y_STRING[i]);
			}
		// Each grid-bag control forwards to its own event handler method, which rewrites one field
		// of the component's constraints.
		this.gridBagLayoutGridXMyJComboBox.addItemListener(new FenraDorUtil.SafeItemListener(false)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				FenraDorInspectorRightComponent.this.eventGridXMyJComboBoxItemStateChanged(itemEvent);
				}
			});

		this.gridBagLayoutGridYJLabel = new JLabel("Grid Y");
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		jPanel.add(this.gridBagLayoutGridYJLabel, gridBagConstraintsDescription);
		this.gridBagLayoutGridYMyJComboBox = new MyJComboBox();
		jPanel.add(this.gridBagLayoutGridYMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < GRID_BAG_LAYOUT_GRID_X_Y_STRING.length; i++)
			{
			this.gridBagLayoutGridYMyJComboBox.addItem(GRID_BAG_LAYOUT_GRID_X_Y_STRING[i]);
			}
		this.gridBagLayoutGridYMyJComboBox.addItemListener(new FenraDorUtil.SafeItemListener(false)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				FenraDorInspectorRightComponent.this.eventGridYMyJComboBoxItemStateChanged(itemEvent);
				}
			});
			
		this.gridBagLayoutGridWidthJLabel = new JLabel("Grid width");
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		jPanel.add(this.gridBagLayoutGridWidthJLabel, gridBagConstraintsDescription);
		this.gridBagLayoutGridWidthMyJComboBox = new MyJComboBox();
		jPanel.add(this.gridBagLayoutGridWidthMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_STRINGS.length; i++)
			{
			this.gridBagLayoutGridWidthMyJComboBox.addItem(GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_STRINGS[i]);
			}
		this.gridBagLayoutGridWidthMyJComboBox.addItemListener(new FenraDorUtil.SafeItemListener(false)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				FenraDorInspectorRightComponent.this.eventGridWidthMyJComboBoxItemStateChanged(itemEvent);
				}
			});

		this.gridBagLayoutGridHeightJLabel = new JLabel("Grid height");
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		jPanel.add(this.gridBagLayoutGridHeightJLabel, gridBagConstraintsDescription);
		this.gridBagLayoutGridHeightMyJComboBox = new MyJComboBox();
		jPanel.add(this.gridBagLayoutGridHeightMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_STRINGS.length; i++)
			{
			this.gridBagLayoutGridHeightMyJComboBox.addItem(GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_STRINGS[i]);
			}
		this.gridBagLayoutGridHeightMyJComboBox.addItemListener(new FenraDorUtil.SafeItemListener(false)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				FenraDorInspectorRightComponent.this.eventGridHeightMyJComboBoxItemStateChanged(itemEvent);
				}
			});

		this.gridBagLayoutWeightXJLabel = new JLabel("Weight x");
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		jPanel.add(this.gridBagLayoutWeightXJLabel, gridBagConstraintsDescription);
		this.gridBagLayoutWeightXJSpinner = new JSpinner();
		jPanel.add(this.gridBagLayoutWeightXJSpinner, gridBagConstraintsEdit);
		// A ChangeListener fires on every value change, including those that update makes. That is
		// why the handler first checks gridBagLayoutConstraintsUpdating.
		this.gridBagLayoutWeightXJSpinner.addChangeListener(new ChangeListener()
			{
			@Override
			public void stateChanged(ChangeEvent changeEvent)
				{
				FenraDorInspectorRightComponent.this.eventWeightXJSpinnerStateChanged(changeEvent);
				}
			});

		this.gridBagLayoutWeightYJLabel = new JLabel("Weight y");
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		jPanel.add(this.gridBagLayoutWeightYJLabel, gridBagConstraintsDescription);
		this.gridBagLayoutWeightYJSpinner = new JSpinner();
		jPanel.add(this.gridBagLayoutWeightYJSpinner, gridBagConstraintsEdit);
		this.gridBagLayoutWeightYJSpinner.addChangeListener(new ChangeListener()
			{
			@Override
			public void stateChanged(ChangeEvent changeEvent)
				{
				FenraDorInspectorRightComponent.this.eventWeightYJSpinnerStateChanged(changeEvent);
				}
			});
		
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		this.gridBagLayoutAnchorJLabel = new JLabel("Anchor");
		jPanel.add(this.gridBagLayoutAnchorJLabel, gridBagConstraintsDescription);
		this.gridBagLayoutAnchorMyJComboBox = new MyJComboBox();
		jPanel.add(this.gridBagLayoutAnchorMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < GRID_BAG_LAYOUT_ANCHOR_STRINGS.length; i++)
			{
			this.gridBagLayoutAnchorMyJComboBox.addItem(GRID_BAG_LAYOUT_ANCHOR_STRINGS[i]);
			}
		this.gridBagLayoutAnchorMyJComboBox.addItemListener(new FenraDorUtil.SafeItemListener(false)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				FenraDorInspectorRightComponent.this.eventAnchorMyJComboBoxItemStateChanged(itemEvent);
				}
			});
		
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		this.gridBagLayoutFillJLabel = new JLabel("Fill");
		jPanel.add(this.gridBagLayoutFillJLabel, gridBagConstraintsDescription);
		this.gridBagLayoutFillMyJComboBox = new MyJComboBox();
		jPanel.add(this.gridBagLayoutFillMyJComboBox, gridBagConstraintsEdit);
		for (int i = 0; i < GRID_BAG_LAYOUT_FILL_STRINGS.length; i++)
			{
			this.gridBagLayoutFillMyJComboBox.addItem(GRID_BAG_LAYOUT_FILL_STRINGS[i]);
			}
		this.gridBagLayoutFillMyJComboBox.addItemListener(new FenraDorUtil.SafeItemListener(false)
			{
			@Override
			public void itemStateChangedSafe(ItemEvent itemEvent)
				{
				FenraDorInspectorRightComponent.this.eventFillMyJComboBoxItemStateChanged(itemEvent);
				}
			});
		
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		this.gridBagLayoutIPaddingXJLabel = new JLabel("i padding x");
		jPanel.add(this.gridBagLayoutIPaddingXJLabel, gridBagConstraintsDescription);
		this.gridBagLayoutIPaddingXJSpinner = new JSpinner();
		jPanel.add(this.gridBagLayoutIPaddingXJSpinner, gridBagConstraintsEdit);
		this.gridBagLayoutIPaddingXJSpinner.addChangeListener(new ChangeListener()
			{
			@Override
			public void stateChanged(ChangeEvent changeEvent)
				{
				FenraDorInspectorRightComponent.this.eventIPaddingXJSpinnerStateChanged(changeEvent);
				}
			});
			
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		this.gridBagLayoutIPaddingYJLabel = new JLabel("i padding y");
		jPanel.add(this.gridBagLayoutIPaddingYJLabel, gridBagConstraintsDescription);
		this.gridBagLayoutIPaddingYJSpinner = new JSpinner();
		jPanel.add(this.gridBagLayoutIPaddingYJSpinner, gridBagConstraintsEdit);
		this.gridBagLayoutIPaddingYJSpinner.addChangeListener(new ChangeListener()
			{
			@Override
			public void stateChanged(ChangeEvent changeEvent)
				{
				FenraDorInspectorRightComponent.this.eventIPaddingYJSpinnerStateChanged(changeEvent);
				}
			});
			
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		// update never changes this button's state, so it stays visible and enabled. eventPrint
		// prints nothing when the clicked component is not in a GridBagLayout.
		this.gridBagLayoutPrintJButton = new JButton("Print");
		jPanel.add(this.gridBagLayoutPrintJButton, gridBagConstraintsDescription);
		this.gridBagLayoutPrintJButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent actionEvent)
				{
				FenraDorInspectorRightComponent.this.eventPrint();
				}
			});
		
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		this.createComponentButton = new JButton("Create");
		jPanel.add(this.createComponentButton, gridBagConstraintsDescription);
		// Narrows the button's margin by 7 pixels on each side. The same Insets object is then
		// given to Remove, Cut, Paste, Up and Down, so all the action buttons share the narrower
		// margins.
		Insets insets = this.createComponentButton.getMargin();
		insets.right -= 7;
		insets.left -= 7;
		this.createComponentButton.setMargin(insets);
		this.createComponentButton.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				// The clicked component is cast to Container. update shows this button only when
				// the selected component is a container of a type allowed to take new children.
				Container component = (Container)FenraDor.getLastClickedComponent(); 
				Component newComponent = null;
				// The cases follow the order in which the seven type names are added to
				// createComponentMyJComboBox below, so the two lists must change together. Any
				// index outside 0 to 6 throws.
				switch (FenraDorInspectorRightComponent.this.createComponentMyJComboBox.getSelectedIndex())
					{
					case 0:
						newComponent = new JLabel("Created");
						break;
					case 1:
						newComponent = new JButton("Created");
						break;
					case 2:
						newComponent = new JPanel();
						break;
					case 3:
						JComboBox jComboBox = new JComboBox();
						newComponent = jComboBox;
						jComboBox.addItem("Created 1");
						jComboBox.addItem("Created 2");
						jComboBox.addItem("Created 3");
						break;
					case 4:
						newComponent = new JCheckBox("Created");
						break;
					case 5:
						newComponent = new JRadioButton("Created");
						break;
					case 6:
						newComponent = new JTextField("Created");
						break;
					default:
						throw new RuntimeException("Internal error");
					}
				
				// A child of a CardLayout container needs a unique card name, which
				// getAddComponentConstraint supplies. For any other layout it returns null, the
				// plain add constraint.
				Object constraint = getAddComponentConstraint(component);
				component.add(newComponent, constraint);
				updateComponent();
				}
			});
		// The item order here defines the switch cases in the Create listener.
		this.createComponentMyJComboBox = new MyJComboBox();
		this.createComponentMyJComboBox.addItem("JLabel");
		this.createComponentMyJComboBox.addItem("JButton");
		this.createComponentMyJComboBox.addItem("JPanel");
		this.createComponentMyJComboBox.addItem("JComboBox");
		this.createComponentMyJComboBox.addItem("JCheckBox");
		this.createComponentMyJComboBox.addItem("JRadioButton");
		this.createComponentMyJComboBox.addItem("JTextField");
		jPanel.add(this.createComponentMyJComboBox, gridBagConstraintsEdit);
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		gridBagConstraintsLeft.gridy = gridBagConstraintsEdit.gridy;
		// Remove, Cut, Paste, Up and Down sit side by side in this nested JPanel, which uses
		// JPanel's default FlowLayout, and the panel spans both columns.
		JPanel jPanelChild = new JPanel();
		jPanel.add(jPanelChild, gridBagConstraintsLeft);
		
		this.removeComponentButton = new JButton("Remove");
		jPanelChild.add(this.removeComponentButton);
		this.removeComponentButton.setMargin(insets);
		this.removeComponentButton.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				Component component = FenraDor.getLastClickedComponent();
				// Removes the component from its parent and selects the parent, so the inspector
				// keeps showing a component that is still in the tree. Unlike Cut, Remove keeps no
				// reference to the removed component.
				Container parent = component.getParent(); 
				parent.remove(component);
				setSelectedComponent(parent);
				updateComponent();
				}
			});
		
		this.cutComponentButton = new JButton("Cut");
		jPanelChild.add(this.cutComponentButton);
		this.cutComponentButton.setMargin(insets);
		this.cutComponentButton.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				Component component = FenraDor.getLastClickedComponent();
				Container parent = component.getParent(); 
				parent.remove(component);
				setSelectedComponent(parent);
				// Unlike Remove, Cut keeps the detached component so that Paste can add it back.
				componentClipboard = component;
				updateComponent();
				}
			});
		
		this.pasteComponentButton = new JButton("Paste");
		jPanelChild.add(this.pasteComponentButton);
		this.pasteComponentButton.setMargin(insets);
		this.pasteComponentButton.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				// Adds the cut component with whatever constraint the target's layout needs, then
				// selects it. Clearing the clipboard means one Cut allows exactly one Paste.
				Container parent = (Container)FenraDor.getLastClickedComponent();
				Object constraint = getAddComponentConstraint(parent);
				parent.add(componentClipboard, constraint);
				setSelectedComponent(componentClipboard);
				componentClipboard = null;
				updateComponent();
				}
			});
		
		this.componentUpButton = new JButton("Up");
		jPanelChild.add(this.componentUpButton);
		this.componentUpButton.setMargin(insets);
		this.componentUpButton.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				Component component = FenraDor.getLastClickedComponent();
				Container parent = component.getParent(); 
				// Moves the component one slot earlier by removing it and inserting it again. For
				// example, at index 2 in [a, b, c, d], removal leaves [a, b, d], and inserting at
				// 1 gives [a, c, b, d]. update enables Up only when the index is above 0.
				int indexParent = getComponentIndexInParent(component);
				parent.remove(component);
				parent.add(component, indexParent - 1);
				updateComponent();
				}
			});
		this.componentDownButton = new JButton("Down");
		jPanelChild.add(this.componentDownButton);
		this.componentDownButton.setMargin(insets);
		this.componentDownButton.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				Component component = FenraDor.getLastClickedComponent();
				Container parent = component.getParent(); 
				int indexParent = getComponentIndexInParent(component);
				parent.remove(component);
				// After removal, the former next sibling slides into the old index, so inserting
				// at index + 1 places the component after it. For example, index 1 in [a, b, c, d]
				// gives [a, c, b, d]. update enables Down only when index + 1 is below the child
				// count.
				parent.add(component, indexParent + 1);
				updateComponent();
				}
			});
		
		gridBagConstraintsDescription.gridy++;
		gridBagConstraintsEdit.gridy++;
		gridBagConstraintsLeft.gridy = gridBagConstraintsEdit.gridy;
		
		final JButton editButton = new JButton("Edit");
		jPanel.add(editButton, gridBagConstraintsLeft);
		// Asks for confirmation first and does nothing unless the answer is YES. It then turns
		// editMode on for every instance, hides itself, and refreshes so the editing controls
		// become enabled.
		editButton.addActionListener(new FenraDorUtil.SafeActionListener()
			{
			@Override
			public void actionPerformedSafe(ActionEvent actionEvent)
				{
				if (FenraDorUtil.showYesNoCancelDialog("All changes will NOT be saved. Are you sure you want to continue?") != GUIUtil.YesNoDialogAnswer.YES)
					{
					return;
					}
				
				editMode = true;
				editButton.setVisible(false);
				updateComponent();
				}
			});
		
		gridBagConstraintsDescription.gridy++;
		// An empty label with weighty 1 and fill BOTH below the last row takes all extra height,
		// which keeps the rows packed at the top of the scroll pane.
		gridBagConstraintsDescription.fill = GridBagConstraints.BOTH;
		gridBagConstraintsDescription.weighty = 1;
		jPanel.add(new JLabel(""), gridBagConstraintsDescription);
		}

	/**
	 * Applies the spinners' size to the clicked component, or clears its explicit preferred size
	 * when the checkbox is off. setPreferredSize is looked up through reflection on Component, and
	 * the whole step is skipped when JAVA_HIGHER_THAN_1_4 is false. Any exception is printed and
	 * the refresh still runs. While update holds preferredSpinnerUpdating, this method returns at
	 * once.
	 */
	private void updatePreferredSize()
		{
		if (FenraDorInspectorRightComponent.this.preferredSpinnerUpdating)
			{
			return;
			}
		
		if (!JAVA_HIGHER_THAN_1_4)
			{
			return;
			}
		
		try
			{
			Method preferredSizeMethod = Component.class.getMethod("setPreferredSize", Dimension.class);
			// When checked, both spinners form the new size; for example, 120 and 30 give new
			// Dimension(120, 30).
			if (FenraDorInspectorRightComponent.this.preferredSetJCheckBox.getSelectedObjects() != null)
				{
				SpinnerNumberModel preferredWidthSpinnerNumberModel = (SpinnerNumberModel)FenraDorInspectorRightComponent.this.preferredWidthJSpinner.getModel(); 
				SpinnerNumberModel preferredHeightSpinnerNumberModel = (SpinnerNumberModel)FenraDorInspectorRightComponent.this.preferredHeightJSpinner.getModel(); 
				
				preferredSizeMethod.invoke(FenraDor.getLastClickedComponent(), new Dimension(preferredWidthSpinnerNumberModel.getNumber().intValue(), preferredHeightSpinnerNumberModel.getNumber().intValue()));
				}
			else
				{
				// The null is wrapped in an Object array because a bare null passed to the varargs
				// invoke would mean "no arguments" and fail the one-parameter call. A null
				// Dimension removes the explicitly set size.
				preferredSizeMethod.invoke(FenraDor.getLastClickedComponent(), new Object[] {null});
				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		// Runs even after a failure, so the controls are re-read and show the size the component
		// really has.
		updateComponent();
		}
	
	/**
	 * Follows the same flow as updatePreferredSize, but uses setMinimumSize, the minimum checkbox
	 * and spinners, and minimumSpinnerUpdating as its guard.
	 */
	private void updateMinimumSize()
		{
		if (this.minimumSpinnerUpdating)
			{
			return;
			}
		
		if (!JAVA_HIGHER_THAN_1_4)
			{
			return;
			}
		
		try
			{
			Method minimumSizeMethod = Component.class.getMethod("setMinimumSize", Dimension.class);
			if (this.minimumSetJCheckBox.getSelectedObjects() != null)
				{
				SpinnerNumberModel minimumWidthSpinnerNumberModel = (SpinnerNumberModel)this.minimumWidthJSpinner.getModel(); 
				SpinnerNumberModel minimumHeightSpinnerNumberModel = (SpinnerNumberModel)this.minimumHeightJSpinner.getModel(); 
				
				minimumSizeMethod.invoke(FenraDor.getLastClickedComponent(), new Dimension(minimumWidthSpinnerNumberModel.getNumber().intValue(), minimumHeightSpinnerNumberModel.getNumber().intValue()));
				}
			else
				{
				minimumSizeMethod.invoke(FenraDor.getLastClickedComponent(), new Object[] {null});
				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		updateComponent();
		}

	/**
	 * Follows the same flow as updatePreferredSize, but uses setMaximumSize, the maximum checkbox
	 * and spinners, and maximumSpinnerUpdating as its guard.
	 */
	private void updateMaximumSize()
		{
		if (this.maximumSpinnerUpdating)
			{
			return;
			}
		
		if (!JAVA_HIGHER_THAN_1_4)
			{
			return;
			}
		
		try
			{
			Method maximumSizeMethod = Component.class.getMethod("setMaximumSize", Dimension.class);
			if (this.maximumSetJCheckBox.getSelectedObjects() != null)
				{
				SpinnerNumberModel maximumWidthSpinnerNumberModel = (SpinnerNumberModel)this.maximumWidthJSpinner.getModel(); 
				SpinnerNumberModel maximumHeightSpinnerNumberModel = (SpinnerNumberModel)this.maximumHeightJSpinner.getModel(); 
				
				maximumSizeMethod.invoke(FenraDor.getLastClickedComponent(), new Dimension(maximumWidthSpinnerNumberModel.getNumber().intValue(), maximumHeightSpinnerNumberModel.getNumber().intValue()));
				}
			else
				{
				maximumSizeMethod.invoke(FenraDor.getLastClickedComponent(), new Object[] {null});
				}
			}
		catch (Exception e)
			{
			e.printStackTrace();
			}
		updateComponent();
		}
	
	/**
	 * The grid-bag handlers share one pattern: read the constraints, change one field, store them
	 * back, then refresh. GridBagLayout.getConstraints returns a copy, so the change reaches the
	 * layout only through setGridBagLayoutConstraints.
	 */
	private void eventGridXMyJComboBoxItemStateChanged(ItemEvent itemEvent)
		{
		if (this.gridBagLayoutConstraintsUpdating)
			{
			return;
			}
		
		GridBagConstraints oldGridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (oldGridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		int x = this.gridBagLayoutGridXMyJComboBox.getSelectedIndex();
		// The selected index picks the value from the parallel table: index 0 gives RELATIVE, and
		// index 4 gives gridx 3.
		oldGridBagConstraints.gridx = GRID_BAG_LAYOUT_GRID_X_Y_VALUES[x];
		
		FenraDorInspectorRightComponent.this.setGridBagLayoutConstraints(FenraDor.getLastClickedComponent(), oldGridBagConstraints);
		this.updateComponent();
		}
	
	private void eventGridYMyJComboBoxItemStateChanged(ItemEvent itemEvent)
		{
		if (this.gridBagLayoutConstraintsUpdating)
			{
			return;
			}
		
		GridBagConstraints oldGridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (oldGridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		int y = this.gridBagLayoutGridYMyJComboBox.getSelectedIndex();
		oldGridBagConstraints.gridy = GRID_BAG_LAYOUT_GRID_X_Y_VALUES[y];

		FenraDorInspectorRightComponent.this.setGridBagLayoutConstraints(FenraDor.getLastClickedComponent(), oldGridBagConstraints);
		this.updateComponent();
		}
	
	private void eventGridWidthMyJComboBoxItemStateChanged(ItemEvent itemEvent)
		{
		if (this.gridBagLayoutConstraintsUpdating)
			{
			return;
			}
		
		GridBagConstraints oldGridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (oldGridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		int width = this.gridBagLayoutGridWidthMyJComboBox.getSelectedIndex();
		// Index 0 gives REMAINDER, index 1 gives RELATIVE, and index 2 gives a span of 1.
		oldGridBagConstraints.gridwidth = GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_VALUES[width];

		FenraDorInspectorRightComponent.this.setGridBagLayoutConstraints(FenraDor.getLastClickedComponent(), oldGridBagConstraints);
		this.updateComponent();
		}
	
	private void eventGridHeightMyJComboBoxItemStateChanged(ItemEvent itemEvent)
		{
		if (this.gridBagLayoutConstraintsUpdating)
			{
			return;
			}
		
		GridBagConstraints oldGridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (oldGridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		int height = this.gridBagLayoutGridHeightMyJComboBox.getSelectedIndex();
		oldGridBagConstraints.gridheight = GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_VALUES[height];

		FenraDorInspectorRightComponent.this.setGridBagLayoutConstraints(FenraDor.getLastClickedComponent(), oldGridBagConstraints);
		this.updateComponent();
		}
	
	private void eventWeightXJSpinnerStateChanged(ChangeEvent changeEvent)
		{
		if (this.gridBagLayoutConstraintsUpdating)
			{
			return;
			}
		
		GridBagConstraints oldGridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (oldGridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		SpinnerNumberModel spinnerNumberModelWeightX = (SpinnerNumberModel)this.gridBagLayoutWeightXJSpinner.getModel();
		// The model's number is widened to double. update stores the weight into the model as a
		// Double, so the spinner can show fractional weights such as 0.5.
		oldGridBagConstraints.weightx = spinnerNumberModelWeightX.getNumber().doubleValue();
		
		FenraDorInspectorRightComponent.this.setGridBagLayoutConstraints(FenraDor.getLastClickedComponent(), oldGridBagConstraints);
		this.updateComponent();
		}
	
	private void eventWeightYJSpinnerStateChanged(ChangeEvent changeEvent)
		{
		if (this.gridBagLayoutConstraintsUpdating)
			{
			return;
			}
		
		GridBagConstraints oldGridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (oldGridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		SpinnerNumberModel spinnerNumberModelWeightY = (SpinnerNumberModel)this.gridBagLayoutWeightYJSpinner.getModel();
		oldGridBagConstraints.weighty = spinnerNumberModelWeightY.getNumber().doubleValue();
		
		FenraDorInspectorRightComponent.this.setGridBagLayoutConstraints(FenraDor.getLastClickedComponent(), oldGridBagConstraints);
		this.updateComponent();
		}
	
	private void eventAnchorMyJComboBoxItemStateChanged(ItemEvent itemEvent)
		{
		if (this.gridBagLayoutConstraintsUpdating)
			{
			return;
			}
		
		GridBagConstraints oldGridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (oldGridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		// Translates the combo index to the anchor constant through GRID_BAG_LAYOUT_ANCHOR_VALUES;
		// for example, index 0 gives CENTER and index 7 gives WEST.
		oldGridBagConstraints.anchor = GRID_BAG_LAYOUT_ANCHOR_VALUES[this.gridBagLayoutAnchorMyJComboBox.getSelectedIndex()];
		
		FenraDorInspectorRightComponent.this.setGridBagLayoutConstraints(FenraDor.getLastClickedComponent(), oldGridBagConstraints);
		this.updateComponent();
		}
	
	private void eventFillMyJComboBoxItemStateChanged(ItemEvent itemEvent)
		{
		if (this.gridBagLayoutConstraintsUpdating)
			{
			return;
			}
		
		GridBagConstraints oldGridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (oldGridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		oldGridBagConstraints.fill = GRID_BAG_LAYOUT_FILL_VALUES[this.gridBagLayoutFillMyJComboBox.getSelectedIndex()];

		FenraDorInspectorRightComponent.this.setGridBagLayoutConstraints(FenraDor.getLastClickedComponent(), oldGridBagConstraints);
		this.updateComponent();
		}
	
	private void eventIPaddingXJSpinnerStateChanged(ChangeEvent changeEvent)
		{
		if (this.gridBagLayoutConstraintsUpdating)
			{
			return;
			}
		
		GridBagConstraints oldGridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (oldGridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		// Internal padding is stored as whole pixels, so the spinner's number is read as an int.
		oldGridBagConstraints.ipadx = ((SpinnerNumberModel)this.gridBagLayoutIPaddingXJSpinner.getModel()).getNumber().intValue();

		FenraDorInspectorRightComponent.this.setGridBagLayoutConstraints(FenraDor.getLastClickedComponent(), oldGridBagConstraints);
		this.updateComponent();
		}
	
	private void eventIPaddingYJSpinnerStateChanged(ChangeEvent changeEvent)
		{
		if (this.gridBagLayoutConstraintsUpdating)
			{
			return;
			}
		
		GridBagConstraints oldGridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (oldGridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		oldGridBagConstraints.ipady = ((SpinnerNumberModel)this.gridBagLayoutIPaddingYJSpinner.getModel()).getNumber().intValue();

		FenraDorInspectorRightComponent.this.setGridBagLayoutConstraints(FenraDor.getLastClickedComponent(), oldGridBagConstraints);
		this.updateComponent();
		}
	
	/**
	 * Prints the Java source of the selected component's grid bag constraints.
	 */
	private void eventPrint()
		{
		// Prints nothing unless the clicked component's parent uses a GridBagLayout.
		GridBagConstraints gridBagConstraints = FenraDorInspectorRightComponent.this.getGridBagLayoutConstraints(FenraDor.getLastClickedComponent());
		if (gridBagConstraints == null)
			{
			return; //not grid bag layout
			}
		
		// Builds the arguments in the order of the eleven-argument GridBagConstraints constructor:
		// gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx,
		// ipady. Default constraints print as new GridBagConstraints(GridBagConstraints.RELATIVE,
		// GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
		// GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0).
		String s = "new GridBagConstraints(";
		s += this.gridToString(gridBagConstraints.gridx) + ", ";
		s += this.gridToString(gridBagConstraints.gridy) + ", ";
		s += this.widthHeightToString(gridBagConstraints.gridwidth) + ", ";
		s += this.widthHeightToString(gridBagConstraints.gridheight) + ", ";
		s += gridBagConstraints.weightx + ", ";
		s += gridBagConstraints.weighty + ", ";
		switch (gridBagConstraints.anchor)
			{
			case GridBagConstraints.CENTER:
				s += "GridBagConstraints.CENTER";
				break;
			case GridBagConstraints.NORTH:
				s += "GridBagConstraints.NORTH";
				break;
			case GridBagConstraints.NORTHEAST:
				s += "GridBagConstraints.NORTHEAST";
				break;
			case GridBagConstraints.EAST:
				s += "GridBagConstraints.EAST";
				break;
			case GridBagConstraints.SOUTHEAST:
				s += "GridBagConstraints.SOUTHEAST";
				break;
			case GridBagConstraints.SOUTH:
				s += "GridBagConstraints.SOUTH";
				break;
			case GridBagConstraints.SOUTHWEST:
				s += "GridBagConstraints.SOUTHWEST";
				break;
			case GridBagConstraints.WEST:
				s += "GridBagConstraints.WEST";
				break;
			case GridBagConstraints.NORTHWEST:
				s += "GridBagConstraints.NORTHWEST";
				break;
			case GridBagConstraints.PAGE_START:
				s += "GridBagConstraints.PAGE_START";
				break;
			case GridBagConstraints.PAGE_END:
				s += "GridBagConstraints.PAGE_END";
				break;
			case GridBagConstraints.LINE_START:
				s += "GridBagConstraints.LINE_START";
				break;
			case GridBagConstraints.LINE_END:
				s += "GridBagConstraints.LINE_END";
				break;
			case GridBagConstraints.FIRST_LINE_START:
				s += "GridBagConstraints.FIRST_LINE_START";
				break;
			case GridBagConstraints.FIRST_LINE_END:
				s += "GridBagConstraints.FIRST_LINE_END";
				break;
			case GridBagConstraints.LAST_LINE_START:
				s += "GridBagConstraints.LAST_LINE_START";
				break;
			case GridBagConstraints.LAST_LINE_END:
				s += "GridBagConstraints.LAST_LINE_END";
				break;
			case GridBagConstraints.BASELINE:
				s += "GridBagConstraints.BASELINE";
				break;
			case GridBagConstraints.BASELINE_LEADING:
				s += "GridBagConstraints.BASELINE_LEADING";
				break;
			case GridBagConstraints.BASELINE_TRAILING:
				s += "GridBagConstraints.BASELINE_TRAILING";
				break;
			case GridBagConstraints.ABOVE_BASELINE:
				s += "GridBagConstraints.ABOVE_BASELINE";
				break;
			case GridBagConstraints.ABOVE_BASELINE_LEADING:
				s += "GridBagConstraints.ABOVE_BASELINE_LEADING";
				break;
			case GridBagConstraints.ABOVE_BASELINE_TRAILING:
				s += "GridBagConstraints.ABOVE_BASELINE_TRAILING";
				break;
			case GridBagConstraints.BELOW_BASELINE:
				s += "GridBagConstraints.BELOW_BASELINE";
				break;
			case GridBagConstraints.BELOW_BASELINE_LEADING:
				s += "GridBagConstraints.BELOW_BASELINE_LEADING";
				break;
			case GridBagConstraints.BELOW_BASELINE_TRAILING:
				s += "GridBagConstraints.BELOW_BASELINE_TRAILING";
				break;
			// Throws rather than printing an unnamed number. Every anchor in
			// GRID_BAG_LAYOUT_ANCHOR_VALUES has a case above.
			default:
				throw new RuntimeException("Unknown anchor " + gridBagConstraints.anchor);
			}
			
		s += ", ";
		switch (gridBagConstraints.fill)
			{
			case GridBagConstraints.NONE:
				s += "GridBagConstraints.NONE";
				break;
			case GridBagConstraints.BOTH:
				s += "GridBagConstraints.BOTH";
				break;
			case GridBagConstraints.HORIZONTAL:
				s += "GridBagConstraints.HORIZONTAL";
				break;
			case GridBagConstraints.VERTICAL:
				s += "GridBagConstraints.VERTICAL";
				break;
			default:
				throw new RuntimeException("Unknown fill " + gridBagConstraints.fill);
			}
		s += ", ";
		// Insets have no editor in this panel; they are printed as stored, in the Insets
		// constructor order top, left, bottom, right.
		Insets insets = gridBagConstraints.insets;
		s += "new Insets(" + insets.top + ", " + insets.left + ", " + insets.bottom + ", " + insets.right + "), ";
		s += gridBagConstraints.ipadx + ", ";
		s += gridBagConstraints.ipady + ")";

		System.out.println(s);
		}
	
	/**
	 * Only RELATIVE gets a name; any other value, such as 3, prints as the bare number "3".
	 */
	private String gridToString(int grid)
		{
		if (grid == GridBagConstraints.RELATIVE)
			{
			return "GridBagConstraints.RELATIVE";
			}
		return ""+grid;
		}

	/**
	 * REMAINDER is tested before RELATIVE. A span of 0 prints GridBagConstraints.REMAINDER, -1
	 * prints GridBagConstraints.RELATIVE, and 2 prints "2".
	 */
	private String widthHeightToString(int widthHeight)
		{
		if (widthHeight == GridBagConstraints.REMAINDER)
			{
			return "GridBagConstraints.REMAINDER";
			}
		if (widthHeight == GridBagConstraints.RELATIVE)
			{
			return "GridBagConstraints.RELATIVE";
			}
		return ""+widthHeight;
		}
	
	/**
	 * Every edit ends here. Invalidating and then validating the clicked component's parent
	 * re-runs its layout at once, so the change shows, and updateEverything is called afterwards.
	 * With no clicked component or no parent, only updateEverything runs.
	 */
	private void updateComponent()
		{
		if (FenraDor.getLastClickedComponent() != null)
			{
			if (FenraDor.getLastClickedComponent().getParent() != null)
				{
				FenraDor.getLastClickedComponent().getParent().invalidate();
				FenraDor.getLastClickedComponent().getParent().validate();
				}
			}
		this.updateEverything();
		}
	
	/**
	 * Called after every edit in this class, directly or through updateComponent; a subclass
	 * supplies it.
	 */
	public abstract void updateEverything();
	
	/**
	 * Read by update to decide which structural actions (create, remove, cut, paste, up, down)
	 * apply.
	 */
	public abstract Component getSelectedComponent();
	
	public abstract void clearSelectedComponent();

	/**
	 * Called by Remove and Cut to move the selection to the parent, and by Paste to select the
	 * pasted component.
	 */
	public abstract void setSelectedComponent(Component selectedComponent);
	
	/**
	 * Updates informations (within component)
	 *  
	 * @param component
	 */
	public void update(Component component)
		{
		// Copies the given component's state into every control and sets each row's visibility and
		// enabled state from the component's type, its layout and editMode. The bounds shown are
		// the component's own getBounds values, relative to its parent.
		this.xyJLabel.setText("(" + component.getBounds().x + ", "+ component.getBounds().y + ")");
		this.widthHeightJLabel.setText("(" + component.getBounds().width + ", "+ component.getBounds().height + ")");

		JComponent jComponent = null;
		if (component instanceof JComponent)
			{
			jComponent = (JComponent)component;
			}
		// A null name shows as an empty field.
		if (component.getName() != null)
			{
			this.componentNameMyJTextField.setText(component.getName());
			}
		else
			{
			this.componentNameMyJTextField.setText("");
			}
		this.componentNameMyJTextField.setEnabled(editMode);
		
		//panel border
		boolean isPanel = (component instanceof JPanel);
		this.panelBorderTitleUsedJCheckBox.setVisible(isPanel);
		this.panelBorderTitleUsedJCheckBox.setEnabled(editMode);
		this.panelBorderTitleTextMyJTextField.setVisible(isPanel);
		if (isPanel)
			{
			// Without a TitledBorder, the field shows "NaN", stays disabled and the checkbox is
			// cleared, so only the checkbox can add a title.
			TitledBorder titledBorder = getTitledBorder((JPanel)component);
			if (titledBorder != null)
				{
				this.panelBorderTitleTextMyJTextField.setText(titledBorder.getTitle());
				}
			else
				{
				this.panelBorderTitleTextMyJTextField.setText("NaN");
				}
			this.panelBorderTitleTextMyJTextField.setEnabled(editMode && (titledBorder != null));
			this.panelBorderTitleUpdating = true;
			this.panelBorderTitleUsedJCheckBox.setSelected(titledBorder != null);
			this.panelBorderTitleUpdating = false;
			}
		
		//text
		String text = null;
		// The three types are disjoint, so at most one branch sets the text. A null result, from
		// any other type or from a label whose text is null, hides the text row.
		if (component instanceof AbstractButton)
			{
			text = ((AbstractButton)component).getText();
			}
		if (component instanceof JLabel)
			{
			text = ((JLabel)component).getText();
			}
		if (component instanceof JTextComponent)
			{
			text = ((JTextComponent)component).getText();
			}
		
		//text box and text label
		if (text != null)
			{
			this.componentTextMyJTextField.setText(text);
			}
		this.componentTextJLabel.setVisible(text != null);
		this.componentTextMyJTextField.setVisible(text != null);
		this.componentTextMyJTextField.setEnabled(editMode);

		//preferred size spinner
		this.preferredSpinnerUpdating = true;
		// Only JComponent is asked whether an explicit preferred size is set.
		if (jComponent != null)
			{
			preferredSetJCheckBox.setSelected(jComponent.isPreferredSizeSet());
			this.preferredSetJCheckBox.setEnabled(editMode);
			}
		else
			{
			// For a component that is not a JComponent, the box shows checked and is locked, while
			// the spinners still follow editMode and the version flag.
			preferredSetJCheckBox.setSelected(true);
			this.preferredSetJCheckBox.setEnabled(false);
			}
		// The spinners show the size the component reports now, whether it was set explicitly or
		// computed, so unchecking the box still leaves a meaningful number.
		this.preferredWidthJSpinner.getModel().setValue(component.getPreferredSize().width);
		this.preferredHeightJSpinner.getModel().setValue(component.getPreferredSize().height);
		// The spinners are editable only in edit mode and only when the reflective size setters
		// are used.
		this.preferredWidthJSpinner.setEnabled(editMode && JAVA_HIGHER_THAN_1_4);
		this.preferredHeightJSpinner.setEnabled(editMode && JAVA_HIGHER_THAN_1_4);
		this.preferredSpinnerUpdating = false;

		//minimum size spinner
		this.minimumSpinnerUpdating = true;
		if (jComponent != null)
			{
			minimumSetJCheckBox.setSelected(jComponent.isMinimumSizeSet());
			this.minimumSetJCheckBox.setEnabled(editMode);
			}
		else
			{
			minimumSetJCheckBox.setSelected(true);
			this.minimumSetJCheckBox.setEnabled(false);
			}
		this.minimumWidthJSpinner.getModel().setValue(component.getMinimumSize().width);
		this.minimumHeightJSpinner.getModel().setValue(component.getMinimumSize().height);
		this.minimumWidthJSpinner.setEnabled(editMode && JAVA_HIGHER_THAN_1_4);
		this.minimumHeightJSpinner.setEnabled(editMode && JAVA_HIGHER_THAN_1_4);
		this.minimumSpinnerUpdating = false;
		
		//maximum size spinner
		this.maximumSpinnerUpdating = true;
		if (jComponent != null)
			{
			maximumSetJCheckBox.setSelected(jComponent.isMaximumSizeSet());
			this.maximumSetJCheckBox.setEnabled(editMode);
			}
		else
			{
			maximumSetJCheckBox.setSelected(true);
			this.maximumSetJCheckBox.setEnabled(false);
			}
		this.maximumWidthJSpinner.getModel().setValue(component.getMaximumSize().width);
		this.maximumHeightJSpinner.getModel().setValue(component.getMaximumSize().height);
		this.maximumWidthJSpinner.setEnabled(editMode && JAVA_HIGHER_THAN_1_4);
		this.maximumHeightJSpinner.setEnabled(editMode && JAVA_HIGHER_THAN_1_4);
		this.maximumSpinnerUpdating = false;
		
		//border layout constraints combo box
		Object borderLayoutConstraints = getBorderLayoutConstraints(component);
		// The border-layout row appears only when the parent uses a BorderLayout and constraints
		// could be obtained.
		boolean isUsingBorderLayout = JAVA_HIGHER_THAN_1_4 && (borderLayoutConstraints != null);
		this.borderLayoutConstraintsJLabel.setVisible(isUsingBorderLayout);
		this.borderLayoutConstraintsMyJComboBox.setVisible(isUsingBorderLayout);
		this.borderLayoutConstraintsMyJComboBox.setEnabled(editMode);
		if (isUsingBorderLayout)
			{
			this.borderLayoutConstraintsUpdating = true;
			// Finds the constraint by its string form: "North" selects index 1, and the
			// placeholder string selects index 0. A value that matches no entry leaves the
			// previous selection in place.
			String constraints = borderLayoutConstraints.toString();
			for (int i = 0; i < BORDER_LAYOUT_CONSTRAINTS.length; i++)
				{
				if (BORDER_LAYOUT_CONSTRAINTS[i].equals(constraints))
					{
					this.borderLayoutConstraintsMyJComboBox.setSelectedIndex(i);
					break;
					}
				}
			this.borderLayoutConstraintsUpdating = false;
			}
		
		
		//card layout constraints combo box
		CardLayout cardLayout = getCardLayout(component);
		boolean isUsingCardLayout = cardLayout != null;
		if (isUsingCardLayout)
			{
			this.cardLayoutConstraintsUpdating = true;
			
			// The card list is rebuilt for each component. removeAllItems and addItem fire item
			// events, which the raised cardLayoutConstraintsUpdating flag keeps from reaching
			// updateCardLayout.
			Vector<String> cardLayoutCardNames = this.getCardLayoutCardNames(component);
			this.cardLayoutCardsMyJComboBox.removeAllItems();
			for (String string : cardLayoutCardNames)
				{
				this.cardLayoutCardsMyJComboBox.addItem(string);
				}
			// currentCard is a private CardLayout field read by reflection. The card names come
			// from the same internal list in the same order, so this number can serve directly as
			// the combo index.
			Integer currentCard = (Integer)ReflectionUtil.getFieldValue(cardLayout, "currentCard");
			this.setComboBoxSelectedIndex(this.cardLayoutCardsMyJComboBox, currentCard);
			
			// Each gap is shown at the index equal to its value, clamped to ">30" when it is
			// larger than 31.
			this.setComboBoxSelectedIndex(this.cardLayoutHorizontalGapMyJComboBox, cardLayout.getHgap());
			this.setComboBoxSelectedIndex(this.cardLayoutVerticalGapMyJComboBox, cardLayout.getVgap());
			
			this.cardLayoutConstraintsUpdating = false;
			}
		
		this.cardLayoutCardsJLabel.setVisible(isUsingCardLayout);
		this.cardLayoutCardsMyJComboBox.setVisible(isUsingCardLayout);
		this.cardLayoutCardsMyJComboBox.setEnabled(editMode);
		
		this.cardLayoutHorizontalGapJLabel.setVisible(isUsingCardLayout);
		this.cardLayoutHorizontalGapMyJComboBox.setVisible(isUsingCardLayout);
		this.cardLayoutHorizontalGapMyJComboBox.setEnabled(editMode);
		
		this.cardLayoutVerticalGapJLabel.setVisible(isUsingCardLayout);
		this.cardLayoutVerticalGapMyJComboBox.setVisible(isUsingCardLayout);
		this.cardLayoutVerticalGapMyJComboBox.setEnabled(editMode);
		
		//grid layout combo boxes
		GridLayout gridLayout = getGridLayout(component);
		boolean isUsingGridLayout = gridLayout != null;
		if (isUsingGridLayout)
			{
			this.gridLayoutConstraintsUpdating = true;
			
			// Rows and columns are shown one index below their value; for example, 3 rows select
			// "3" at index 2. Gaps use index equal to value.
			setGridLayoutIndex(this.gridLayoutRowsMyJComboBox, gridLayout.getRows(), GRID_LAYOUT_ROW_COLUMNS_OFFSET);
			setGridLayoutIndex(this.gridLayoutColumnsMyJComboBox, gridLayout.getColumns(), GRID_LAYOUT_ROW_COLUMNS_OFFSET);
			setGridLayoutIndex(this.gridLayoutHorizontalGapMyJComboBox, gridLayout.getHgap(), 0);
			setGridLayoutIndex(this.gridLayoutVerticalGapMyJComboBox, gridLayout.getVgap(), 0);
			
			this.gridLayoutConstraintsUpdating = false;
			}
		this.gridLayoutRowsJLabel.setVisible(isUsingGridLayout);
		this.gridLayoutRowsMyJComboBox.setVisible(isUsingGridLayout);
		this.gridLayoutRowsMyJComboBox.setEnabled(editMode);
		
		this.gridLayoutColumnsJLabel.setVisible(isUsingGridLayout);
		this.gridLayoutColumnsMyJComboBox.setVisible(isUsingGridLayout);
		this.gridLayoutColumnsMyJComboBox.setEnabled(editMode);
		
		this.gridLayoutHorizontalGapJLabel.setVisible(isUsingGridLayout);
		this.gridLayoutHorizontalGapMyJComboBox.setVisible(isUsingGridLayout);
		this.gridLayoutHorizontalGapMyJComboBox.setEnabled(editMode);
		
		this.gridLayoutVerticalGapJLabel.setVisible(isUsingGridLayout);
		this.gridLayoutVerticalGapMyJComboBox.setVisible(isUsingGridLayout);
		this.gridLayoutVerticalGapMyJComboBox.setEnabled(editMode);
		
		//grid bag layout constraints combo box
		GridBagConstraints gridBagLayoutConstraints = getGridBagLayoutConstraints(component);
		// A null result means the parent has no GridBagLayout, which hides every grid-bag row
		// below.
		boolean isUsingGridBagLayout = gridBagLayoutConstraints != null;
		
		this.gridBagLayoutGridXJLabel.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutGridXMyJComboBox.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutGridXMyJComboBox.setEnabled(editMode);
		
		this.gridBagLayoutGridYJLabel.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutGridYMyJComboBox.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutGridYMyJComboBox.setEnabled(editMode);
		
		this.gridBagLayoutGridWidthJLabel.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutGridWidthMyJComboBox.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutGridWidthMyJComboBox.setEnabled(editMode);
		
		this.gridBagLayoutGridHeightJLabel.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutGridHeightMyJComboBox.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutGridHeightMyJComboBox.setEnabled(editMode);
		
		this.gridBagLayoutWeightXJLabel.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutWeightXJSpinner.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutWeightXJSpinner.setEnabled(editMode);
		
		this.gridBagLayoutWeightYJLabel.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutWeightYJSpinner.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutWeightYJSpinner.setEnabled(editMode);
		
		this.gridBagLayoutAnchorJLabel.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutAnchorMyJComboBox.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutAnchorMyJComboBox.setEnabled(editMode);
		
		this.gridBagLayoutFillJLabel.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutFillMyJComboBox.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutFillMyJComboBox.setEnabled(editMode);
		
		this.gridBagLayoutIPaddingXJLabel.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutIPaddingXJSpinner.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutIPaddingXJSpinner.setEnabled(editMode);
		
		this.gridBagLayoutIPaddingYJLabel.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutIPaddingYJSpinner.setVisible(isUsingGridBagLayout);
		this.gridBagLayoutIPaddingYJSpinner.setEnabled(editMode);
		
		if (isUsingGridBagLayout)
			{
			this.gridBagLayoutConstraintsUpdating = true;
			
			// Each constraint value is turned back into a combo index by searching the parallel
			// value tables.
			this.gridBagLayoutGridXMyJComboBox.setSelectedIndex(ArrayUtil.indexOf(GRID_BAG_LAYOUT_GRID_X_Y_VALUES, gridBagLayoutConstraints.gridx));
			this.gridBagLayoutGridYMyJComboBox.setSelectedIndex(ArrayUtil.indexOf(GRID_BAG_LAYOUT_GRID_X_Y_VALUES, gridBagLayoutConstraints.gridy));
			this.gridBagLayoutGridWidthMyJComboBox.setSelectedIndex(ArrayUtil.indexOf(GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_VALUES, gridBagLayoutConstraints.gridwidth));
			this.gridBagLayoutGridHeightMyJComboBox.setSelectedIndex(ArrayUtil.indexOf(GRID_BAG_LAYOUT_GRID_WIDTH_HEIGHT_VALUES, gridBagLayoutConstraints.gridheight));
			
			// The weights go into the spinner models as Double values, and the paddings further
			// down as Integer values.
			gridBagLayoutWeightXJSpinner.getModel().setValue(gridBagLayoutConstraints.weightx);
			gridBagLayoutWeightYJSpinner.getModel().setValue(gridBagLayoutConstraints.weighty);
			
			this.gridBagLayoutAnchorMyJComboBox.setSelectedIndex(ArrayUtil.indexOf(GRID_BAG_LAYOUT_ANCHOR_VALUES, gridBagLayoutConstraints.anchor));
			this.gridBagLayoutFillMyJComboBox.setSelectedIndex(ArrayUtil.indexOf(GRID_BAG_LAYOUT_FILL_VALUES, gridBagLayoutConstraints.fill));

			gridBagLayoutIPaddingXJSpinner.getModel().setValue(gridBagLayoutConstraints.ipadx);
			gridBagLayoutIPaddingYJSpinner.getModel().setValue(gridBagLayoutConstraints.ipady);
			
			this.gridBagLayoutConstraintsUpdating = false;
			}
		
		// The structural buttons below are driven by getSelectedComponent(), while the rows above
		// use the component passed in.
		Component selectedComponent = getSelectedComponent();
		// True for containers other than scroll panes, their scroll bars, split panes, viewports,
		// menu bars, menus, menu items, cell renderer panes, frames, root panes and layered panes.
		// It decides whether Create is shown and whether Paste may be enabled.
		boolean hasChildren = ((selectedComponent != null) && (selectedComponent instanceof Container)
			&& !(selectedComponent instanceof JScrollPane) && !(selectedComponent instanceof JScrollPane.ScrollBar)
			&& !(selectedComponent instanceof JSplitPane) && !(selectedComponent instanceof JViewport)
			&& !(selectedComponent instanceof JMenuBar) && !(selectedComponent instanceof JMenu)
			&& !(selectedComponent instanceof JMenuItem) && !(selectedComponent instanceof CellRendererPane)
			&& !(selectedComponent instanceof JFrame) && !(selectedComponent instanceof JRootPane)
			&& !(selectedComponent instanceof JLayeredPane));
		this.createComponentButton.setVisible(hasChildren);
		this.createComponentButton.setEnabled(editMode);
		this.createComponentMyJComboBox.setVisible(hasChildren);
		this.createComponentMyJComboBox.setEnabled(editMode);
		
		// Besides excluding most of the same types, this also rejects any component whose parent
		// is a scroll pane, a scroll bar or a split pane.
		boolean removable = ((selectedComponent != null)
				&& !(selectedComponent.getParent() instanceof JScrollPane)
				&& !(selectedComponent instanceof JScrollPane.ScrollBar) && !(selectedComponent.getParent() instanceof JScrollPane.ScrollBar)
				&& !(selectedComponent.getParent() instanceof JSplitPane) && !(selectedComponent instanceof JViewport)
				&& !(selectedComponent instanceof JMenuBar) && !(selectedComponent instanceof JMenu)
				&& !(selectedComponent instanceof JMenuItem) && !(selectedComponent instanceof CellRendererPane)
				&& !(selectedComponent instanceof JFrame) && !(selectedComponent instanceof JRootPane)
				&& !(selectedComponent instanceof JLayeredPane));
		// The root pane is found from FenraDor.getLastRootComponent(). When there is none, only
		// the type checks above decide.
		JRootPane rootPane = SwingUtilities.getRootPane(FenraDor.getLastRootComponent());
		if (rootPane != null)
			{
			// The root pane's glass pane is never removable. The same holds for the pane returned
			// by getOldGlassPane when a FenraDorGlassPane is installed.
			if ((rootPane.getGlassPane() == selectedComponent) ||
				((rootPane.getGlassPane() instanceof FenraDorGlassPane) && (((FenraDorGlassPane)rootPane.getGlassPane()).getOldGlassPane() == selectedComponent)))
				{
				removable = false;
				}
			}
		this.removeComponentButton.setEnabled(editMode && removable);
		this.cutComponentButton.setEnabled(editMode && removable);
		// Paste needs a container that may take children and a component held from a Cut.
		this.pasteComponentButton.setEnabled(editMode && hasChildren && (componentClipboard != null));
		
		int index = -1;
		int parentComponentCount = -1;
		boolean upDownable = false;
		// Up and Down apply only when the parent lays children out in order, with GridLayout or
		// FlowLayout, where the child index decides the position. Under any other layout,
		// upDownable stays false and both buttons stay disabled.
		if ((selectedComponent != null) && (selectedComponent.getParent() != null))
			{
			if (selectedComponent.getParent().getLayout() != null)
				{
				if ((selectedComponent.getParent().getLayout() instanceof GridLayout)
					|| (selectedComponent.getParent().getLayout() instanceof FlowLayout))
					{
					upDownable = true;
					index = this.getComponentIndexInParent(selectedComponent);
					Container parent = selectedComponent.getParent();
					if (parent != null)
						{
						parentComponentCount = parent.getComponentCount();
						}
					}
				}
			}
		// With 4 children: index 0 disables Up and enables Down, since 0 + 1 < 4; index 3 enables
		// Up and disables Down, since 3 + 1 is not below 4. An index of -1 disables Up.
		this.componentUpButton.setEnabled(editMode && upDownable && (index > 0));
		this.componentDownButton.setEnabled(editMode && upDownable && (index + 1 < parentComponentCount));
		}
	
	/**
	 * Returns the panel's border when it is a TitledBorder, otherwise null, including when the
	 * border is missing or is some other kind.
	 */
	public TitledBorder getTitledBorder(JPanel jPanel)
		{
		Border border = jPanel.getBorder();
		if (border instanceof TitledBorder)
			{
			return (TitledBorder)border; 
			}
		return null;
		}
	
	/**
	 * 
	 * @param component
	 * @return constrains or null on error (or not using)
	 */
	public Object getBorderLayoutConstraints(Component component)
		{
		// A null result hides the border-layout row. It is returned when there is no parent, when
		// the version flag is false, for a JDialog inside a JFrame, and when the parent's layout
		// is not a BorderLayout.
		Container parent = component.getParent();
		if (parent == null)
			{
			return null;
			}
		if (!JAVA_HIGHER_THAN_1_4)
			{
			return null;
			}

		if ((component instanceof JDialog) && (parent instanceof JFrame))
			{
			return null;
			}
		
		LayoutManager layoutManager = parent.getLayout();
		if (layoutManager == null)
			{
			return null;
			}
		if (!(layoutManager instanceof BorderLayout))
			{
			return null;
			}
		// BorderLayout.getConstraints is called through ReflectionUtil by name. A null result,
		// meaning no recorded region, becomes the placeholder string, so update selects index 0.
		Object constraints = ReflectionUtil.invokeMethod(layoutManager, "getConstraints", new Class[]{Component.class}, new Object[]{component});
		if (constraints == null)
			{
			return FenraDorInspectorRightComponent.BORDER_LAYOUT_UNKNOWN;
			}
		return constraints;
		}
	
	/**
	 * Writes both gaps and then shows the card chosen in the card combo, looked up by name. While
	 * update holds cardLayoutConstraintsUpdating, this method returns at once.
	 */
	private void updateCardLayout()
		{
		if (this.cardLayoutConstraintsUpdating)
			{
			return;
			}
		
		Component component = FenraDor.getLastClickedComponent();
		CardLayout cardLayout = getCardLayout(component);
		if (cardLayout == null)
			{
			return; //not card layout
			}
		
		// The gap equals the selected index: index 12 sets 12 pixels, and ">30" at index 31 sets
		// 31.
		cardLayout.setHgap(this.cardLayoutHorizontalGapMyJComboBox.getSelectedIndex());
		cardLayout.setVgap(this.cardLayoutVerticalGapMyJComboBox.getSelectedIndex());
		
		int selectedIndex = this.cardLayoutCardsMyJComboBox.getSelectedIndex();
		Vector<String> cardLayoutCardNames = this.getCardLayoutCardNames(component);
		// The combo lists the card names in the layout's own order, so the selected index maps
		// directly to the name passed to show.
		cardLayout.show((Container)component, cardLayoutCardNames.get(selectedIndex));
		component.invalidate();
		updateComponent();
		}
	
	/**
	 * Looks only at the layout of a JPanel itself, not at its parent's layout. Any other component
	 * type returns null, which hides the card rows.
	 */
	private CardLayout getCardLayout(Component component)
		{
		if (!(component instanceof JPanel))
			{
			return null;
			}
		LayoutManager layoutManager = ((JPanel)component).getLayout();
		if (layoutManager == null)
			{
			return null;
			}
		if (!(layoutManager instanceof CardLayout))
			{
			return null;
			}
		return (CardLayout)layoutManager;
		}
	
	/**
	 * Reads CardLayout's private card list "vector" and each entry's private "name" field through
	 * ReflectionUtil, using the java.awt access opened in the static block. The names are returned
	 * in the layout's list order.
	 */
	public Vector<String> getCardLayoutCardNames(Component component)
		{
		Vector<String> cardNames = new Vector<String>();
		Vector<?> listEntries = (Vector<?>)ReflectionUtil.getFieldValue(this.getCardLayout(component), "vector");
		for (Object object : listEntries)
			{
			String cardName = (String)ReflectionUtil.getFieldValue(object, "name");
			cardNames.add(cardName);
			}
		return cardNames;
		}

	/**
	 * Rewrites all four grid-layout settings from the combo boxes, then revalidates. For example,
	 * Rows at index 2 and Columns at index 0 give a grid of 3 rows by 1 column.
	 */
	private void updateGridLayout()
		{
		if (this.gridLayoutConstraintsUpdating)
			{
			return;
			}
		
		Component component = FenraDor.getLastClickedComponent();
		GridLayout gridLayout = getGridLayout(component);
		if (gridLayout == null)
			{
			return; //not grid layout
			}
		
		// Rows and columns add the offset to the index; gaps use the index directly.
		gridLayout.setRows(this.gridLayoutRowsMyJComboBox.getSelectedIndex() + GRID_LAYOUT_ROW_COLUMNS_OFFSET);
		gridLayout.setColumns(this.gridLayoutColumnsMyJComboBox.getSelectedIndex() + GRID_LAYOUT_ROW_COLUMNS_OFFSET);

		gridLayout.setHgap(this.gridLayoutHorizontalGapMyJComboBox.getSelectedIndex());
		gridLayout.setVgap(this.gridLayoutVerticalGapMyJComboBox.getSelectedIndex());

		component.invalidate();
		updateComponent();
		}

	/**
	 * Like getCardLayout, this looks only at a JPanel's own layout, and null hides the grid-layout
	 * rows.
	 */
	private GridLayout getGridLayout(Component component)
		{
		if (!(component instanceof JPanel))
			{
			return null;
			}
		LayoutManager layoutManager = ((JPanel)component).getLayout();
		if (layoutManager == null)
			{
			return null;
			}
		if (!(layoutManager instanceof GridLayout))
			{
			return null;
			}
		return (GridLayout)layoutManager;
		}

	/**
	 * Converts a layout value to a combo index by subtracting the offset. For example, 3 rows with
	 * offset 1 give index 2, and an hgap of 40 with offset 0 gives index 40, which
	 * setComboBoxSelectedIndex clamps to 31.
	 */
	private void setGridLayoutIndex(MyJComboBox myJComboBox, int value, int indexOffset)
		{
		int index = value - indexOffset;
		this.setComboBoxSelectedIndex(myJComboBox, index);
		}
	
	/**
	 * 
	 * @param component
	 * @return constrains or null on error (or not using)
	 */
	private GridBagConstraints getGridBagLayoutConstraints(Component component)
		{
		// Uses the parent's layout because grid-bag constraints describe the child's place in its
		// container. A null result hides the grid-bag rows and makes the handlers return. The
		// layout returns a copy, so callers may change it freely before storing it back.
		Container parent = component.getParent();
		if (parent == null)
			{
			return null;
			}

		LayoutManager layoutManager = parent.getLayout();
		if (layoutManager == null)
			{
			return null;
			}
		if (!(layoutManager instanceof GridBagLayout))
			{
			return null;
			}
		return ((GridBagLayout)layoutManager).getConstraints(component);
		}
	
	/**
	 * Casts the parent's layout without checking it. The callers reach this only after
	 * getGridBagLayoutConstraints returned non-null for the same component. setConstraints stores
	 * its own copy of the constraints.
	 */
	private void setGridBagLayoutConstraints(Component component, GridBagConstraints gridBagConstraints)
		{
		((GridBagLayout)component.getParent().getLayout()).setConstraints(component, gridBagConstraints);
		}
	
	/**
	 * Selects the index, or the last item when the index is past the end.
	 */
	private void setComboBoxSelectedIndex(MyJComboBox jComboBox, int index)
		{
		// For example, an hgap of 45 on a 32-item box gives index 45, which is past the end, so
		// index 31 (">30") is selected.
		if (index >= jComboBox.getItemCount())
			{
			jComboBox.setSelectedIndex(jComboBox.getItemCount() - 1);
			}
		else
			{
			jComboBox.setSelectedIndex(index);
			}
		}
	
	/**
	 * 
	 * @param component
	 * @return index of component or -1 if not found
	 */
	public int getComponentIndexInParent(Component component)
		{
		// Compares children by identity and returns the first match. A component without a parent
		// gives -1, and so does one its parent does not list.
		Container parent = component.getParent(); 
		if (parent == null)
			{
			return -1;
			}
		for (int i = 0; i < parent.getComponentCount(); i++)
			{
			Component childComponent = parent.getComponent(i);
			if (childComponent == component)
				{
				return i;
				}
			}
		return -1;
		}
	
	/**
	 * Returns null, the plain add constraint, for any layout other than CardLayout. For a
	 * CardLayout it returns a card name not yet in use.
	 */
	private Object getAddComponentConstraint(Container container)
		{
		LayoutManager layout = container.getLayout();
		Object constraint = null;
		if (layout != null)
			{
			if (layout instanceof CardLayout)
				{
				Vector<String> cardNames = getCardLayoutCardNames(container);
				int i = 1;
				constraint = "Created";
				// Tries "Created", then "Created 1", "Created 2" and so on. If "Created" and
				// "Created 1" exist, the loop moves past both and returns "Created 2".
				while (cardNames.contains(constraint))
					{
					constraint = "Created " + (i++);
					}
				}
			}
		return constraint;
		}
	}
