/*
 * Stand-in for the maker's update handler, whose service can't be had here: only the application
 * state that the parts pass to AbtUpdateChecker.
 */
package abtupdatechecker;

public abstract class AbstractUpdateHandler
{
    public enum ApplicationState
    {
        NOT_INSTALLABLE
    }
}
