package fenrador;

import bravotia.BravoTiaGUIFactory;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 *	GUI Finder GUI factory.
 */
public class FenraDorGUIFactory {
	
	/**
	 *	Add GUI Finder menu items to JMenu
	 *	@param menu JMenu to add menu items to
	 */
	public static void addMenuItems(JMenu menu) {
		// All three methods pass the shared commonSettings and the "GUI Finder" label, so menu
		// items and check box act on the same settings.
		BravoTiaGUIFactory.addMenuItems(menu, FenraDorProperties.commonSettings, "GUI Finder", false);
	}
	
	/**
	 *	Create GUI Finder menu items
	 *	@return array of created menu items
	 */
	public static JCheckBoxMenuItem[] createMenuItems() {
		return BravoTiaGUIFactory.createMenuItems(FenraDorProperties.commonSettings, "GUI Finder", false);
	}

	public static JCheckBox createEnabledJCheckBox() {
		return BravoTiaGUIFactory.createEnabledJCheckBox(FenraDorProperties.commonSettings, "GUI Finder");
	}
}
