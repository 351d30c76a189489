/*
 * Checks that the Swing menu items and check box made for a CommonSettings stay in step with it
 * both ways: a click changes the settings, and a settings change updates the selection. JUnit
 * makes a new instance per test, so each test starts with fresh settings.
 */
package bravotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

import org.junit.Test;

public class BravoTiaGUIFactoryTest
{
    private final CommonSettings settings = new CommonSettings("Test", "1.0");

    @Test
    public void menuItemsFollowTheSettingsBothWays()
    {
        settings.setEnabled(true);
        JMenu menu = new JMenu("Tools");
        // true asks for the second, first-line-only item, whose text is the given name plus " -
        // first line only".
        BravoTiaGUIFactory.addMenuItems(menu, settings, "Finder", true);
        assertEquals(2, menu.getItemCount());
        JCheckBoxMenuItem enabledItem = (JCheckBoxMenuItem)menu.getItem(0);
        JCheckBoxMenuItem firstLineItem = (JCheckBoxMenuItem)menu.getItem(1);
        assertEquals("Finder - first line only", firstLineItem.getText());
        assertTrue(enabledItem.isSelected());
        assertTrue(firstLineItem.isEnabled());

        // Turning printing off also greys out the first-line-only item.
        enabledItem.doClick();
        assertFalse(settings.isEnabled());
        assertFalse(firstLineItem.isEnabled());
        settings.setEnabled(true);
        assertTrue(enabledItem.isSelected());
        firstLineItem.doClick();
        assertTrue(settings.isFirstLineOnly());
        settings.setFirstLineOnly(false);
        assertFalse(firstLineItem.isSelected());

        // Without the flag, only the enabled item is made.
        assertEquals(1, BravoTiaGUIFactory.createMenuItems(settings, "Finder", false).length);
    }

    @Test
    public void theCheckBoxStartsAtTheSettingsAndFollowsThemBothWays()
    {
        settings.setEnabled(true);
        JCheckBox box = BravoTiaGUIFactory.createEnabledJCheckBox(settings, "Finder");
        // The text is the very string passed in.
        assertSame("Finder", box.getText());
        assertTrue(box.isSelected());
        box.doClick();
        assertFalse(settings.isEnabled());
        settings.setEnabled(true);
        assertTrue(box.isSelected());
    }
}
