/*
 * Checks CommonSettings in two ways. Change listeners must hear only real changes.
 * calculateStackTraceString turns a stack into "\tat ..." lines: it skips the first four frames,
 * drops leading frames whose class starts with an excluded prefix and keeps the rest. It can also
 * print only the first line, or cut the event dispatch part and add a hint. The stack helper
 * builds fake stacks, so the expected text can be written out exactly.
 */
package bravotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CommonSettingsTest
{
    private final CommonSettings settings = new CommonSettings("Test", "1.0");

    private static StackTraceElement[] stack(String... frames)
    {
        // Frame i gets line number i, so the first given frame reports F.java:4, the next F.java:5
        // and so on.
        StackTraceElement[] stack = new StackTraceElement[frames.length + 4];
        for (int i = 0; i < stack.length; i++)
        {
            // Four plumbing frames first, as the callback puts them there.
            String frame = i < 4 ? "app.Plumbing.call" : frames[i - 4];
            int dot = frame.lastIndexOf('.');
            // The class name is everything before the last dot and the method is the rest, so
            // "java.awt.Component.<init>" yields class java.awt.Component and method <init>.
            stack[i] = new StackTraceElement(frame.substring(0, dot), frame.substring(dot + 1), "F.java", i);
        }
        return stack;
    }

    @Test
    public void listenersHearRealChangesOnly()
    {
        final List heard = new ArrayList();
        settings.addListener(new CommonSettingsChangeListener()
        {
            public void enabledChanged(boolean b)
            {
                heard.add("enabled " + b);
            }

            public void firstLineOnlyChanged(boolean b)
            {
                heard.add("firstLineOnly " + b);
            }
        });
        // The settings start disabled, so the first call is heard and the repeat is not.
        settings.setEnabled(true);
        settings.setEnabled(true);
        settings.setFirstLineOnly(true);
        settings.setFirstLineOnly(true);
        settings.setEnabled(false);
        assertEquals(Arrays.asList("enabled true", "firstLineOnly true", "enabled false"), heard);
    }

    private String calculateThroughPlumbing()
    {
        return calculate();
    }

    private String calculate()
    {
        return settings.calculateStackTraceString();
    }

    @Test
    public void theStackStartsAtTheFirstFrameOfTheApplication()
    {
        // Frames 0 to 3: the stack helper, calculateStackTraceString and the two methods above.
        assertEquals("\tat " + Thread.currentThread().getStackTrace()[1], calculateThroughPlumbing().split("\n")[0]);

        StackTraceElement[] stack = stack("java.awt.Component.<init>", "javax.swing.JButton.<init>", "app.util.Factory.create", "app.Main.build", "app.Main.main");
        assertEquals("\tat app.util.Factory.create(F.java:6)\n\tat app.Main.build(F.java:7)\n\tat app.Main.main(F.java:8)\n", settings.calculateStackTraceString(stack));
        // Now the first frame, Factory.create, is excluded too, so the output starts at
        // Main.build.
        settings.addExcludeClassPrefix("app.util.");
        assertEquals("\tat app.Main.build(F.java:7)\n\tat app.Main.main(F.java:8)\n", settings.calculateStackTraceString(stack));
        settings.setFirstLineOnly(true);
        assertEquals("\tat app.Main.build(F.java:7)\n", settings.calculateStackTraceString(stack));

        // A list of one's own replaces the defaults; the update checker stays excluded.
        settings.setExcludeClassList(new ArrayList(Arrays.asList("app.")));
        // First line only is still on, so with every app frame excluded, the one line left is the
        // AWT constructor.
        assertEquals("\tat java.awt.Component.<init>(F.java:4)\n", settings.calculateStackTraceString(stack));
        assertEquals(Arrays.asList("app.", "abtupdatechecker."), settings.getExcludeClassList());
        // Every frame after the four skipped ones is excluded, so there is nothing to print and
        // the result is null.
        assertNull(settings.calculateStackTraceString(stack("app.Main.main")));
    }

    @Test
    public void theProcessEventPartIsCutWithAHint()
    {
        StackTraceElement[] stack = stack("javax.swing.JLabel.<init>", "app.Listener.actionPerformed", "javax.swing.AbstractButton.fireActionPerformed",
            "app.Other.call", "java.awt.EventDispatchThread.run");
        // By default, the output is the Listener frame and the three frames after it, Swing ones
        // included, because only leading excluded frames are dropped.
        assertEquals(4, settings.calculateStackTraceString(stack).split("\n").length);
        settings.setNoProcessEventStack(true);
        // The cut starts at fireActionPerformed and counts it and the two frames below it, 3 in
        // all; a blank line comes before the hint.
        assertEquals("\tat app.Listener.actionPerformed(F.java:5)\n\n\t... 3 more from process event dispatch stack\n", settings.calculateStackTraceString(stack));
        // First line only prints one frame and never the hint.
        settings.setFirstLineOnly(true);
        assertEquals("\tat app.Listener.actionPerformed(F.java:5)\n", settings.calculateStackTraceString(stack));
    }
}
