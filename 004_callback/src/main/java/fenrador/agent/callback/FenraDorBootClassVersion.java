/*
 * Holds a fixed version string and build number as compile-time constants.
 */
package fenrador.agent.callback;

public class FenraDorBootClassVersion {
	public static final String VERSION = "1.2.4";
	public static final int BUILD = 418;
}
