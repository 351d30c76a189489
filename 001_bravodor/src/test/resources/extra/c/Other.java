/*
 * A class whose instance field holds an anonymous Runnable that does nothing when run.
 */
package c;

public class Other
{
    Runnable runnable = new Runnable() {
        public void run() { }
    };
}
