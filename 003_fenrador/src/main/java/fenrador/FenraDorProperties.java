package fenrador;

import bravotia.CommonSettings;

import java.util.ArrayList;

/**
 * The options of GUI Finder, read by initProperties from Java system properties named
 * "FenraDor.<option>", e.g. -DFenraDor.noThread=true.
 */
public class FenraDorProperties {

	public static CommonSettings commonSettings = new CommonSettings("GUI Finder", FenraDorVersion.VERSION);

	public static boolean noThread;

	public static boolean noGlassPane;

	public static boolean noClassName;

	public static boolean edtvEnabled;

	public static boolean cacheStartupOut;

	public static boolean excludeClassListPropertySet;

	public static String outputFileName;

	/**
	 * Set by the inspected application; null by default.
	 */
	public static FenraDorDebugObject debugObject;

	public static void initProperties() {
		// CommonSettings starts off, so printing is switched on here unless noPrint is given.
		commonSettings.setEnabled(!isSet("FenraDor.noPrint"));
		noThread = isSet("FenraDor.noThread");
		noGlassPane = isSet("FenraDor.noGlassPane");
		noClassName = isSet("FenraDor.noClassName");
		edtvEnabled = isSet("FenraDor.edtv");
		cacheStartupOut = isSet("FenraDor.cacheStartupOut");
		if (isSet("FenraDor.noProcessEventStack")) {
			commonSettings.setNoProcessEventStack(true);
		}
		// Comma-separated class name prefixes, which replace the default ones.
		String excludeClassList = System.getProperty("FenraDor.excludeClassList");
		if (excludeClassList != null) {
			ArrayList<String> list = new ArrayList<String>();
			for (String prefix : excludeClassList.split(",")) {
				list.add(prefix.trim());
			}
			commonSettings.setExcludeClassList(list);
			excludeClassListPropertySet = true;
		}
		outputFileName = System.getProperty("FenraDor.outputFileName");
	}

	private static boolean isSet(String key) {
		return "true".equals(System.getProperty(key));
	}
}
