/*
 * Keeps the inspector's options and window bounds in one shared Properties object, read once from
 * a file in the user's home folder and written back by save. Each getter reads its key with a
 * default, so a key missing from the file gives that default. Each setter changes only memory
 * until save runs. The bounds live in a DialogSettings field and go to the file as one
 * "x,y,width,height" entry.
 */
package fenrador;

import arcommon.persistens.DialogSettings;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The inspector's settings, kept between runs in a properties file in the user's home folder.
 */
public class FenraDorInspectorSettings {

	private static final String FILE_NAME = ".gui-finder-inspector.properties";

	/**
	 * Null until the first load; load and save both go through it, and the inspector tests reset
	 * it to force a fresh read.
	 */
	private static FenraDorInspectorSettings settings;

	/**
	 * The inspector window's bounds.
	 */
	public DialogSettings frameSettings = new DialogSettings();

	private Properties properties = new Properties();

	private static File file() {
		return new File(System.getProperty("user.home"), FILE_NAME);
	}

	/**
	 * Returns the one settings object, read from the file on first use; a missing file gives the
	 * defaults.
	 */
	public static FenraDorInspectorSettings load() {
		if (settings == null) {
			settings = new FenraDorInspectorSettings();
			// A missing file is not an error; the defaults apply.
			if (file().exists()) {
				try (InputStream in = new FileInputStream(file())) {
					settings.properties.load(in);
				} catch (IOException e) {
					// I/O errors come out unchecked.
					throw new RuntimeException(e);
				}
			}
			String bounds = settings.properties.getProperty("frameBounds");
			if (bounds != null) {
				// Exactly four integers are expected: "10,20,800,600" becomes x 10, y 20, width
				// 800, height 600. Fewer parts throw ArrayIndexOutOfBoundsException, and a
				// non-number throws NumberFormatException.
				String[] values = bounds.split(",");
				settings.frameSettings.bounds = new Rectangle(Integer.parseInt(values[0]), Integer.parseInt(values[1]),
						Integer.parseInt(values[2]), Integer.parseInt(values[3]));
			}
		}
		return settings;
	}

	public static void save() {
		// Going through load makes sure settings exists, reading the file first when nothing has
		// been loaded yet.
		Rectangle bounds = load().frameSettings.bounds;
		// With no bounds, any stored entry is kept as it was.
		if (bounds != null) {
			settings.properties.setProperty("frameBounds", bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
		}
		// Writes every property, replacing the whole file.
		try (OutputStream out = new FileOutputStream(file())) {
			settings.properties.store(out, "GUI Finder inspector");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private boolean get(String key, boolean defaultValue) {
		// A missing key gives the default; a stored value other than "true", in any case, reads as
		// false.
		return Boolean.parseBoolean(properties.getProperty(key, String.valueOf(defaultValue)));
	}

	private void set(String key, Object value) {
		properties.setProperty(key, String.valueOf(value));
	}

	/**
	 * @return the divider location, or 0 when none is stored
	 */
	public int getRightComponentDividerLocation() {
		// A stored value that is not an integer throws NumberFormatException.
		return Integer.parseInt(properties.getProperty("rightComponentDividerLocation", "0"));
	}

	public void setRightComponentDividerLocation(int location) {
		set("rightComponentDividerLocation", location);
	}

	public boolean getShowListeners() {
		return get("showListeners", true);
	}

	public void setShowListeners(boolean show) {
		set("showListeners", show);
	}

	public String getSearch() {
		return properties.getProperty("search", "");
	}

	public void setSearch(String search) {
		set("search", search);
	}

	public boolean getShowPackageName() {
		return get("showPackageName", false);
	}

	public void setShowPackageName(boolean show) {
		set("showPackageName", show);
	}

	public boolean getShowTitle() {
		return get("showTitle", true);
	}

	public void setShowTitle(boolean show) {
		set("showTitle", show);
	}

	public boolean getShowLayoutManager() {
		return get("showLayoutManager", false);
	}

	public void setShowLayoutManager(boolean show) {
		set("showLayoutManager", show);
	}

	public boolean getShowComponentName() {
		return get("showComponentName", false);
	}

	public void setShowComponentName(boolean show) {
		set("showComponentName", show);
	}

	public boolean getShowExcludedListeners() {
		return get("showExcludedListeners", false);
	}

	public void setShowExcludedListeners(boolean show) {
		set("showExcludedListeners", show);
	}
}
