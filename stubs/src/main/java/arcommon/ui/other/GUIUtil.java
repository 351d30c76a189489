/*
 * Stand-in for the maker's arcommon.ui.other.GUIUtil, which no registry serves: the Swing helpers
 * that GUI Finder calls, written from those callers.
 */
package arcommon.ui.other;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class GUIUtil
{
    public enum YesNoDialogAnswer
    {
        YES, NO, CANCEL
    }

    /**
     * @return the component's bounds in the coordinates of root
     */
    public static Rectangle calculateComponentRectangle(Component component, Component root)
    {
        return SwingUtilities.convertRectangle(component, new Rectangle(0, 0, component.getWidth(), component.getHeight()), root);
    }

    /**
     * Expands the node and every node below it.
     */
    public static void expandTree(JTree tree, DefaultMutableTreeNode node)
    {
        tree.expandPath(new TreePath(node.getPath()));
        for (int i = 0; i < node.getChildCount(); i++)
        {
            expandTree(tree, (DefaultMutableTreeNode)node.getChildAt(i));
        }
    }

    public static YesNoDialogAnswer showYesNoCancelDialog(String question, String title)
    {
        switch (JOptionPane.showConfirmDialog(null, question, title, JOptionPane.YES_NO_CANCEL_OPTION))
        {
            case JOptionPane.YES_OPTION:
                return YesNoDialogAnswer.YES;
            case JOptionPane.NO_OPTION:
                return YesNoDialogAnswer.NO;
            default:
                return YesNoDialogAnswer.CANCEL;
        }
    }
}
