/*
 * Release version string and build number constants; the agent compares VERSION with its cache
 * marker.
 */
package fenrador;

public class FenraDorVersion
{
    public static final String VERSION = "1.2.4";
    public static final int BUILD = 563;
}
