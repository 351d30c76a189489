/*
 * Stand-in for the maker's arcommon.exception.ExceptionUtil, which no registry serves: the stack
 * helpers that the common settings and GUI Finder call, written from those callers.
 */
package arcommon.exception;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class ExceptionUtil
{
    /**
     * @return the current stack; frame 0 is this method itself
     */
    public static StackTraceElement[] stackToStackTraceElements()
    {
        return new Throwable().getStackTrace();
    }

    /**
     * Frames from to to - 1, a "\tat ..." line each as printStackTrace writes them.
     */
    public static String exceptionStackToString(StackTraceElement[] stack, int from, int to)
    {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to; i++)
        {
            s.append("\tat ").append(stack[i]).append(System.lineSeparator());
        }
        return s.toString();
    }

    /**
     * Prints the stack trace and, where there is a screen, shows the error in a dialog.
     */
    public static void printLogAndShowException(Throwable e)
    {
        e.printStackTrace();
        if (!GraphicsEnvironment.isHeadless())
        {
            JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
