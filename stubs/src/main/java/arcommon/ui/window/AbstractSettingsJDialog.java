/*
 * Stand-in for the maker's arcommon.ui.window.AbstractSettingsJDialog, which no registry serves: a
 * JDialog that hands its windowClosed event to itself and keeps its bounds in a DialogSettings.
 */
package arcommon.ui.window;

import arcommon.persistens.DialogSettings;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class AbstractSettingsJDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private DialogSettings settings;

    /**
     * @param disposeOnClose closing disposes the dialog, so windowClosed is called
     * @param exitOnClose closing ends the application
     */
    public AbstractSettingsJDialog(Window owner, String title, boolean disposeOnClose, boolean exitOnClose)
    {
        super(owner, title);
        setDefaultCloseOperation(exitOnClose ? JFrame.EXIT_ON_CLOSE : disposeOnClose ? DISPOSE_ON_CLOSE : HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                AbstractSettingsJDialog.this.windowClosed(e);
            }
        });
    }

    /**
     * Applies the stored bounds and writes every later move and resize back into settings.
     */
    public void setDialogSettings(DialogSettings settings)
    {
        this.settings = settings;
        AbstractSettingsJFrame.keepBounds(this, settings);
    }

    /**
     * Without stored bounds the dialog opens at its preferred size.
     */
    @Override
    public void setVisible(boolean visible)
    {
        if (visible && settings != null && settings.bounds == null)
        {
            pack();
        }
        super.setVisible(visible);
    }

    public void windowClosed(WindowEvent e)
    {
    }
}
