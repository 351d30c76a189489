/*
 * Shows, in a titled Swing list, the event listeners registered on the component that FenraDor
 * last recorded as clicked. Selecting an entry that is not flagged as built in asks BravoDor for
 * the matching anonymous class and prints its location and source text to standard output.
 * update() reads the general Component listeners and then the type-specific ones, passing each to
 * addListener. addListener drops classes that match the configured exclude prefixes unless
 * showExcluded is set, and flags built-in ones. The list stays empty until update() is called, and
 * a change to showExcluded only shows after the next update().
 */
package fenrador;

import bravodor.AnonymousClass;
import bravodor.BravoDor;
import bravodor.BravoDorException;

import arcommon.ReflectionUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyListener;
import java.awt.event.InputMethodListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.AbstractListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class FenraDorInspectorListenerComponent extends JPanel {

    private static final long serialVersionUID = -832540534215755907L;

    /**
     * When false, addListener skips any listener whose class name starts with a prefix from
     * getExcludeClassList. It is read only during update(), so changing it does not alter the list
     * already shown.
     */
    private boolean showExcluded;

    /**
     * The model is replaced as a whole on every update(), and every element is a Listener, which
     * the selection handler relies on when it casts.
     */
    private JList listenersJList;

    /**
     * One row of the list. toString supplies the shown text: className "a.B$1", type "keyListener"
     * and javaBuildIn false give "a.B$1 (Type: keyListener)".
     */
    private class Listener {
        public String className;
        public String type;
        public boolean javaBuildIn;

        public Listener(String className, String type, boolean javaBuildIn) {
            this.className = className;
            this.type = type;
            this.javaBuildIn = javaBuildIn;
        }

        public String toString() {
            return className + " (Type: " + type + (javaBuildIn ? " [java build in]" : "") + ")";
        }

    }

    /**
     * Builds the panel with the list in a scroll pane. The selection handler is attached once here
     * and reads whichever model update() installs later.
     */
    public FenraDorInspectorListenerComponent() {

        setLayout(new BorderLayout());
        setBorder(new TitledBorder("Listeners"));
        setPreferredSize(new Dimension(200, 100));

        JScrollPane pane = new JScrollPane();
        add(pane, BorderLayout.CENTER);

        listenersJList = new JList();
        pane.setViewportView(listenersJList);

        listenersJList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the selection is still changing, for example during a drag,
                // are ignored, so the lookup runs once for the settled selection.
                if (e.getValueIsAdjusting())
                    return;

                try {
                    Listener listener = (Listener) listenersJList.getSelectedValue();
                    if (listener == null)
                        return;
                    // Entries flagged as built in matched a default prefix, and no class search is
                    // attempted for them.
                    if (listener.javaBuildIn)
                        return;

                    try {
                        // The binary class name is passed as stored. A null result means nothing
                        // was found, and nothing is printed in that case.
                        AnonymousClass ac = BravoDor.findAnonymousClass(listener.className);
                        if (ac != null) {
                            System.out.println(FenraDorUtil.HEADER_LINE_STRING);
                            System.out.println("The class \"" + ac.className + "\" was found in line " + ac.startLineNumber + ": \"" + ac.getStartLineModified() + "\" in the \""
                                    + ac.fileName + "\" file:");
                            System.out.println(ac.atString);
                        }
                    } catch (BravoDorException ex) {
                        // A failed search is reported on standard output next to the normal
                        // results. Any other exception goes to showLogAndPrintException below.
                        System.out.println(FenraDorUtil.HEADER_LINE_STRING);
                        System.out.println("Class search failed: " + ex.getMessage());
                    }
                } catch (Exception ex) {
                    FenraDorUtil.showLogAndPrintException(ex);
                }
            }
        });
    }

    /**
     * Rebuilds the list for FenraDor.getLastClickedComponent(); general Component listeners come
     * first, then those specific to buttons, combo boxes, trees, lists and tables.
     */
    public void update() {
        // If no component has been clicked yet, the blocks are skipped and the list gets an empty
        // model.
        Component component = FenraDor.getLastClickedComponent();
        // It is final so the anonymous list model below can capture it. It is not changed after
        // the model is set.
        final ArrayList<Listener> listData = new ArrayList<Listener>();

        if (component != null) {
            {
                // The order of these blocks sets the display order: component, focus, hierarchy,
                // input method, key, mouse, wheel and property listeners, then the type-specific
                // ones.
                ComponentListener[] listeners = component.getComponentListeners();
                for (int i = 0; i < listeners.length; i++) {
                    addListener(listData, listeners[i], "componentListener");
                }
            }
            {
                FocusListener[] listeners = component.getFocusListeners();
                for (int i = 0; i < listeners.length; i++) {
                    addListener(listData, listeners[i], "focusListener");
                }
            }
            {
                HierarchyBoundsListener[] listeners = component.getHierarchyBoundsListeners();
                for (int i = 0; i < listeners.length; i++) {
                    addListener(listData, listeners[i], "hierarchyBoundsListener");
                }
            }
            {
                HierarchyListener[] listeners = component.getHierarchyListeners();
                for (int i = 0; i < listeners.length; i++) {
                    addListener(listData, listeners[i], "hierarchyListener");
                }
            }
            {
                InputMethodListener[] listeners = component.getInputMethodListeners();
                for (int i = 0; i < listeners.length; i++) {
                    addListener(listData, listeners[i], "inputMethodListener");
                }
            }
            {
                KeyListener[] listeners = component.getKeyListeners();
                for (int i = 0; i < listeners.length; i++) {
                    addListener(listData, listeners[i], "keyListener");
                }
            }
            {
                MouseListener[] listeners = component.getMouseListeners();
                for (int i = 0; i < listeners.length; i++) {
                    // The check is for this exact class, so a subclass of FenraDorMouseAdapter is
                    // still listed.
                    if (!(listeners[i].getClass() == FenraDorMouseAdapter.class)) // Exclude the GUI Finder
                                                                                   // listener
                        addListener(listData, listeners[i], "mouseListener");
                }
            }
            {
                MouseMotionListener[] listeners = component.getMouseMotionListeners();
                for (int i = 0; i < listeners.length; i++) {
                    addListener(listData, listeners[i], "mouseMotionListener");
                }
            }
            {
                MouseWheelListener[] listeners = component.getMouseWheelListeners();
                for (int i = 0; i < listeners.length; i++) {
                    addListener(listData, listeners[i], "mouseWheelListener");
                }
            }
            {
                PropertyChangeListener[] listeners = component.getPropertyChangeListeners();
                for (int i = 0; i < listeners.length; i++) {
                    addListener(listData, listeners[i], "propertyChangeListeners");
                }
            }
            {
                // Named property change listeners are only reachable through the internal listener map
                PropertyChangeSupport changeSupport = (PropertyChangeSupport) ReflectionUtil.getFieldValue(component, "changeSupport");
                // When the component has no change support object, the named listener scan is
                // skipped. The unnamed listeners were already listed above.
                if (changeSupport != null) {
                    // This reads the "map" field of changeSupport, then that object's private
                    // "map" field, which is declared on java.beans.ChangeListenerMap and so is
                    // looked up with that class passed explicitly. The result maps property names
                    // to listener arrays.
                    HashMap<String, Object> hashMap = (HashMap) ReflectionUtil.getFieldValue(ReflectionUtil.getFieldValue(changeSupport, "map"),
                            ReflectionUtil.loadClass("java.beans.ChangeListenerMap"), "map");
                    // The null key holds listeners added without a property name, which
                    // getPropertyChangeListeners above already listed; only named entries are
                    // added here, labelled with their property name. The map is null again once
                    // every listener has been removed.
                    for (Object key : hashMap != null ? hashMap.keySet() : Collections.emptySet()) {
                        if (key == null)
                            continue;
                        // Example: key "font" holding two listeners adds two entries, each typed
                        // "propertyChangeListeners[font]".
                        Object[] listeners = (Object[]) hashMap.get(key);
                        for (int i = 0; i < listeners.length; i++) {
                            addListener(listData, listeners[i], "propertyChangeListeners[" + key + "]");
                        }
                    }
                }
            }

            // ----- Specific listeners ----
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                ActionListener[] listeners = button.getActionListeners();
                for (int i = 0; i < listeners.length; i++) {
                    addListener(listData, listeners[i], "actionListeners");
                }
            }
            // Combo boxes report both action and item listeners, listed in that order.
            if (component instanceof JComboBox) {
                JComboBox cb = (JComboBox) component;
                {
                    ActionListener[] listeners = cb.getActionListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        addListener(listData, listeners[i], "actionListeners");
                    }
                }
                {
                    ItemListener[] listeners = cb.getItemListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        addListener(listData, listeners[i], "itemListeners");
                    }
                }

            }
            if (component instanceof JTree) {
                JTree tree = (JTree) component;
                {
                    TreeSelectionListener[] listeners = tree.getTreeSelectionListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        addListener(listData, listeners[i], "treeSelectionListeners");
                    }
                }
                {
                    TreeExpansionListener[] listeners = tree.getTreeExpansionListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        addListener(listData, listeners[i], "treeExpansionListeners");
                    }
                }
                {
                    TreeWillExpandListener[] listeners = tree.getTreeWillExpandListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        addListener(listData, listeners[i], "treeWillExpandListeners");
                    }
                }
            }
            if (component instanceof JList) {
                JList list = (JList) component;
                {
                    ListSelectionListener[] listeners = list.getListSelectionListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        addListener(listData, listeners[i], "listSelectionListeners");
                    }
                }
            }
            // Table listeners sit on the table's models, not on the table itself. They are read
            // only when the model is a standard AbstractTableModel, DefaultListSelectionModel or
            // DefaultTableColumnModel, since those classes expose listener getters. Other model
            // classes contribute nothing.
            if (component instanceof JTable) {
                JTable table = (JTable) component;

                {
                    ListSelectionModel listSelectionModel = table.getSelectionModel();
                    if (listSelectionModel instanceof DefaultListSelectionModel) {
                        ListSelectionListener[] listeners = ((DefaultListSelectionModel) listSelectionModel).getListSelectionListeners();
                        for (int i = 0; i < listeners.length; i++) {
                            addListener(listData, listeners[i], "listSelectionListeners");
                        }
                    }
                }
                {
                    TableModel tableModel = table.getModel();
                    if (tableModel instanceof AbstractTableModel) {
                        TableModelListener[] listeners = ((AbstractTableModel) tableModel).getTableModelListeners();
                        for (int i = 0; i < listeners.length; i++) {
                            addListener(listData, listeners[i], "tableModelListeners");
                        }
                    }
                }
                TableColumnModel tableColumnModel = table.getColumnModel();
                {
                    if (tableColumnModel instanceof DefaultTableColumnModel) {
                        TableColumnModelListener[] listeners = ((DefaultTableColumnModel) tableColumnModel).getColumnModelListeners();
                        for (int i = 0; i < listeners.length; i++) {
                            addListener(listData, listeners[i], "columnModelListeners");
                        }
                    }
                }
                {
                    ListSelectionModel listSelectionModel = tableColumnModel.getSelectionModel();
                    // The identity check stops the same listeners from being listed twice when
                    // rows and columns share one selection model object.
                    if (listSelectionModel instanceof DefaultListSelectionModel && listSelectionModel != table.getSelectionModel()) {
                        ListSelectionListener[] listeners = ((DefaultListSelectionModel) listSelectionModel).getListSelectionListeners();
                        for (int i = 0; i < listeners.length; i++) {
                            addListener(listData, listeners[i], "columnSelectionModel.listSelectionListeners");
                        }
                    }
                }
                // Column index c is the position in the column model. Each listener on each column
                // becomes its own entry, for example "column[2].propertyChangeListeners".
                for (int c = 0; c < tableColumnModel.getColumnCount(); c++) {
                    TableColumn col = tableColumnModel.getColumn(c);
                    {
                        PropertyChangeListener[] listeners = col.getPropertyChangeListeners();
                        for (int i = 0; i < listeners.length; i++) {
                            addListener(listData, listeners[i], "column[" + c + "].propertyChangeListeners");
                        }
                    }
                }
            }
        }
        // A fresh read-only model is set each time, so a stale snapshot never mixes with new data.
        // getElementAt returns Listener, narrowing the return type.
        listenersJList.setModel(new AbstractListModel() {

            private static final long serialVersionUID = -246773357143635392L;

            public int getSize() {
                return listData.size();
            }

            public Listener getElementAt(int index) {
                return listData.get(index);
            }
        });

    }

    /**
     * Filtering happens in two passes. First, unless showExcluded is set, any class whose name
     * starts with an exclude-list prefix is dropped. Second, the class is flagged as built in if
     * it starts with a default prefix. With showExcluded set, a listed class can still carry the
     * built-in flag.
     */
    private void addListener(ArrayList<Listener> listData, Object listener, String type) {
        // getName gives the binary name, for example "a.B$1" for an anonymous class, and that is
        // the form later passed to findAnonymousClass.
        String className = listener.getClass().getName();
        if (!showExcluded) {
            for (String s : (ArrayList<String>) FenraDorProperties.commonSettings.getExcludeClassList()) {
                // Matching is a plain prefix test, so prefix "a.b" also matches "a.bc.X".
                if (className.startsWith(s)) {
                    return;
                }
            }
        }
        boolean javaBuildIn = false;
        for (String s : (ArrayList<String>) FenraDorProperties.commonSettings.getDefaultExcludeClassPrefix()) {
            if (className.startsWith(s)) {
                // The first matching prefix is enough to set the flag, so the loop stops there.
                javaBuildIn = true;
                break;
            }
        }
        listData.add(new Listener(className, type, javaBuildIn));
    }

    /**
     * This does not rebuild the list. Call update() afterwards to apply the new filter.
     */
    public void setShowExcluded(boolean showExcluded) {
        this.showExcluded = showExcluded;
    }

    public boolean getShowExcluded() {
        return showExcluded;
    }
}
