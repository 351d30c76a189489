/*
 * Static helpers for a GUI inspection tool: listener bases that turn handler exceptions into a
 * logged and shown error, a plain-English description of a component plus the creation stack
 * stored on it, print methods that write to a chosen stream, and switching the Swing
 * RepaintManager on and off for Event Dispatch Thread validation. Three static fields are shared.
 * out is set at most once by initOut and read by every print method, which fall back to System.out
 * while it is null. showingError is true only while an error or question dialog call runs.
 * originalManager is saved by startEdtv and put back by stopEdtv.
 */
package fenrador;

import arcommon.ReflectionUtil;
import arcommon.exception.ExceptionUtil;
import arcommon.ui.other.GUIUtil;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class FenraDorUtil
{
    /**
     * Starts with a newline, so println emits a blank line before the header text.
     */
    public static final String HEADER_LINE_STRING = "\n----- GUI Finder ----";
    
    private static PrintStream out;
    /**
     * Set directly by showLogAndPrintException and showYesNoCancelDialog; other code reads it
     * through getShowingError to tell whether one of those calls is in progress.
     */
    public static boolean showingError;
    /**
     * The manager that was current when startEdtv last installed the checking manager; null until
     * then.
     */
    private static RepaintManager originalManager;
    
    /**
     * Subclasses put their logic in actionPerformedSafe; the final actionPerformed catches any
     * Exception it throws and hands it to showLogAndPrintException, so a failing handler does not
     * propagate out of the listener. Errors that are not Exceptions are not caught.
     */
    public static abstract class SafeActionListener implements ActionListener
    {
        public final void actionPerformed(ActionEvent e)
        {
            try
            {
                actionPerformedSafe(e);
            }
            catch (Exception ex)
            {
                showLogAndPrintException(ex);
            }
        }
        
        public abstract void actionPerformedSafe(ActionEvent e);
    }

    public static abstract class SafeItemListener implements ItemListener
    {
        /**
         * When false, DESELECTED events are dropped: a JComboBox changing its choice fires
         * DESELECTED for the old item and SELECTED for the new one, and only the second reaches
         * itemStateChangedSafe.
         */
        private boolean checkBox;

        public SafeItemListener(boolean checkBox)
        {
            this.checkBox = checkBox;
        }

        public final void itemStateChanged(ItemEvent e)
        {
            // Deselection events are only handled for check boxes.
            if (e.getStateChange() == ItemEvent.SELECTED || checkBox)
            {
                try
                {
                    itemStateChangedSafe(e);
                }
                catch (Exception ex)
                {
                    showLogAndPrintException(ex);
                }
            }
        }

        public abstract void itemStateChangedSafe(ItemEvent e);
    }

    public static boolean getShowingError()
    {
        return showingError;
    }

    /**
     * Raises showingError around the call so other code can see an error is being reported; it
     * goes back to false when ExceptionUtil.printLogAndShowException returns.
     */
    public static void showLogAndPrintException(Exception e)
    {
        showingError = true;
        ExceptionUtil.printLogAndShowException(e);
        showingError = false;
    }
    
    /**
     * Both overloads delegate to FenraDorProperties.commonSettings, which has to be set before
     * either is called.
     */
    public static String calculateStackTraceString(StackTraceElement[] elements)
    {
        return FenraDorProperties.commonSettings.calculateStackTraceString(elements);
    }
    
    public static String calculateStackTraceString()
    {
        return FenraDorProperties.commonSettings.calculateStackTraceString();
    }
    
    /**
     * A component counts as the glass pane if it is the root pane's current glass pane or the one
     * a FenraDorGlassPane replaced.
     */
    public static void printComponentCreateStack(Component component)
    {
        // getRootPane returns null for a component outside any root pane, and isGlassPane then
        // stays false.
        JRootPane rootPane = SwingUtilities.getRootPane(component);
        boolean isGlassPane = false;
        if (rootPane != null)
        {
            if (rootPane.getGlassPane() == component)
                isGlassPane = true;
            // Tested independently of the check above, so a component that a FenraDorGlassPane
            // displaced is still labelled as the glass pane.
            if (rootPane.getGlassPane() instanceof FenraDorGlassPane)
                if (((FenraDorGlassPane)rootPane.getGlassPane()).getOldGlassPane() == component)
                    isGlassPane = true;
        }
        printComponentCreateStack(component, isGlassPane);
    }
    
    /**
     * For a button named okButton the output is the blank line and header, then
     * javax.swing.JButton with the text "OK" (name="okButton") is created here: followed by the
     * stored stack string; every piece after the class name brings its own leading space.
     */
    public static void printComponentCreateStack(Component component, boolean isGlassPane)
    {
        println(HEADER_LINE_STRING);
        print(component.getClass().getName());
        if (isGlassPane)
            print(" (\"glassPane\")");
        print(componentToString(component));
        if (component.getName() != null)
            print(" (name=\"" + component.getName() + "\")");
        println(" is created here:");
        print(getCreateStack(component));
    }

    /**
     * Reads, through ReflectionUtil, the field named FenraDor.EXTRA_FIELD_NAME as declared on
     * java.awt.Component and casts it to String; if it holds null, printComponentCreateStack
     * prints "null".
     */
    public static String getCreateStack(Component component)
    {
        return (String)ReflectionUtil.getFieldValue(
            component,
            Component.class,
            FenraDor.EXTRA_FIELD_NAME);
    }
    
    /**
     * Returns a phrase starting with a space, or "" for types it does not describe. A JPanel is
     * described only when its border is a TitledBorder; other panels fall through the chain below
     * and end with "". The tool tip is read only from JComponents, so AWT components, frames and
     * dialogs never show one.
     */
    public static String componentToString(Component component)
    {
        String toolTip = null;
        if (component instanceof JComponent)
        {
            toolTip = ((JComponent)component).getToolTipText();
            if (toolTip != null)
                toolTip = trimComponentText(toolTip);
        }
        if (component instanceof JLabel || component instanceof AbstractButton)
        {
            String text;
            Icon icon;
            // AbstractButton is tested first, so the else branch only casts to JLabel, which the
            // enclosing test guarantees.
            if (component instanceof AbstractButton)
            {
                AbstractButton button = (AbstractButton)component;
                text = button.getText();
                icon = button.getIcon();
            }
            else
            {
                JLabel label = (JLabel)component;
                text = label.getText();
                icon = label.getIcon();
            }
            // E.g. a JLabel with text "Name", no icon and tool tip "Enter name" gives " with the
            // text \"Name\" and tool tip \"Enter name\"".
            List<String> list = new ArrayList<String>();
            if (text != null && text.length() > 0)
                list.add("the text \"" + trimComponentText(text) + "\"");
            if (icon != null)
            {
                String s = "icon";
                if (icon instanceof ImageIcon)
                {
                    ImageIcon imageIcon = (ImageIcon)icon;
                    s += "(\"" + imageIcon.toString() + "\")";
                }
                list.add(s);
            }
            if (toolTip != null && toolTip.length() > 0)
                list.add("tool tip \"" + toolTip + "\"");
            if (list.size() == 0)
                return " without text, icon or tool tip";
            return " with " + componentString(list);
        }
        else if (component instanceof JPanel)
        {
            Border border = ((JPanel)component).getBorder();
            if (border instanceof TitledBorder)
            {
                String title = ((TitledBorder)border).getTitle();
                return componentTitleString(title, toolTip);
            }
        }

        if (component instanceof JTextComponent)
        {
            JTextComponent textComponent = (JTextComponent)component;
            String text = textComponent.getText();
            // trimComponentText passes a null text through, and componentString then reports "
            // without text".
            return componentTextString(trimComponentText(text), toolTip);
        }
        else if (component instanceof JComboBox)
        {
            JComboBox<?> comboBox = (JComboBox<?>)component;
            Object object = comboBox.getSelectedItem();
            // The selected item's toString is used as is, without the newline replacement or
            // 150-character cut applied elsewhere.
            if (object != null)
                return componentTextString(object.toString(), toolTip);
            return componentTextString(null, toolTip);
        }
        else if (component instanceof JProgressBar)
        {
            JProgressBar progressBar = (JProgressBar)component;
            return componentTextString(progressBar.getString(), toolTip);
        }
        else if (component instanceof JSplitPane)
        {
            String s;
            JSplitPane splitPane = (JSplitPane)component;
            // E.g. a vertical split with its divider at 200 gives " with location: 200 and
            // orientation: VERTICAL_SPLIT"; any other orientation is reported as HORIZONTAL_SPLIT.
            s = " with location: " + splitPane.getDividerLocation() +
                " and orientation: ";
            if (splitPane.getOrientation() == JSplitPane.VERTICAL_SPLIT)
                s += "VERTICAL_SPLIT";
            else
                s += "HORIZONTAL_SPLIT";
            return s;
        }
        else if (component instanceof JTabbedPane)
        {
            JTabbedPane tabbedPane = (JTabbedPane)component;
            // getSelectedIndex is -1 when the pane has no selected tab, such as when it has no
            // tabs.
            if (tabbedPane.getSelectedIndex() != -1)
                return " with the \"" +
                    trimComponentText(tabbedPane.getTitleAt(
                        tabbedPane.getSelectedIndex())) +
                    "\" tab selected";
            else
                return " without a selected tab";
        }
        else if (component instanceof JFrame)
        {
            String title = ((JFrame)component).getTitle();
            return componentTitleString(title, toolTip);
        }
        else if (component instanceof JDialog)
        {
            String title = ((JDialog)component).getTitle();
            return componentTitleString(title, toolTip);
        }
        else if (component instanceof Label)
        {
            String text = ((Label)component).getText();
            return componentTextString(text, toolTip);
        }
        else if (component instanceof Button)
        {
            String label = ((Button)component).getLabel();
            return componentTextString(label, toolTip);
        }
        else if (component instanceof TextField)
        {
            String text = ((TextField)component).getText();
            return componentTextString(text, toolTip);
        }
        else if (component instanceof Frame && !(component instanceof JFrame))
        {
            // This test must come after javax.swing.JFrame.
            String title = ((Frame)component).getTitle();
            return componentTitleString(title, toolTip);
        }
        else if (component instanceof Dialog && !(component instanceof JDialog))
        {
            // This test must come after javax.swing.JDialog.
            String title = ((Dialog)component).getTitle();
            return componentTitleString(title, toolTip);
        }
        else
            return "";
    }

    private static String componentTitleString(String title, String toolTip)
    {
        return componentString(title, toolTip, "title", "the title");
    }

    private static String componentTextString(String text, String toolTip)
    {
        return componentString(text, toolTip, "text", "the text");
    }

    /**
     * Each '\n' becomes a space, and text over 150 characters is cut to its first 150 plus "...",
     * so 200 characters become 153; null is returned unchanged.
     */
    private static String trimComponentText(String text)
    {
        if (text == null)
            return null;
        String s = text.replace('\n', ' ');
        if (s.length() > 150)
            s = s.substring(0, 150) + "...";
        return s;    
    }
    
    /**
     * Null or empty text gives "without <noun>", otherwise "with <nounWithArticle> \"text\""; the
     * tool tip is appended only when it is non-empty.
     */
    private static String componentString(
        String text, String toolTip, String noun, String nounWithArticle)
    {
        // E.g. title "Main" with tool tip "Opens" gives " with the title \"Main\" and the tool tip
        // \"Opens\""; an empty title and no tip give " without title".
        List<String> list = new ArrayList<String>();
        if (text != null && text.length() > 0)
            list.add("with " + nounWithArticle + " \"" + text + "\"");
        else
            list.add("without " + noun);
        if (toolTip != null && toolTip.length() > 0)
            list.add("the tool tip \"" + toolTip + "\"");
        return " " + componentString(list);
    }
 
    /**
     * Puts ", " between items and " and " before the last: [a, b, c] gives "a, b and c", [a, b]
     * gives "a and b", one item is returned alone and an empty list gives "".
     */
    private static String componentString(List<String> list)
    {
        String s = "";
        for (int i = 0; i < list.size(); i++)
        {
            s += list.get(i);
            if (i < list.size() - 2)
                s += ", ";
            else if (i < list.size() - 1)
                s += " and ";
        }
        return s;
    }

    /**
     * Only the first call that assigns out has any effect. A file named in
     * FenraDorProperties.outputFileName is opened through FileOutputStream, which truncates it; if
     * it cannot be opened the trace is printed and, as when no file is named, System.out is stored
     * only if cacheStartupOut is set. Storing it pins the stream current now, whereas a null out
     * makes each print look up System.out again, so later System.setOut calls take effect.
     */
    public static void initOut()
    {
        if (out != null)
            return;
        if (FenraDorProperties.outputFileName != null)
            try
            {
                FileOutputStream fileOutputStream =
                    new FileOutputStream(FenraDorProperties.outputFileName);
                out = new PrintStream(fileOutputStream);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        if (out == null && FenraDorProperties.cacheStartupOut)
            out = System.out;
    }
    
    /**
     * Does nothing unless FenraDorProperties.debugObject is set.
     */
    public static void debugComponent(Component component)
    {
        if (FenraDorProperties.debugObject != null)
            FenraDorProperties.debugObject.debug(component);
    }
    
    public static void startEdtv()
    {
        startEdtv(true);
    }
    
    public static void startEdtv(boolean printMessage)
    {
        // Returning here keeps originalManager from being overwritten with the checking manager
        // itself, which stopEdtv would then put back.
        if (isEdtvEnabled())
        {
            System.out.println("Event Dispatch Thread validation (EDTv)" +
                " is already running");
            return;
        }
        
        originalManager = getCurrentManager();
        
        // A plain RepaintManager (exact class) or none is simply replaced; an installed subclass
        // is passed to the new manager's constructor instead of being dropped.
        if (originalManager == null ||
            originalManager.getClass() == RepaintManager.class)
            RepaintManager.setCurrentManager(
                new FenraDorCheckThreadViolationRepaintManager());
        else
            RepaintManager.setCurrentManager(
                new FenraDorCheckThreadViolationRepaintManager(
                    originalManager));    

        if (printMessage)
            System.out.println("Event Dispatch Thread validation (EDTv)" +
                " set on");
    }
    
    /**
     * Installs whatever the last startEdtv saved, which is null if startEdtv never installed a
     * manager.
     */
    public static void stopEdtv()
    {
        RepaintManager.setCurrentManager(originalManager);
        System.out.println(
            "Event Dispatch Thread validation (EDTv) set off");
    }
    
    private static RepaintManager getCurrentManager()
    {
        // The cast selects the currentManager(JComponent) overload for the null argument, which
        // would otherwise be ambiguous with currentManager(Component).
        return RepaintManager.currentManager((JComponent)null);
    }
    
    public static boolean isEdtvEnabled()
    {
        // Also refreshes FenraDorProperties.edtvEnabled from the installed manager, so the
        // property follows managers set elsewhere.
        if (getCurrentManager() instanceof
            FenraDorCheckThreadViolationRepaintManager)
            FenraDorProperties.edtvEnabled = true;
        else
            FenraDorProperties.edtvEnabled = false;
        
        return FenraDorProperties.edtvEnabled;
    }
    
    /**
     * Each of the three print methods writes to out once initOut has set it and to System.out
     * otherwise.
     */
    public static void println()
    {
        if (out == null)
            System.out.println();
        else
            out.println();
    }
    
    public static void println(String string)
    {
        if (out == null)
            System.out.println(string);
        else
            out.println(string);
    }
    
    public static void print(String string)
    {
        if (out == null)
            System.out.print(string);
        else
            out.print(string);
    }

    /**
     * Raises showingError for the duration of the dialog call, just as showLogAndPrintException
     * does; the dialog title is "GUI Finder".
     */
    public static GUIUtil.YesNoDialogAnswer showYesNoCancelDialog(String question)
    {
        showingError = true;
        GUIUtil.YesNoDialogAnswer answer =
            GUIUtil.showYesNoCancelDialog(question, "GUI Finder");
        showingError = false;
        return answer;
    }
}
