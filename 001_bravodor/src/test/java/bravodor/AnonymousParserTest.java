/*
 * Checks the anonymous class parser against javac itself on one sample source. javac compiles the
 * sample into a temporary folder while a tree scanner records the binary name and start line of
 * every class declaration, and the parser's result must map the same names to the same lines. A
 * second check covers the older java14 naming on the same file, and a third shows that line
 * counting gives the same result with CRLF and LF endings. Names are compared without their
 * package, so "a.b.Outer$1" becomes "Outer$1".
 */
package bravodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.TreePathScanner;
import com.sun.source.util.Trees;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.lang.model.element.TypeElement;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnonymousParserTest
{
    /**
     * Resolved against the JVM's working folder (user.dir), so the relative path only works when
     * the tests run from the module folder.
     */
    static final String SAMPLE = new File("src/test/resources/sample/a/b/Outer.java").getAbsolutePath();

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /** Binary name without package, mapped to its start line: what the parser gives. */
    private static Map parse(String fileName, boolean java14)
    {
        // A TreeMap keeps the names sorted; two entries with the same name would collapse into
        // one, which the size checks of 13 would then catch.
        Map result = new TreeMap();
        // The flag is passed boxed; true selects the java14 naming that the second test checks.
        List list = AnonymousParser.findAllAnonymousClassesFromFile(fileName, Boolean.valueOf(java14));
        for (Iterator iter = list.iterator(); iter.hasNext(); )
        {
            AnonymousClass ac = (AnonymousClass)iter.next();
            result.put(ac.className, Integer.valueOf(ac.startLineNumber));
        }
        return result;
    }

    /** The same map as javac gives it: names of the class files it writes, lines of the declarations. */
    private Map compile(String fileName) throws Exception
    {
        final Map result = new TreeMap();
        File out = temporaryFolder.newFolder();
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // -d sends the class files to a fresh temporary folder, so the listing below sees only
        // this compile's output.
        final JavacTask task = (JavacTask)compiler.getTask(null, null, null, Arrays.asList("-d", out.getPath(), "-nowarn"), null,
            compiler.getStandardFileManager(null, null, null).getJavaFileObjects(fileName));
        final Trees trees = Trees.instance(task);
        for (final CompilationUnitTree unit : task.parse())
        {
            // analyze attributes the trees, which trees.getElement needs to resolve each ClassTree
            // to its TypeElement; the sample is a single file, so this runs once.
            task.analyze();
            // visitClass also fires for the bodies of anonymous classes, so they are recorded
            // along with named, local, inner and enum classes.
            new TreePathScanner<Void, Void>()
            {
                @Override
                public Void visitClass(ClassTree node, Void v)
                {
                    String binaryName = task.getElements().getBinaryName((TypeElement)trees.getElement(getCurrentPath())).toString();
                    long position = trees.getSourcePositions().getStartPosition(unit, node);
                    // After the package, binary names hold no dot, so cutting at the last dot
                    // turns "a.b.Outer$Inner$1" into "Outer$Inner$1"; the start offset becomes a
                    // line through the unit's line map.
                    result.put(binaryName.substring(binaryName.lastIndexOf('.') + 1), Integer.valueOf((int)unit.getLineMap().getLineNumber(position)));
                    return super.visitClass(node, v);
                }
            }.scan(unit, null);
        }
        // generate writes the class files; their names must equal the scanned keys, so the scanner
        // saw exactly the classes javac emits.
        task.generate();
        Set classFiles = new TreeSet();
        // Every class of the sample, Sibling included, is in package a.b, so all class files land
        // in a/b.
        String[] files = new File(out, "a/b").list();
        for (int i = 0; i < files.length; i++)
        {
            classFiles.add(files[i].replace(".class", ""));
        }
        assertEquals(classFiles, result.keySet());
        return result;
    }

    @Test
    public void namesAndLinesAreThoseOfJavac() throws Exception
    {
        Map javac = compile(SAMPLE);
        // 13 classes: Outer, its four anonymous classes, Local, Inner, Inner's anonymous class,
        // Deep, Color, After, Sibling and Sibling's anonymous class.
        assertEquals(13, javac.size());
        assertEquals(javac, parse(SAMPLE, false));

        List list = AnonymousParser.findAllAnonymousClassesFromFile(SAMPLE, Boolean.FALSE);
        AnonymousClass first = (AnonymousClass)list.get(1);
        assertEquals("\"Outer$1\" <=> \" from line 15: \"new Thread(new Runnable() {\"", first.toString());
        assertTrue(first.toLongString(), first.toLongString().contains("inStaticInitializerBlock: true"));
        AnonymousClass outer = (AnonymousClass)list.get(0);
        // Each nesting level adds the given indent once: Inner sits one step below Outer, Inner's
        // anonymous class two.
        String hierarchy = outer.toHierarchyString("    ");
        assertTrue(hierarchy, hierarchy.contains("\n    \"Outer$Inner\" <=> "));
        assertTrue(hierarchy, hierarchy.contains("\n        \"Outer$Inner$1\" <=> "));
    }

    @Test
    public void java14NamesNumberLocalClassesUnderTheOutermostClass()
    {
        Map names = parse(SAMPLE, true);
        // In this mode local classes are named under the outermost class with a number,
        // Outer$1$Local rather than javac's Outer$1Local, and Deep inside Inner also lands under
        // Outer.
        assertEquals(Integer.valueOf(32), names.get("Outer$1$Local"));
        assertEquals(Integer.valueOf(53), names.get("Outer$1$Deep"));
        assertEquals(Integer.valueOf(47), names.get("Outer$4"));
        assertEquals(13, names.size());
    }

    @Test
    public void windowsAndMixedLineBreaksGiveTheSameLines() throws Exception
    {
        // The copy keeps the name Outer.java, in its own temporary folder.
        File crlf = new File(temporaryFolder.newFolder(), "Outer.java");
        // Every line ends with <CR><LF> but the line comment before Sibling, which ends with <LF>.
        Files.write(crlf.toPath(), new String(Files.readAllBytes(new File(SAMPLE).toPath()), "UTF-8").replace("\n", "\r\n")
            .replace("line.\r\n", "line.\n").getBytes("UTF-8"));
        // Lines must match the LF original exactly, so a CRLF pair counts as one break and a lone
        // LF among CRLFs still counts as one.
        assertEquals(parse(SAMPLE, false), parse(crlf.getPath(), false));
    }
}
