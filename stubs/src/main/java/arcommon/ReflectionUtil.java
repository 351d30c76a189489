/*
 * Stand-in for the maker's arcommon.ReflectionUtil, which no registry serves: the reflection
 * helpers that GUI Finder calls, written from those callers. Private JDK fields are reached on
 * Java 9 and later by opening their package to this class's module at run time, so no --add-opens
 * is needed on the command line.
 */
package arcommon;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

public class ReflectionUtil
{
    /**
     * Reads a field declared in the object's class or one of its superclasses.
     */
    public static Object getFieldValue(Object object, String fieldName)
    {
        for (Class c = object.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                c.getDeclaredField(fieldName);
                return getFieldValue(object, c, fieldName);
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
        }
        throw new RuntimeException("Field \"" + fieldName + "\" not found in " + object.getClass().getName());
    }

    public static Object getFieldValue(Object object, Class declaringClass, String fieldName)
    {
        try
        {
            return accessibleField(declaringClass, fieldName).get(object);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static void setFieldValue(Object object, Class declaringClass, String fieldName, Object value)
    {
        try
        {
            accessibleField(declaringClass, fieldName).set(object, value);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    private static Field accessibleField(Class declaringClass, String fieldName)
    {
        try
        {
            Field field = declaringClass.getDeclaredField(fieldName);
            openPackageForModuleAccess(declaringClass, ReflectionUtil.class);
            field.setAccessible(true);
            return field;
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Invokes a method declared in the object's class or one of its superclasses.
     */
    public static Object invokeMethod(Object object, String methodName, Class[] parameterTypes, Object[] arguments)
    {
        for (Class c = object.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Method method = c.getDeclaredMethod(methodName, parameterTypes);
                openPackageForModuleAccess(c, ReflectionUtil.class);
                method.setAccessible(true);
                return method.invoke(object, arguments);
            }
            catch (NoSuchMethodException e)
            {
                // look in the superclass
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("Method \"" + methodName + "\" not found in " + object.getClass().getName());
    }

    private static URL classFileLocation(Class c)
    {
        return c.getResource("/" + c.getName().replace('.', '/') + ".class");
    }

    public static boolean loadedFromJarFile(Class c)
    {
        return classFileLocation(c).getProtocol().equals("jar");
    }

    /**
     * @return the folder of the jar file the class was loaded from, ending in a separator
     */
    public static String calculateJarFileName(Class c)
    {
        String url = classFileLocation(c).getPath();
        String jarFile = url.substring("file:".length(), url.indexOf("!/"));
        return new File(jarFile).getAbsoluteFile().getParent() + File.separator;
    }

    /**
     * @return the class path folder the class was loaded from, ending in a separator
     */
    public static String calculateClassPath(Class c)
    {
        String path = classFileLocation(c).getPath();
        path = path.substring(0, path.length() - (c.getName() + ".class").length());
        return new File(path).getAbsolutePath() + File.separator;
    }

    /**
     * Opens the package of targetClass to the module of accessorClass, so that the accessor may
     * make private members of that package accessible. Module.implAddOpens is reached through the
     * JDK's internal lookup, which sun.misc.Unsafe (module jdk.unsupported) hands out.
     */
    public static void openPackageForModuleAccess(Class targetClass, Class accessorClass)
    {
        Module targetModule = targetClass.getModule();
        Module accessorModule = accessorClass.getModule();
        String packageName = targetClass.getPackageName();
        if (targetModule.isOpen(packageName, accessorModule))
        {
            return;
        }
        try
        {
            Class unsafeClass = Class.forName("sun.misc.Unsafe");
            Field unsafeField = unsafeClass.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            Field lookupField = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            Object base = unsafeClass.getMethod("staticFieldBase", Field.class).invoke(unsafe, lookupField);
            Object offset = unsafeClass.getMethod("staticFieldOffset", Field.class).invoke(unsafe, lookupField);
            MethodHandles.Lookup lookup = (MethodHandles.Lookup)unsafeClass.getMethod("getObject", Object.class, long.class).invoke(unsafe, base, offset);
            MethodHandle implAddOpens = lookup.findVirtual(Module.class, "implAddOpens", MethodType.methodType(void.class, String.class, Module.class));
            implAddOpens.invoke(targetModule, packageName, accessorModule);
        }
        catch (Throwable e)
        {
            throw new RuntimeException("Can't open " + packageName + " to " + accessorModule, e);
        }
    }
}
