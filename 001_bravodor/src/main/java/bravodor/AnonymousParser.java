/*
 * Builds a tree of AnonymousClass nodes under a nameless root by scanning a source file for the
 * keywords new, class, interface and enum, then names the tree and returns it as a list sorted by
 * name. findAllAnonymousClassesFromFile drives the scan at top level and hands each class,
 * interface or new to readCodeBlock. readCodeBlock reads the header, creates a node at the first
 * body brace, and recurses whenever it reaches a nested keyword. readEnum records an enum node and
 * leaves the enum body to its caller's scan. All readers share the JavaFile cursor and its brace
 * counter globalNumberOfCurlyBrackets, so each one must stop where its caller expects, which is
 * what the stepBack calls ensure.
 */
package bravodor;

import arcommon.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AnonymousParser
{
    /**
     * Each search text includes a trailing space, and readEnum uses ENUM.length() to step over the
     * keyword and that space.
     */
    static private final String NEW         = "new ";
    static private final String CLASS       = "class ";
    static private final String INTERFACE   = "interface ";
    static private final String ENUM        = "enum ";

    public static List findAllAnonymousClassesFromFile(String fileName)
    {
        return findAllAnonymousClassesFromFile(fileName,null);
    }

    /**
     * Finds all anonymous classes from a Java source file.
     *
     * @param fileName        Fully qualified name of the Java source file.
     * @param java14          If <code>null</code>, the running VM decides
     *                        the naming scheme. Otherwise <code>Boolean.TRUE</code>
     *                        selects the Java 1.4 naming scheme and
     *                        <code>Boolean.FALSE</code> the other one.
     * @return                Returns a <code>List</code> of <code>AnonymousClass</code>
     *                        objects sorted by class name.
     */
    public static List findAllAnonymousClassesFromFile(String fileName,Boolean java14)
    {
        boolean j14;
        if (java14 != null) {
            j14 = java14.booleanValue();
        } else {
            // A null argument means the running VM's Util.isJava_1_4 result picks the naming
            // scheme.
            j14 = Util.isJava_1_4();
        }

        return findAllAnonymousClassesFromFile(fileName,j14);
    }

    public static List findAllAnonymousClassesFromFile(String fileName,boolean java14)
    {
        JavaFile file = new JavaFile(fileName);
        // The root has every flag false and the name "", so giveName adds no prefix to the classes
        // declared at file level.
        AnonymousClass top = new AnonymousClass(false,false,false,false,false,false,false);
        top.className = ""; // the top level class does not have a name
        while (file.hasNext()) {
            // look ahead

            int newIndex         = file.indexOfNoMoveNonAlfaBefore(NEW);
            int classIndex       = file.indexOfNoMoveNonAlfaBefore(CLASS);
            int interfaceIndex   = file.indexOfNoMoveNonAlfaBefore(INTERFACE);
            int enumIndex        = file.indexOfNoMoveNonAlfaBefore(ENUM);
            // The scan ends when none of the four keywords is ahead of the cursor.
            if (newIndex == -1 && classIndex == -1 && interfaceIndex == -1 && enumIndex == -1) {
                break;
            }

            // find first keyword

            int min = Integer.MAX_VALUE;
            int whatEnum = -1;
            // The strict comparisons keep the earliest keyword; with new at 40 and class at 12,
            // class wins. On a tie, the earlier test (new, then class, then interface) is kept.
            if (newIndex != -1 && min > newIndex) {
                min = newIndex;
                whatEnum = 0;
            }
            if (classIndex != -1 && min > classIndex) {
                min = classIndex;
                whatEnum = 1;
            }
            if (interfaceIndex != -1 && min > interfaceIndex) {
                min = interfaceIndex;
                whatEnum = 2;
            }
            if (enumIndex != -1 && min > enumIndex) {
                min = enumIndex;
                whatEnum = 3;
            }

            // read keyword

            boolean isNew = false;
            boolean isClass = false;

            switch (whatEnum) {
                case 0: {
                    // indexOf moves the cursor to the keyword itself, which the code relies on:
                    // readEnum steps over the keyword character by character, and readCodeBlock
                    // takes position-1 as its start.
                    file.indexOf(NEW);
                    isNew = true;
                    break;
                }
                case 1: {
                    file.indexOf(CLASS);
                    isClass = true;
                    break;
                }
                case 2: {
                    file.indexOf(INTERFACE);
                    isClass = false;
                    break;
                }
                case 3: {
                    file.indexOf(ENUM);
                    // The enum is top level only at brace depth 0. continue skips the nextChar and
                    // readCodeBlock below, because readEnum has already consumed the keyword and
                    // the name.
                    readEnum(file,top,file.globalNumberOfCurlyBrackets==0);

                    continue;  // !!
                }
                default: {
                    // This cannot be reached, because the loop stops above when every index is -1.
                    file.throwHere("Unknown type");
                }
            }

            file.nextChar();
            // After nextChar consumes the first keyword letter, readCodeBlock begins one past it.
            // enter marks code deeper than one brace, and it is stored as the node's inMethod
            // flag.
            readCodeBlock(file,top,isNew,isClass,file.globalNumberOfCurlyBrackets>1,file.globalNumberOfCurlyBrackets==0,"");
        }

        List ret = new ArrayList();
        // Naming must run before sorting, because the sort compares the names giveName assigns.
        top.giveName(ret,java14);

        Collections.sort(ret,new Comparator() {
            public int compare(Object obj1,Object obj2) {
                AnonymousClass ac1 = (AnonymousClass)obj1;
                AnonymousClass ac2 = (AnonymousClass)obj2;
                // Plain string order puts Foo$10 before Foo$2.
                return ac1.className.compareTo(ac2.className);
            }
        });

        // every name must be unique
        HashSet anonymousClassesUnique = new HashSet();
        for (Iterator iter = ret.iterator(); iter.hasNext(); ) {
            AnonymousClass anonymousClass = (AnonymousClass)iter.next();
            if (anonymousClassesUnique.contains(anonymousClass.className)) {
                throw new RuntimeException("anonymousClassesUnique.contains(anonymousClass.className)");
            }
            anonymousClassesUnique.add(anonymousClass.className);
        }

        return ret;
    }

    /**
     * Reads one class, interface or new expression that starts one character before the cursor and
     * returns once that construct ends. Any node it creates is added to top, and nested constructs
     * are read recursively with that node as their parent. When it returns, the cursor is either
     * past the construct or stepped back onto the character that ended it, so the caller can
     * handle that character.
     */
    private static void readCodeBlock(JavaFile file,AnonymousClass top,boolean isNew,boolean isClass,boolean enter,boolean isTopLevel,String methodString)
    {
        String startLine = file.currentLine();

        // Depth at entry lets nested reads know whether they sit deeper than this block's body.
        // Entering at depth 1, the body opens to 2 and a method body to 3; since 1+1 < 3, classes
        // found there are marked as entered.
        int beginNumberOfCurlyBrackets = file.globalNumberOfCurlyBrackets;

        // set start string
        String startString;
        if (isNew) {
            // For new, the header runs up to the first '(' or '['; for new Runnable() { it is "new
            // Runnable". A new without either character throws.
            int index = file.indexOfNoMove("(");
            if (index == -1) {
                index = file.indexOfNoMove("[");
                if (index == -1) {
                    file.throwHere("index == -1");
                }
            }
            startString = file.content.substring(file.position-1,index);
        } else {
            // For class or interface, the header runs to the first '{', for example "class Foo
            // extends Bar ".
            startString = file.content.substring(file.position-1,file.indexOfNoMove("{"));
        }

        int startLineNumber = file.lineNumber;

        // read class name or (actually) interface name(?)

        String className = "";

        // 0: keyword, 1: dividers after keyword, 2: name, 3: name read
        int state = 0;

        boolean isArray = false;

        for (;;) {
            char c = file.nextChar();
            // .class -> "." "class"
            // . -> divider

            boolean divider =
                c == ' ' ||     //
                c == '{' ||     //
                c == '<' ||     //
                c == '>' ||     //
                c == '.' ||     //
                c == ',' ||     //
                //warning: ; must not be here
                c == '\n' ||    //
                c == '\r' ||    //
                c == '\t' ||    //
                c == '?';       //// "<? extends JComponent>"

            // For new, the state never changes; the loop only skips name characters until it meets
            // '(' or '['.
            if (divider && !isNew && state < 3 && state != 1) {
                if (++state == 3 && c == '{') {
                    file.stepBack();
                }
            }

            if (!divider && state == 1) {
                state++;
            }

            if (state == 2) {
                className += c;
            }

            if (state == 3 && !isNew) {
                int length = className.length();
                className = className.trim();
                if (length != className.length()) {
                    System.out.println("l != className.length(): " + length + " " + className.length() + " " + className);
                }
                if (className.length() == 0) {
                    throw new RuntimeException("Internal error: className.length() == 0");
                }
                break;
            }

            if (Character.isJavaIdentifierPart(c) ||
                c == ' ' ||     //
                c == '<' ||     //
                c == '>' ||     //
                c == '.' ||    //
                c == ',' ||    //
                c == '\n' ||    //
                c == '\r' ||    //
                c == '\t' ||    //
                c == '?') {

                continue;  // ! ----->

            }

            // For new int[3] at an entered depth, nothing is recorded. Otherwise the code becomes
            // an array read: the body loop below then walks its braces without creating a node.
            if (c == '[' && isNew) {
                // this is an array
                if (enter) {
                    return;  // !!
                }
                isArray = true;
                isNew = false;
            } else
            if (c != '(') {
                file.throwHere("c != '(' " + c);
            }
            break;
        }

        // -------------------

        boolean checkKeyword                = true;

        int newIndex                        = -1;
        int classIndex                      = -1;
        int interfaceIndex                  = -1;
        int enumIndex                       = -1;

        // methodString
        String methodStringSingle = methodString;

        // '(' has already been scanned for "new"
        int numberOfParentheses             = isNew ? 1 : 0;
        int numberOfCurlyBrackets           = 0;
        // While firstTime holds, ',' and '.' do not end the read, so headers such as "implements
        // A, B" survive until the first '(' or '{'.
        boolean firstTime                   = !isNew;

        AnonymousClass result = null;

        while (file.hasNext()) {
            // Keyword positions are recomputed only after a nested read has moved the cursor, not
            // on every character.
            if (checkKeyword) {
                checkKeyword = false;
                newIndex         = file.indexOfNoMoveNonAlfaBefore(NEW);
                classIndex       = file.indexOfNoMoveNonAlfaBefore(CLASS);
                interfaceIndex   = file.indexOfNoMoveNonAlfaBefore(INTERFACE);
                enumIndex        = file.indexOfNoMoveNonAlfaBefore(ENUM);
            }

            char c = file.nextChar();

            // -----------------------------------------------------
            boolean insideEnum = file.position > enumIndex && enumIndex != -1;

            if (insideEnum) {
                readEnum(file,result != null ? result : top,false);
                checkKeyword = true;
                continue;
            }
            // -----------------------------------------------------

            boolean insideNew       = file.position > newIndex && newIndex != -1;
            boolean insideClass     = file.position > classIndex && classIndex != -1;
            boolean insideInterface = file.position > interfaceIndex && interfaceIndex != -1;

            // -----------------------------------------------------

            if (!insideNew && !insideClass && !insideInterface) {

                switch (c) {
                    case '(': {
                        numberOfParentheses++;
                        firstTime = false;
                        continue;
                    }

                    case ')': {
                        // An unmatched ')' at depth 0 closes an argument list around this
                        // expression, as in foo(new Bar()). It is stepped back so the caller's
                        // parenthesis count stays right.
                        if (numberOfParentheses == 0 && numberOfCurlyBrackets == 0) {
                            file.stepBack();
                            return;
                        }

                        if (numberOfParentheses == 0) {
                            file.throwHere("numberOfParentheses == 0");  // !!
                        }

                        numberOfParentheses--;
                        continue;
                    }

                    case ',': {
                        // At depth 0, ',' ends an argument, and '.' ends a chain such as new
                        // Bar().run() where no body follows.
                        if (numberOfParentheses == 0 && numberOfCurlyBrackets == 0 && !firstTime) {
                            return;
                        }
                        continue;
                    }

                    case '.': {
                        if (numberOfParentheses == 0 && numberOfCurlyBrackets == 0 && !firstTime) {
                            return;
                        }
                        continue;
                    }

                    case ':': {
                        // At depth 0, ':' ends an operand of a conditional such as x ? new A() :
                        // new B().
                        if (numberOfParentheses == 0 && numberOfCurlyBrackets == 0) {
                            // the "?:" we are looking for
                            return;
                        }
                        continue;
                    }

                    case ';': {
                        if (numberOfParentheses == 0 && numberOfCurlyBrackets == 0) {
                            return;
                        }
                        continue;
                    }

                    case '[': {
                        // In a class body, '[' starts an array field initializer only if an '='
                        // comes before the next '(' and the next ';'. int[] v = {1,2}; qualifies,
                        // but int[] f(); does not. It is then read as an array, so its braces do
                        // not create a node.
                        if (numberOfParentheses == 0 && numberOfCurlyBrackets == 1) {
                            // array field initialized in the class body
                            int parenthesisIndex = file.indexOfNoMove("(");
                            int assignIndex = file.indexOfNoMove("=");
                            int semicolonIndex = file.indexOfNoMove(";");
                            if (assignIndex == -1 ||
                                (parenthesisIndex != -1 && assignIndex > parenthesisIndex) ||
                                (semicolonIndex != -1 && assignIndex > semicolonIndex)) {
                                continue;
                            }
                            file.stepBack();
                            readCodeBlock(file,result,true,false,enter,false,methodStringSingle);
                            checkKeyword = true;
                        }
                        continue;
                    }

                    case '{': {
                        if (numberOfCurlyBrackets == 1) {
                            // At body depth, the text of the member about to open is captured.
                            // Nested classes report it as their methodString, and initializer
                            // blocks are detected from it.
                            methodStringSingle = file.methodString(file.globalNumberOfCurlyBrackets);
                        }

                        firstTime = false;

                        // Only the first body brace creates the node; braces of arrays and of
                        // argument lists are skipped.
                        if (numberOfParentheses == 0 && result == null && !isArray) {
                            // the first '{' of the class body
                            // so add a new object that hold name of anonymous class and location etc.
                            boolean isInitializerBlock = methodStringSingle.equals("{");
                            boolean isStaticBlock = false;
                            if (!isInitializerBlock && methodStringSingle.startsWith("static")) {
                                // "static {" reduces to "{" once "static" is removed and the text
                                // is trimmed, which marks a static initializer. Any other text
                                // starting with static does not.
                                isStaticBlock = methodStringSingle.replaceAll("static","").trim().equals("{");
                            }

                            result = new AnonymousClass(isTopLevel,enter,isNew,isClass,isInitializerBlock,isStaticBlock,false);
                            result.fileName = file.fileName;  // !!
                            if (isNew) {
                                // Classes created by new get the empty name, and giveNameLocal
                                // numbers them later.
                                result.className = "";
                            } else {
                                result.className = className;
                            }
                            result.startString = startString;  // !!
                            result.startLineNumber = startLineNumber;   // !!
                            result.setStartLineModified(startLine);  // setup final part
                            result.setMethodStringModified(methodStringSingle);  // setup final part

                            // The node joins the parent passed in as top, so nesting follows the
                            // recursion.
                            top.inner.add(result);
                        }

                        numberOfCurlyBrackets++;

                        continue;
                    }

                    case '}': {
                        if (numberOfCurlyBrackets == 2) {
                            // Closing a member at depth 2 clears the captured text so later
                            // members do not inherit it.
                            methodStringSingle = "";
                        }

                        if (numberOfCurlyBrackets == 0) {
                            // A '}' that belongs to an enclosing block ends this read and is left
                            // for the caller to count.
                            file.stepBack();
                            return;
                        }

                        numberOfCurlyBrackets--;
                        // The body's closing brace at parenthesis depth 0 ends the class; for new
                        // inside arguments, the remaining ')' is handled by the caller.
                        if (numberOfParentheses == 0 && numberOfCurlyBrackets == 0) {
                            return;
                        }

                        continue;
                    }

                    default: {
                        continue;
                    }
                }

            }

            // Nested constructs attach to this block's node, or to top before the body has opened.
            // They are marked as entered when the brace depth has grown by more than one since
            // entry, or when this block is itself entered and has no node yet; nothing inside an
            // array is marked.
            readCodeBlock(file,result != null ? result : top,insideNew,insideClass,!isArray && (beginNumberOfCurlyBrackets+1 < file.globalNumberOfCurlyBrackets || (result == null && enter)),false,methodStringSingle);
            checkKeyword = true;
        }
    }

    /**
     * Records an enum as a leaf node and leaves its body to the caller's scan, so classes declared
     * inside the enum are added to the caller's node, not to the enum.
     */
    private static void readEnum(JavaFile file,AnonymousClass parent,boolean isTopLevel)
    {
        // skip keyword
        char c = ' ';
        // The cursor starts on the e of the keyword, so five nextChar calls consume the keyword
        // and its trailing space.
        for (int i = 0; i < ENUM.length(); i++) {
            c = file.nextChar();
        }

        // skip spaces
        while (file.hasNext() && !Character.isJavaIdentifierPart(c)) {
            c = file.nextChar();
        }

        // find name
        String className = "";
        // The name ends at the first non-identifier character, which is stepped back so that a '{'
        // right after the name is counted by the caller's scan.
        while (file.hasNext() && Character.isJavaIdentifierPart(c)) {
            className += c;
            c = file.nextChar();
        }
        file.stepBack();

        // -----------------------------

        AnonymousClass result = new AnonymousClass(isTopLevel,false,false,false,false,false,true);
        result.fileName = file.fileName;        // !!
        result.className = className;           // !!

        result.startString = file.currentLine();
        result.startLineNumber = file.lineNumber;   // !!

        result.setStartLineModified(file.currentLine());  // setup final part

        parent.inner.add(result);
    }

}
