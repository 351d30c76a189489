/*
 * Checks that the menu item and check box from FenraDorGUIFactory both follow the shared
 * FenraDorProperties.commonSettings: a click on one turns printing off or on, and the other
 * follows. Clicks run on the Event Dispatch Thread.
 */
package fenrador;

import static fenrador.FenraDorTestSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import org.junit.Test;

public class FenraDorGUIFactoryTest {

	@Test
	public void theMenuItemAndTheCheckBoxSwitchThePrinting() {
		FenraDorProperties.commonSettings.setEnabled(true);
		JMenu menu = new JMenu("Tools");
		FenraDorGUIFactory.addMenuItems(menu);
		JCheckBox box = FenraDorGUIFactory.createEnabledJCheckBox();
		assertEquals(1, menu.getItemCount());
		JCheckBoxMenuItem item = (JCheckBoxMenuItem) menu.getItem(0);
		assertEquals("GUI Finder", item.getText());
		assertTrue(item.isSelected());
		assertTrue(box.isSelected());

		onEdt(item::doClick);
		assertFalse(FenraDorProperties.commonSettings.isEnabled());
		assertFalse(box.isSelected());
		onEdt(box::doClick);
		assertTrue(FenraDorProperties.commonSettings.isEnabled());
		assertTrue(item.isSelected());
		// A newly made item starts at the current setting.
		assertTrue(FenraDorGUIFactory.createMenuItems()[0].isSelected());
	}
}
