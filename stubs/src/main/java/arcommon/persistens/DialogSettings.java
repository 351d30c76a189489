/*
 * Stand-in for the maker's arcommon.persistens.DialogSettings, which no registry serves: the
 * stored bounds of a settings window.
 */
package arcommon.persistens;

import java.awt.Rectangle;

public class DialogSettings
{
    /** The window bounds; null while none are stored. */
    public Rectangle bounds;

    public void set(DialogSettings other)
    {
        bounds = other.bounds == null ? null : new Rectangle(other.bounds);
    }
}
