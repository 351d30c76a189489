/*
 * Stand-in for the maker's arcommon.Util, which no registry serves: the version, platform and
 * source location helpers that the parts call, written from those callers.
 */
package arcommon;

import java.io.File;

public class Util
{
    /** The running java.version, used as a folder name. */
    public static final String JAVA_VERSION = System.getProperty("java.version");

    /**
     * The major version: "1.8.0_202" gives 8, "17.0.15" gives 17.
     */
    public static int getJavaVersion()
    {
        String version = JAVA_VERSION;
        if (version.startsWith("1."))
        {
            version = version.substring(2);
        }
        int end = 0;
        while (end < version.length() && Character.isDigit(version.charAt(end)))
        {
            end++;
        }
        return Integer.parseInt(version.substring(0, end));
    }

    public static boolean isJava_1_4()
    {
        return JAVA_VERSION.startsWith("1.4");
    }

    public static boolean isWindowsOS()
    {
        return System.getProperty("os.name").startsWith("Windows");
    }

    /**
     * A stack trace style location, e.g. "at a.b.Outer(Outer.java:12)", which IDE consoles turn
     * into a link to the source line.
     */
    public static String sourceClassLocationToString(String className, String fileName, int lineNumber)
    {
        return "at " + className + "(" + new File(fileName).getName() + ":" + lineNumber + ")";
    }
}
