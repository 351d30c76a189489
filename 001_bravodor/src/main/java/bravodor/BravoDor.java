package bravodor;

import abtupdatechecker.AbstractUpdateHandler;
import abtupdatechecker.AbtUpdateChecker;

import arcommon.FileUtil;
import arcommon.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds all anonymous classes in Java source code.
 */
public class BravoDor
{
    /**
     * Only the first initialize call has any effect, so its isMain argument alone decides whether
     * the update check starts.
     */
    private static boolean hasBeenInitialized;

    public static List extraSourcePaths;

    public static void initialize(boolean isMain)
    {
        if (hasBeenInitialized) {
            return;
        }
        hasBeenInitialized = true;

        // Reads BravoDor.extraSourcePath1, 2, ... and stops at the first missing or blank
        // key, so with keys 1 and 3 set only path 1 is used. A path that doesn't exist only prints
        // a warning and is still kept.
        extraSourcePaths = new ArrayList();
        for (int i = 1; true; i++) {
            String key = "BravoDor.extraSourcePath" + i;
            String sourcePath = System.getProperty(key);
            if (sourcePath != null && sourcePath.trim().length() > 0) {
                if (!FileUtil.exists(sourcePath)) {
                    System.out.println("Anonymous Finder: WARNING: Extra source path \"" + sourcePath + " doesn't exist (Key: " + key + ")");
                }
                extraSourcePaths.add(sourcePath);
            } else {
                break;
            }
        }

        if (isMain) {
            AbtUpdateChecker.checkForUpdatesInTUIApplicationInTheBackground("Anonymous Finder",BravoDorVersion.VERSION,AbstractUpdateHandler.ApplicationState.NOT_INSTALLABLE,true);
        }
    }

    /**
     * Finds all anonymous classes for a specific class. This method
     * searches the current class path to locate the source for the
     * specified class. After the source has been found,
     * {@link AnonymousParser#findAllAnonymousClassesFromFile(String,Boolean)}
     * is called.
     *
     * @param className     Class name (fully qualified) to find anonymous
     *                      classes for.
     * @return  Returns a <code>List</code> of <code>AnonymousClass</code>
     *          objects.
     */
    public static List findAllAnonymousClasses(String className)
    {
        // Uses the current class path.
        return findAllAnonymousClasses(null,className);
    }

    /**
     * Finds all anonymous classes for a specific class. This method
     * searches the specified class path to locate the source for the
     * specified class. After the source has been found,
     * {@link AnonymousParser#findAllAnonymousClassesFromFile(String,Boolean)}
     * is called.
     *
     * @param classPath     Class path to use. If this is <code>null</code>,
     *                      the current class path is used.
     * @param className     Class name (fully qualified) to find anonymous
     *                      classes for.
     * @return  Returns a <code>List</code> of <code>AnonymousClass</code>
     *          objects.
     */
    public static List findAllAnonymousClasses(String classPath,String className)
    {
        // By default the running VM picks the naming scheme and extra source paths are allowed.
        return findAllAnonymousClasses(classPath,className,null,true);
    }

