/*
 * Stand-in for the maker's arcommon.StringUtil, which no registry serves: the one helper that
 * BravoDor calls.
 */
package arcommon;

public class StringUtil
{
    public static String stringWithNumberOfChar(int number, char c)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < number; i++)
        {
            s.append(c);
        }
        return s.toString();
    }
}
