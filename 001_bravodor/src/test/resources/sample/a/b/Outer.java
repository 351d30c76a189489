/*
 * Sample source for the parser and lookup tests, holding anonymous, local, inner, enum and sibling
 * classes in static and instance initializers, fields and methods, along with text that merely
 * looks like code.
 */
package a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * A sample for the Anonymous Finder tests: "new Object() {" in a comment is no class.
 */
public class Outer
{
    /**
     * Braces and "class" inside a string literal must not count as declarations.
     */
    private String text = "class Text { new Object() { } }";

    static
    {
        new Thread(new Runnable() {
            public void run() { }
        });
    }

    {
        Object o = new Object() {
            public String toString() { return "init"; }
        };
    }

    private Runnable field = new Runnable() {
        public void run() { }
    };

    public void method()
    {
        class Local
        {
            /**
             * A brace in a char literal must not upset brace counting.
             */
            char brace = '{';
        }
        List list = new ArrayList();
        list.add(new Local());
        list.add(new Comparable() {
            public int compareTo(Object o) { return 0; }
        });
    }
    /**
     * The field's type continues over a line break.
     */
    private String
[] names = {"a", "b"};

    class Inner
    {
        Runnable innerField = new Runnable() {
            public void run() { }
        };

        void innerMethod()
        {
            class Deep
            {
            }
            new Deep();
        }
    }

    enum Color{
        RED, GREEN
    }
    class After { }
}

// Its "class" starts the line.
class Sibling
{
    /**
     * Sibling$1, opened and closed on one line.
     */
    Object o = new Object() { };
}
