/*
 * Java agent entry point that rewrites two AWT and Swing classes as they load. premain first
 * stores the agent jar's directory in jarPath, which the transformer requires, then registers the
 * transformer, appends the versioned boot-class-callback jar from that directory to the bootstrap
 * and system class loader searches, and has FenraDorAgentHelper install the callback object. The
 * transformer returns every class except java/awt/Component and javax/swing/JRootPane unchanged;
 * those two are rewritten with Javassist and cached under a Cache directory beside the jar, one
 * subdirectory per Java version. Errors are printed rather than thrown, so startup and class
 * loading go on.
 */
package fenrador.agent;

import arcommon.FileUtil;
import arcommon.ReflectionUtil;
import arcommon.Util;

import fenrador.FenraDorVersion;
import fenrador.modifier.FenraDorClassModifierUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.jar.JarFile;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.NotFoundException;

/**
The GUI Finder agent class.
*/

public class FenraDorAgent
{
    /**
     * When taken from the -javaagent argument it ends just before the jar name, e.g.
     * "/opt/tools/", and file names are appended to it directly.
     */
    private static String jarPath;
    private static String bootClassCallbackJarFileName;
    /**
     * Set on the first transformed target class so the cache version check runs once per JVM.
     */
    private static boolean versionChecked;
    
