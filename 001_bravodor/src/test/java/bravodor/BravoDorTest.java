/*
 * Drives the whole class lookup from a project folder whose .project and .classpath files declare
 * two linked source folders. One link is a plain location pointing at the sample sources; the
 * other is a file URI pointing at a folder the test fills. An extra source path is also set
 * through a system property. The first test resolves classes through each of these routes, and the
 * second checks that the listed failures end in a BravoDorException with a telling message. The
 * project is written once and shared by both tests.
 */
package bravodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BravoDorTest
{
    @ClassRule
    public static TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * An Eclipse project whose source folders are a link to the sample sources and a second link,
     * given as a file URI, to a folder the test writes.
     */
    private static String project;

    @BeforeClass
    public static void writeProject() throws Exception
    {
        // The extra source path holds c/Other.java, which is in none of the project's source
        // folders.
        System.setProperty("BravoDor.extraSourcePath1", new File("src/test/resources/extra").getAbsolutePath());
        File folder = temporaryFolder.newFolder("project");
        project = folder.getPath();
        // Creates second/d; its parent, second, is the linked folder, so Second.java is found as
        // package d.
        File second = temporaryFolder.newFolder("second", "d");
        // In this text, Second's anonymous Object opens on the fourth line, which is why
        // Second.java:4 is expected.
        write(new File(second, "Second.java"), "package d;\n\nclass Second {\n\tObject o = new Object() {\n\t};\n}\n");
        write(new File(folder, ".project"),
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>\n\t<name>sample</name>\n\t<linkedResources>\n\t\t<link>\n"
            + "\t\t\t<name>linked</name>\n\t\t\t<type>2</type>\n\t\t\t<location>" + new File("src/test/resources/sample").getAbsolutePath() + "</location>\n"
            + "\t\t</link>\n\t\t<link>\n\t\t\t<name>second</name>\n\t\t\t<type>2</type>\n\t\t\t<locationURI>" + second.getParentFile().toURI()
            + "</locationURI>\n\t\t</link>\n\t</linkedResources>\n</projectDescription>\n");
        // The /OtherProject entry and the container entry are not folders of this project; the
        // lookups below still succeed with them present.
        write(new File(folder, ".classpath"),
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>\n\t<classpathentry kind=\"src\" path=\"linked\"/>\n\t<classpathentry kind=\"src\" path=\"second\"/>\n"
            + "\t<classpathentry kind=\"src\" path=\"/OtherProject\"/>\n\t<classpathentry kind=\"con\" path=\"org.eclipse.jdt.launching.JRE_CONTAINER\"/>\n</classpath>\n");
    }

    private static void write(File file, String text) throws Exception
    {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void findsTheDeclarationThroughTheProjectAndTheExtraSourcePath()
    {
        AnonymousClass ac = BravoDor.findAnonymousClass(project, "a.b.Outer$3");
        assertEquals("Outer$3", ac.className);
        assertEquals(26, ac.startLineNumber);
        assertEquals(new File("src/test/resources/sample/a/b/Outer.java").getAbsolutePath(), ac.fileName);
        assertEquals("at a.b.Outer(Outer.java:26)", ac.atString);
        assertEquals("at d.Second(Second.java:4)", BravoDor.findAnonymousClass(project, "d.Second$1").atString);

        List all = BravoDor.findAllAnonymousClasses(project, "c.Other$1");
        assertEquals(2, all.size());
        assertEquals("at c.Other(Other.java:5)", ((AnonymousClass)all.get(1)).atString);
    }

    private static void assertFails(String projectPath, String className, String message)
    {
        try
        {
            // fail sits inside the try, but its AssertionError is not a BravoDorException, so a
            // lookup that succeeds still fails the test.
            BravoDor.findAnonymousClass(projectPath, className);
            fail(className);
        }
        catch (BravoDorException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void missingProjectFilesAndUnknownClassesEndInBravoDorException() throws Exception
    {
        // The module folder, the working folder of the tests, has no .project.
        assertFails(null, "a.b.Outer$1", "\".project\" file was not found");
        // A .project with no classpath file beside it, to reach the next check.
        File noClassPath = temporaryFolder.newFolder("noClassPath");
        write(new File(noClassPath, ".project"), "<projectDescription>\n</projectDescription>\n");
        assertFails(noClassPath.getPath(), "a.b.Outer$1", "\".classpath\" file was not found");
        // The file is found, but it has no anonymous class 99.
        assertFails(project, "a.b.Outer$99", "Class \"a.b.Outer$99\" not found");
        // No source folder holds a/b/Missing.java.
        assertFails(project, "a.b.Missing$1", "not found in paths");
        // A top-level class name is refused with its own message.
        assertFails(project, "a.b.Outer", "is not anonymous");
    }
}
