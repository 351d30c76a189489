package bravotia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/**
 * A component factory to create GUI elements related to the common
 * Finder settings.
 */
public class BravoTiaGUIFactory {
      
   /**
    * Adds the common settings menu items to the given menu.
    * @param menu The menu to add the items to.
    * @param settings The common settings to control.
    * @param settingsName The name, which should be used in the GUI,
    *    to display the common settings.
    * @param addFirstLineOnly Should an item for 'first line only'
    *    be added to the menu.
    */
   public static void addMenuItems(final JMenu menu, 
                                   final CommonSettings settings, 
                                   final String settingsName, 
                                   final boolean addFirstLineOnly){
      // Items are added in array order: the enabled item first, then the optional first-line item.
      JCheckBoxMenuItem[] items = createMenuItems(settings, settingsName, addFirstLineOnly);

      for(int i = 0; i < items.length; i++){
          menu.add(items[i]);
      }
   }

   /**
    * Creates Menu items
    * @param commonSettings The settings to store the new settings.
    * @param settingsName The name of the parts.
    * @param addFirstLineOnly Should a check box for 'only add first line'
    *    be added.
    * @return The created menu items
    */
   public static JCheckBoxMenuItem[] createMenuItems(
         final CommonSettings commonSettings,
         final String settingsName,
         final boolean addFirstLineOnly){
      // The array length is 2 only when the first-line item is requested. Index 0 is always the
      // enabled item.
      JCheckBoxMenuItem[] items =
         new JCheckBoxMenuItem[addFirstLineOnly ? 2 : 1];

      final JCheckBoxMenuItem enabledItem = new JCheckBoxMenuItem(settingsName);
      enabledItem.setSelected(commonSettings.isEnabled());
      enabledItem.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // The setting is toggled from its own state, not from the item's. The settings
            // listener below then syncs the item's selection.
            commonSettings.setEnabled(!commonSettings.isEnabled());
         }
       } );
      items[0] = enabledItem;

      JCheckBoxMenuItem firstLineItemOrNull = null;
      if(addFirstLineOnly){
         final JCheckBoxMenuItem firstLineItem = new JCheckBoxMenuItem(settingsName + " - first line only");
         firstLineItem.setSelected(commonSettings.isFirstLineOnly());
         // The first-line item is greyed out while links are disabled. The listener keeps it in
         // step with later changes.
         firstLineItem.setEnabled(commonSettings.isEnabled());
         firstLineItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               commonSettings.setFirstLineOnly(!commonSettings.isFirstLineOnly());
            }
          } );
   
         firstLineItemOrNull = firstLineItem;

         items[1] = firstLineItem;
      }

      // An effectively final copy is needed for the anonymous listener. It is null when no
      // first-line item exists.
      final JCheckBoxMenuItem firstLineItemFinal = firstLineItemOrNull;
      // This listener is never removed, so the settings keep references to these items for their
      // whole lifetime.
      commonSettings.addListener(new CommonSettingsChangeListener() {
         public void enabledChanged(boolean b) {
            enabledItem.setSelected(b);
            if(firstLineItemFinal != null){
               firstLineItemFinal.setEnabled(b);
            }
         }
         public void firstLineOnlyChanged(boolean b) {
            if(firstLineItemFinal != null){
               firstLineItemFinal.setSelected(b);
            }
         }
      });
      return items;
   }
   
   /**
    * Creates a JCheckBox to control the 'enabled' state of the
    * settings objects.
    * @param commonSettings The settings to store the new settings.
    * @param name The label used for the JCheckBox
    * @return The created JCHeckBox
    */
   public static JCheckBox createEnabledJCheckBox(
         final CommonSettings commonSettings, String name){
      final JCheckBox enabledJCheckBox = new JCheckBox(name);
      enabledJCheckBox.setSelected(commonSettings.isEnabled());
      enabledJCheckBox.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // getSelectedObjects() returns null when the box is unselected, so this passes the
            // box's new state.
            commonSettings.setEnabled(enabledJCheckBox.getSelectedObjects() != null);
         }
       } );
      commonSettings.addListener(new CommonSettingsChangeListener() {
         public void enabledChanged(boolean b) {
            enabledJCheckBox.setSelected(b);
         }
         public void firstLineOnlyChanged(boolean b) {
            // nothing to do
         }
      });
      return enabledJCheckBox;
   }
   
}
