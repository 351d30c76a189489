/*
 * Stand-in for the maker's arcommon.ui.component.MyJComboBox, which no registry serves: a plain
 * JComboBox with the constructors GUI Finder calls.
 */
package arcommon.ui.component;

import javax.swing.JComboBox;

public class MyJComboBox extends JComboBox
{
    private static final long serialVersionUID = 1L;

    public MyJComboBox()
    {
    }

    public MyJComboBox(Object[] items)
    {
        super(items);
    }
}
