package fenrador.modifier;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtField;
import javassist.NotFoundException;

public class FenraDorClassModifierUtil {
    
    // Hooks java.awt.Component: initializes the callback on class load and records
    // the creation stack trace of every component instance.
    public static void modifyComponentClass(CtClass cc) throws CannotCompileException, NotFoundException {
        cc.getClassInitializer().insertAfter(
                "{" +
                        "    fenrador.agent.callback.FenraDorBootClassCallback.callback.init();" +
                        "}");
        // The field must be added before the constructor code below is compiled, because that code
        // assigns createStack.
        cc.addField(CtField.make("public String createStack;", cc));

        // Only the no-argument constructor is hooked, and insertAfter code runs only when it
        // returns normally, so a throwing constructor records no stack.
        cc.getConstructor("()V").insertAfter(
                "{" +
                        "    fenrador.agent.callback.FenraDorBootClassCallback.callback.addMouseListener(this);" +
                        "    createStack = fenrador.agent.callback.FenraDorBootClassCallback.callback.calculateStackTraceString();" +
                        "}");
    }

    // Removes the mouse listener from a component once it is set as a glass pane.
    public static void modifyJRootPaneClass(CtClass cc) throws NotFoundException, CannotCompileException {
        // $1 is the component passed in as the new glass pane.
        cc.getMethod("setGlassPane", "(Ljava/awt/Component;)V").insertAfter(
                "{" +
                        "    fenrador.agent.callback.FenraDorBootClassCallback.callback.removeMouseListener($1);" +
                        "}");
    }
}