    /**
     * Finds all anonymous classes for a specific class.  This method
     * searches the specified class path to locate the source for the
     * specified class. After the source has been found,
     * {@link AnonymousParser#findAllAnonymousClassesFromFile(String,Boolean)}
     * is called.
     *
     * @param classPath     Class path to use. If this is <code>null</code>,
     *                      the current class path is used.
     * @param className     Class name (fully qualified) to find anonymous
     *                      classes for.
     * @param java14        If <code>null</code>, the running VM decides
     *                      the naming scheme. Otherwise <code>Boolean.TRUE</code>
     *                      selects the Java 1.4 naming scheme and
     *                      <code>Boolean.FALSE</code> the other one.
     * @param allowExtraSourcePaths
     *                      Is the user allowed to use extra source paths?
     * @return  Returns a <code>List</code> of <code>AnonymousClass</code>
     *          objects, or <code>null</code> if the source or class
     *          can't be found.
     */
    public static List findAllAnonymousClasses(String classPath,String className,Boolean java14,boolean allowExtraSourcePaths)
    {
        // Always passes true, so the update check starts on the first search unless initialize
        // already ran with false.
        initialize(true);

        // output, if not null
        String fileName = AnonymousUtil.findSourceFile(classPath,className,allowExtraSourcePaths);
        // Without a source file there is nothing to parse.
        if (fileName == null) {
            return null;
        }

        // -----------------------

        // output, if not null
        String outerClassName = AnonymousUtil.findClass(className);
        // The outer class name is needed for atString below. Without it the result is null even
        // though the source was found.
        if (outerClassName == null) {
            return null;
        }

        // -----------------------

        List result = AnonymousParser.findAllAnonymousClassesFromFile(fileName,java14);
        // Every class gets a readable location built from the same outer class name and file plus
        // its own start line.
        for (Iterator iter = result.iterator(); iter.hasNext(); ) {
            AnonymousClass ac = (AnonymousClass)iter.next();
            ac.atString = Util.sourceClassLocationToString(outerClassName,fileName,ac.startLineNumber);
        }
        return result;
    }

    /**
     * Finds the class whose name equals the part of <code>className</code>
     * after the last dot among all classes of the source file.
     *
     * @param className     Class name (fully qualified) to find the
     *                      anonymous class for.
     * @return  Returns an <code>AnonymousClass</code> object
     *          describing the anonymous class.
     */
    public static AnonymousClass findAnonymousClass(String className)
    {
        return findAnonymousClass(null,className);
    }

    /**
     * Finds the class whose name equals the part of <code>className</code>
     * after the last dot among all classes of the source file.
     *
     * @param classPath     Class path to use. If this is <code>null</code>,
     *                      the current class path is used.
     * @param className     Class name (fully qualified) to find the
     *                      anonymous class for.
     * @return  Returns an <code>AnonymousClass</code> object
     *          describing the anonymous class.
     */
    public static AnonymousClass findAnonymousClass(String classPath,String className)
    {
        return findAnonymousClass(classPath,className,null,true);
    }

    /**
     * Finds the class whose name equals the part of <code>className</code>
     * after the last dot among all classes of the source file.
     *
     * @param classPath     Class path to use. If this is <code>null</code>,
     *                      the current class path is used.
     * @param className     Class name (fully qualified) to find the
     *                      anonymous class for.
     * @param java14        If <code>null</code>, the running VM decides
     *                      the naming scheme. Otherwise <code>Boolean.TRUE</code>
     *                      selects the Java 1.4 naming scheme and
     *                      <code>Boolean.FALSE</code> the other one.
     * @param allowExtraSourcePaths
     *                      Is the user allowed to use extra source paths?
     * @return  Returns an <code>AnonymousClass</code> object
     *          describing the anonymous class, or <code>null</code> if
     *          the source or class can't be found.
     * @throws BravoDorException if no class has the requested name.
     */
    public static AnonymousClass findAnonymousClass(String classPath,String className,Boolean java14,boolean allowExtraSourcePaths)
    {
        // A null from the search is passed on; a found file lacking the name throws instead.
        List l = findAllAnonymousClasses(classPath,className,java14,allowExtraSourcePaths);
        if (l == null) {
            return null;
        }

        // Without a dot, lastIndexOf gives -1 and the whole name is kept. "a.b.Outer$1" is matched
        // exactly as "Outer$1" against the names from giveName.
        int dot = className.lastIndexOf('.');
        String cn = className.substring(dot+1);

        for (Iterator j = l.iterator(); j.hasNext(); ) {
            AnonymousClass ac = (AnonymousClass)j.next();
            if (ac.className.equals(cn)) {
                return ac;
            }
        }

        // didn't find name
        throw new BravoDorException("Class \"" + className + "\" not found");
    }

}
