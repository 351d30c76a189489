/*
 * Stand-in for the maker's arcommon.ui.window.AbstractSettingsJFrame, which no registry serves: a
 * JFrame that hands its windowClosed event to itself and keeps its bounds in a DialogSettings.
 */
package arcommon.ui.window;

import arcommon.persistens.DialogSettings;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public abstract class AbstractSettingsJFrame extends JFrame
{
    private static final long serialVersionUID = 1L;

    private DialogSettings settings;

    /**
     * @param disposeOnClose closing disposes the window, so windowClosed is called
     * @param exitOnClose closing ends the application
     */
    public AbstractSettingsJFrame(String title, boolean disposeOnClose, boolean exitOnClose)
    {
        super(title);
        setDefaultCloseOperation(exitOnClose ? EXIT_ON_CLOSE : disposeOnClose ? DISPOSE_ON_CLOSE : HIDE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                AbstractSettingsJFrame.this.windowClosed(e);
            }
        });
    }

    /**
     * Applies the stored bounds and writes every later move and resize back into settings.
     */
    public void setFrameSettings(DialogSettings settings)
    {
        this.settings = settings;
        keepBounds(this, settings);
    }

    /**
     * Without stored bounds the window opens at its preferred size.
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

    static void keepBounds(final Window window, final DialogSettings settings)
    {
        if (settings.bounds != null)
        {
            window.setBounds(settings.bounds);
        }
        window.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentMoved(ComponentEvent e)
            {
                settings.bounds = window.getBounds();
            }

            @Override
            public void componentResized(ComponentEvent e)
            {
                settings.bounds = window.getBounds();
            }
        });
    }

    public void windowClosed(WindowEvent e)
    {
    }
}
