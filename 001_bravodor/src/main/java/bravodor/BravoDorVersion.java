/*
 * Holds the tool's release version string and build number.
 */
package bravodor;

public class BravoDorVersion
{
    public static final String   VERSION    = "1.0.4";
    public static final int      BUILD      = 434;
}
