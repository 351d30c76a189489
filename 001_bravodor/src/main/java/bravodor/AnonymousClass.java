/*
 * Models one class found in a source file as a node in a tree of nested classes, and turns that
 * tree into a flat list of binary names. The parser fills the public fields and the constructor
 * flags and links children through inner. giveName must be called once on the nameless root after
 * the tree is complete, because it rewrites every className in place. equals and hashCode compare
 * only className, and giveNameLocal relies on that when it probes the list for a free number.
 */
package bravodor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AnonymousClass
{
    public String			fileName;

    /** Is empty for the top level class. */
    public String			className;

    public String			startString;
    public int				startLineNumber;
    private String			startLineModified;
    public String			atString;

    /**
     * Raw list of AnonymousClass children in the order the parser added them; giveNameV2 sorts a
     * copy, so this order is left untouched.
     */
    public List				inner		= new ArrayList();

    private boolean			isTopLevel;
    private boolean			inMethod;
    private String			methodStringModified;
    private boolean			isAnonymous;
    private boolean			isClass;
    private boolean			inInitializerBlock;
    private boolean			inStaticInitializerBlock;
    private boolean			isEnum;

    AnonymousClass(boolean isTopLevel, boolean inMethod, boolean isAnonymous, boolean isClass, boolean inInitializerBlock, boolean inStaticInitializerBlock, boolean isEnum)
    {
        this.isTopLevel = isTopLevel;
        this.inMethod = inMethod;
        this.isAnonymous = isAnonymous;
        this.isClass = isClass;
        this.inInitializerBlock = inInitializerBlock;
        this.inStaticInitializerBlock = inStaticInitializerBlock;
        this.isEnum = isEnum;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof AnonymousClass) {
            // Two nodes with the same name are equal whatever their flags, so list.contains in
            // giveNameLocal tests only whether a name is taken.
            return ((AnonymousClass)obj).className.equals(className);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return className.hashCode();
    }

    /**
     * @return stuff besides name
     */
    public String toLongString()
    {
        return
            '"' + className + '"' +
            " <=> " +
            "inMethod: " + inMethod +
            ", isAnonymous: " + isAnonymous +
            ", isClass: " + isClass +
            ", inInitializerBlock: " + inInitializerBlock +
            ", inStaticInitializerBlock: " + inStaticInitializerBlock +
            ", isEnum: " + isEnum +
            ", methodString: \"" + methodStringModified + '\"' +
            " from line " + startLineNumber +
            ": \"" + startLineModified + '\"'
            ;
    }

    /**
     * @return including inner classes
     */
    public String toHierarchyString(String indent)
    {
        String result = toLongString();

        // Each child line starts with the caller's indent, and the child recurses with four more
        // spaces, so nesting depth shows as growing indentation.
        for (Iterator iter = inner.iterator(); iter.hasNext(); ) {
            AnonymousClass ac = (AnonymousClass)iter.next();

            result +=
                "\n" +
                indent + ac.toHierarchyString(indent + "    ");
        }

        return result;
    }

    @Override
    public String toString()
    {
        return '"' + className + '"' +
               " <=> " +
               '"' +
               " from line " + startLineNumber +
               ": \"" + startLineModified + '\"';
    }

    void giveName(List list,boolean qualifyNames)
    {
        // Starts at depth 0 with an empty prefix; the parser passes its java14 flag as
        // qualifyNames.
        giveNameV2(list,"",qualifyNames,0);
    }

    /**
     * Gives the inner classes their binary names and adds them to the list.
     */
    private void giveNameV2(List list,String prefix,boolean qualifyNames,int deep)
    {
        String localPrefix;
        // With qualifyNames, the prefix is fixed at depth 1 to the outermost named class and
        // handed down unchanged. Local classes at any depth under Foo are then numbered Foo$1,
        // Foo$2 and so on. Without it, each level uses its own already renamed name, so an
        // anonymous class inside Foo$1 becomes Foo$1$1.
        if (qualifyNames) {
            if (deep == 1) {
                prefix = className;
            }
            localPrefix = prefix;
        } else {
            localPrefix = className;
        }

        // sort
        List l = new ArrayList(inner);
        // Numbers are handed out in this sorted order. Classes in initializer blocks rank 0 and
        // get the lowest numbers, then member and field-level classes rank 1, then classes inside
        // methods rank 2. Collections.sort is stable, so equal ranks keep their parse order.
        Collections.sort(l,new Comparator() {
            private int ranking(AnonymousClass ac)
            {
                if (ac.inInitializerBlock || ac.inStaticInitializerBlock) {
                    return 0;
                }
                else
                if (ac.inMethod || ac.isAnonymous) {
                    if (ac.inMethod) {
                        return 2;
                    }
                    return 1;
                } else {
                    return 1;
                }
            }

            public int compare(Object obj1,Object obj2)
            {
                AnonymousClass ac1 = (AnonymousClass)obj1;
                AnonymousClass ac2 = (AnonymousClass)obj2;
                return ranking(ac1)-ranking(ac2);
            }

        });

        for (Iterator iter = l.iterator(); iter.hasNext(); ) {
            AnonymousClass ac = (AnonymousClass)iter.next();

            // Classes created in a method or by new get a number through giveNameLocal; the others
            // keep their declared name under the enclosing name.
            if (ac.inMethod || ac.isAnonymous) {
                // local class
                ac.giveNameLocal(list,localPrefix,qualifyNames);
            } else {
                // "regular" class -- use name of surrounding class as prefix
                if (className.length() > 0) {
                    // Inner in Foo becomes Foo$Inner; a direct child of the root keeps its simple
                    // name because the root's name is empty.
                    ac.className = this.className + "$" + ac.className;
                }
                list.add(ac);
            }

            // Recursion runs after this child is renamed, so its own children see the new name.
            ac.giveNameV2(list,prefix,qualifyNames,deep+1);
        }
    }

    private void giveNameLocal(List list,String prefix,boolean qualifyNames)
    {
        int number;
        String suffix;
        // Both branches start at 1; only the suffix differs. A local class Local under prefix Foo
        // gives Foo$1$Local when qualified and Foo$1Local when not, while an anonymous class gives
        // Foo$1 in both cases.
        if (qualifyNames) {
            number = 1;
            if (className.length() > 0) {
                suffix = "$" + className;
            } else {
                suffix = className;  // length == 0
            }
        } else {
            number = 1;
            suffix = className;
        }
        for (;;) {
            // If Foo$1 is already in the list, the loop tries Foo$2 and continues until it finds a
            // name no earlier node holds.
            className = prefix + "$" + number + suffix;
            if (list.contains(this)) {
                number++;
                // ok, go back and loop
            } else {
                break;
            }
        }
        list.add(this);
    }

    public boolean isTopLevel()
    {
        return isTopLevel;
    }

    public void setStartLineModified(String startLine)
    {
        this.startLineModified = startLine.trim();
        // The CRLF pair is replaced before single CR and LF, so a Windows line break yields one
        // marker instead of two.
        this.startLineModified = this.startLineModified.replaceAll("\r\n"," <newline> ");
        this.startLineModified = this.startLineModified.replaceAll("\n"," <newline> ");
        this.startLineModified = this.startLineModified.replaceAll("\r"," <newline> ");
    }

    public String getStartLineModified()
    {
        return startLineModified;
    }

    public void setMethodStringModified(String methodString)
    {
        this.methodStringModified = methodString.trim();
        this.methodStringModified = this.methodStringModified.replaceAll("\r\n"," <newline> ");
        this.methodStringModified = this.methodStringModified.replaceAll("\n"," <newline> ");
        this.methodStringModified = this.methodStringModified.replaceAll("\r"," <newline> ");
    }

    public String getMethodStringModified()
    {
        return methodStringModified;
    }

}
