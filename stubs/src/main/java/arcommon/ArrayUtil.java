/*
 * Stand-in for the maker's arcommon.ArrayUtil, which no registry serves: the one helper that GUI
 * Finder calls.
 */
package arcommon;

public class ArrayUtil
{
    /**
     * @return the index of the first element equal to value, or -1
     */
    public static int indexOf(int[] array, int value)
    {
        for (int i = 0; i < array.length; i++)
        {
            if (array[i] == value)
            {
                return i;
            }
        }
        return -1;
    }
}