    public static void premain(
        String agentArgs, Instrumentation instrumentation)
    {
        System.out.println("GUI Finder Agent version " +
            FenraDorVersion.VERSION + " is running");
        try
        {
            jarPath = getJarPath(null, null);
            instrumentation.addTransformer(new ClassFileTransformer()
            {
                public byte[] transform(ClassLoader loader, String className,
                    Class<?> classBeingRedefined, ProtectionDomain domain,
                    byte[] classfileBuffer) throws IllegalClassFormatException
                {
                    return transformLocal(
                        loader, className, classBeingRedefined, domain,
                        classfileBuffer);
                }
            });
            
            // E.g. with VERSION 1.2.4 and jarPath "/opt/tools/" this is
            // "/opt/tools/gui-finder-boot-class-callback-1.2.4.jar".
            bootClassCallbackJarFileName =
                jarPath +
                "gui-finder-boot-class-callback-" +
                    FenraDorVersion.VERSION +
                ".jar";
            
            // The bootstrap search makes the jar's classes resolvable from classes the bootstrap
            // loader defines, such as java.awt.Component; a missing jar throws here, so
            // setCallback is skipped and the catch below prints the error.
            addToClassLoader(instrumentation, bootClassCallbackJarFileName,
                true, true);
            FenraDorAgentHelper.setCallback();
        }
        catch (Throwable e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Throws RuntimeException when the file is absent and wraps an IOException from opening it;
     * either flag may be false to skip that loader.
     */
    private static void addToClassLoader(
        Instrumentation instrumentation, String jarFileName,
        boolean toBootstrap, boolean toSystem)
    {
        try
        {
            File file = new File(jarFileName);
            if (!file.exists())
                throw new RuntimeException("The file \"" + file +
                    "\" doesn't exist");
            JarFile jarFile = new JarFile(file);
            if (toBootstrap)
                instrumentation.appendToBootstrapClassLoaderSearch(jarFile);
            if (toSystem)
                instrumentation.appendToSystemClassLoaderSearch(jarFile);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null className scans the given list, or the JVM's input arguments, for a -javaagent option
     * naming a gui-finder- jar and returns what precedes the jar name:
     * -javaagent:"/opt/tools/gui-finder-agent.jar" gives "/opt/tools/" once the leading quote is
     * dropped. Otherwise, or with no match, it uses this class's location: the jar file name with
     * every "gui-finder-" removed, or the class path when not loaded from a jar.
     */
    public static String getJarPath(String className, List<String> arguments)
    {
        if (className == null)
        {
            // Get the path from the javaagent argument.
            RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
            if (arguments == null)
                arguments = runtimeMXBean.getInputArguments();
            String javaagentPrefix = "-javaagent:";
            String jarNamePrefix = "gui-finder-";
            for (int i = 0; i < arguments.size(); i++)
            {
                String argument = arguments.get(i);
                if (argument.startsWith(javaagentPrefix) &&
                    argument.contains(jarNamePrefix))
                {
                    String s = argument.substring(javaagentPrefix.length());
                    int index = s.indexOf(jarNamePrefix);
                    if (index == -1)
                        throw new RuntimeException("index == -1");

                    // Strip off jar file name.
                    s = s.substring(0, index);
                    // If the path is surrounded by quotes they will be
                    // removed.
                    if (s.startsWith("\""))
                        s = s.substring(1);
                    
                    return s;
                }
            }
        }
        
        Class<?> c = FenraDorAgent.class;
        String path;
        if (ReflectionUtil.loadedFromJarFile(c))
        {
            path = ReflectionUtil.calculateJarFileName(c).
                replace("gui-finder-", "");
            System.out.println("FenraDorAgent: Jar location: " + path);
        }
        else
            path = ReflectionUtil.calculateClassPath(c);
        
        return path;
    }

    private static byte[] transformLocal(
        ClassLoader loader, String className, Class<?> classBeingRedefined,
        ProtectionDomain domain, byte[] classfileBuffer)
    {
        if (className == null)
            return classfileBuffer;
        
        // Only java.awt.Component and javax.swing.JRootPane are modified;
        // the modified classes are cached per Java version.
        try
        {
            if (!className.equals("java/awt/Component") &&
                !className.equals("javax/swing/JRootPane"))
                return classfileBuffer;
            
            if (jarPath == null)
                throw new RuntimeException("jarPath == null");
            
            // Names the version marker file at first; it is reassigned below to the cached class
            // file.
            String cachedClassPath =
                jarPath +
                "Cache" + File.separator +
                "Build by version.txt";
            boolean clearCache = false;
            String additionalMessage = "";
            if (!versionChecked)
            {
                // Set before the check so a failure inside it is not repeated for the second
                // target class.
                versionChecked = true;
                
                if (FileUtil.exists(cachedClassPath))
                {
                    String cachedVersion = FileUtil.readFirstLineInFile(
                        cachedClassPath);
                    // E.g. marker "1.2.3" against VERSION "1.2.4" prints " (1.2.3 != 1.2.4)" and
                    // deletes the cache; a missing marker also clears it, but only when the Cache
                    // directory exists.
                    if (!FenraDorVersion.VERSION.equals(cachedVersion))
                    {
                        clearCache = true;
                        additionalMessage = " (" + cachedVersion + " != " +
                            FenraDorVersion.VERSION + ")";
                    }
                }
                else
                    clearCache = true;

                if (clearCache &&
                    FileUtil.exists(
                        jarPath +
                        "Cache" + File.separator))
                {
                    System.out.println("GUI Finder Agent: GUI Finder" +
                        " version changed" +
                        additionalMessage + " => Clear cache");

                    FileUtil.deleteDirectoryTree(
                        jarPath +
                        "Cache" + File.separator,
                        true);
                }
            }
            
            // E.g. java/awt/Component maps to Cache/<Util.JAVA_VERSION>/java.awt.Component.class
            // under jarPath, so each Java version keeps its own rewritten bytes.
            cachedClassPath =
                jarPath +
                "Cache" + File.separator +
                Util.JAVA_VERSION + File.separator +
                className.replace('/', '.') + ".class";
            if (!FileUtil.exists(cachedClassPath))
            {
                // The marker is written only while a class is being built, with the current
                // VERSION, so later runs keep the cache until the version changes.
                if (!FileUtil.exists(
                    jarPath +
                    "Cache" + File.separator +
                    "Build by version.txt"))
                    FileUtil.writeFile(
                        jarPath +
                        "Cache" + File.separator +
                        "Build by version.txt",
                        FenraDorVersion.VERSION);
                
                System.out.println("GUI Finder Agent: Creating a modified" +
                    " version of the " + className + " class...");

                // ClassPool.getDefault returns one shared pool, so classes made here stay in it
                // until detached.
                ClassPool pool = ClassPool.getDefault();
                if (Util.getJavaVersion() >= 9)
                    hackToMakeJavaVersion9AndHigherWork(pool);
                
                ByteArrayInputStream byteArrayInputStream =
                    new ByteArrayInputStream(classfileBuffer);
                // Parses the bytes the JVM supplied, so the rewrite starts from this JVM's own
                // copy of the class.
                CtClass ctClass = pool.makeClass(byteArrayInputStream);
                byteArrayInputStream.close();
                
                if (className.equals("java/awt/Component"))
                    FenraDorClassModifierUtil.modifyComponentClass(ctClass);

                if (className.equals("javax/swing/JRootPane"))
                    FenraDorClassModifierUtil.modifyJRootPaneClass(ctClass);
                
                // The rewritten bytes are both cached and returned; detach then drops the CtClass
                // from the shared pool.
                classfileBuffer = ctClass.toBytecode();
                FileUtil.writeDataToFile(cachedClassPath, classfileBuffer,
                    false);
                ctClass.detach();
                System.out.println("...GUI Finder Agent: Class creation" +
                    " was successful.");
                return classfileBuffer;
            }
            // On a cache hit the stored bytes replace the JVM's without running Javassist.
            classfileBuffer = FileUtil.readDataFromFile(cachedClassPath);
        }
        catch (Throwable e)
        {
            // The bytes held in classfileBuffer at this point are returned, so class loading goes
            // on.
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return classfileBuffer;
    }
    
    /**
     * Runs only on Java 9 and later, before the real bytes are parsed: adds a new empty class
     * named java.awt.Component to the pool and appends the callback jar to the pool's class path.
     */
    private static void hackToMakeJavaVersion9AndHigherWork(ClassPool pool)
        throws NotFoundException
    {
        pool.makeClass("java.awt.Component");
        pool.appendClassPath(bootClassCallbackJarFileName);
    }
}
