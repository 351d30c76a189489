/*
 * Stand-in for the maker's arcommon.ui.component.MyJTextField, which no registry serves: a plain
 * JTextField with the constructors GUI Finder calls.
 */
package arcommon.ui.component;

import javax.swing.JTextField;

public class MyJTextField extends JTextField
{
    private static final long serialVersionUID = 1L;

    public MyJTextField()
    {
    }

    public MyJTextField(int columns)
    {
        super(columns);
    }
}
