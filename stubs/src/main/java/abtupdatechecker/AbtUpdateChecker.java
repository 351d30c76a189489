/*
 * Stand-in for the maker's update checker, whose service can't be had here: it contacts nothing
 * and reports nothing.
 */
package abtupdatechecker;

public class AbtUpdateChecker
{
    public static void checkForUpdatesInTUIApplicationInTheBackground(String applicationName, String applicationVersion, AbstractUpdateHandler.ApplicationState state, boolean inBackground)
    {
    }
}
