/*
 * Holds the release version string and build number as public compile-time constants.
 */
package bravotia;

public class BravoTiaVersion{
   public static final String VERSION = "1.0.4";
   public static final int BUILD = 422;
}
