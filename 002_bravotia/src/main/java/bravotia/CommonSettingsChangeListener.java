package bravotia;

/**
 * This is a common interface notify objects for changes to
 * the <code>CommonSettings</code> object.
 */
public interface CommonSettingsChangeListener{
   
   /**
    * This method is called, when the 'enabled' state of the settings
    * changes.
    * @param b The new enabled state.
    */
   public void enabledChanged(boolean b);

   /**
    * This method is called, when the 'firstLineOnly' state of the settings
    * changes.
    * @param b The new firstLineOnly state.
    */
   public void firstLineOnlyChanged(boolean b);
}
