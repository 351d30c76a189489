package bravotia;

import abtupdatechecker.AbstractUpdateHandler;
import abtupdatechecker.AbtUpdateChecker;

import arcommon.exception.ExceptionUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class manages the common settings for the Finder applications. 
 */
public class CommonSettings {
   
   /**
    * Constant for internal classes
    */
   private static final String ABT_UPDATE_CHECKER_PACKAGE = "abtupdatechecker.";

   /** Whether or not the computation of the links is enabled. */
   private boolean enabled;
   /** Whether only the first line of the call stack is used. */
   private boolean firstLineOnly;
   /**
    * Whether the process event dispatch frames are cut off from a generated stack trace. This is
    * only honoured while firstLineOnly is false.
    */
   private boolean noProcessEventStack;

   /** The classes to exclude from the call stack generation. */
   private ArrayList excludeClassList = new ArrayList();
   
   
   /** The process event stack method names to ignore. */
   private ArrayList processEventStack = new ArrayList();
   
   
   /** The classes listening for changes. */
   private ArrayList listeners = new ArrayList();
   
   /**
    * Constructs the settings object.
    */
   public CommonSettings(String applicationName, String applicationVersion){
      // set default exclude classes for call statck generation
      addDefaultExcludeClassPrefix();
      
      // Set the process event stack ignore list
      processEventStack.add("java.awt.AWTEventMulticaster.mouseClicked");
      // Entries are matched as prefixes of "class.method", so one entry also covers every method
      // whose name extends it.
      processEventStack.add("java.awt.AWTEventMulticaster.mouseDragged");
      processEventStack.add("java.awt.AWTEventMulticaster.mouseEntered");
      processEventStack.add("java.awt.AWTEventMulticaster.mouseExited");
      processEventStack.add("java.awt.AWTEventMulticaster.mouseMoved");
      processEventStack.add("java.awt.AWTEventMulticaster.mousePressed");
      processEventStack.add("java.awt.AWTEventMulticaster.mouseReleased");
      processEventStack.add("java.awt.AWTEventMulticaster.mouseWheelMoved");
      processEventStack.add("java.awt.Component.processEvent");
      processEventStack.add("java.awt.event.InvocationEvent.dispatch");
      processEventStack.add("javax.swing.AbstractButton.fireActionPerformed");
      processEventStack.add("javax.swing.JComponent.processKeyBinding");
      processEventStack.add("javax.swing.SwingUtilities.notifyAction");
      processEventStack.add("java.awt.Component.dispatchEvent");
      processEventStack.add("java.awt.Component.dispatchEventImpl");
      processEventStack.add("java.awt.Container.dispatchEventImpl");
      processEventStack.add("java.awt.DefaultKeyboardFocusManager.dispatchEvent");
      processEventStack.add("java.awt.DefaultKeyboardFocusManager.typeAheadAssertions");
      processEventStack.add("java.awt.EventDispatchThread.pumpEvents");
      processEventStack.add("java.awt.EventDispatchThread.pumpEventsForFilter");
      processEventStack.add("java.awt.EventDispatchThread.pumpEventsForHierarchy");
      processEventStack.add("java.awt.EventDispatchThread.pumpOneEventForFilters");
      processEventStack.add("java.awt.EventDispatchThread.run");
      processEventStack.add("java.awt.EventQueue$4.run");
      processEventStack.add("java.awt.EventQueue$5.run");
      processEventStack.add("java.awt.EventQueue.dispatchEvent");
      processEventStack.add("java.awt.EventQueue.dispatchEventImpl");
      processEventStack.add("java.awt.KeyboardFocusManager.redispatchEvent");
      processEventStack.add("java.awt.SequencedEvent.dispatch");
      processEventStack.add("java.awt.Window.dispatchEventImpl");
      processEventStack.add("java.awt.Window.processEvent");
      processEventStack.add("java.awt.Window.processWindowFocusEvent");
      processEventStack.add("java.security.AccessController.doPrivileged");
      processEventStack.add("java.security.ProtectionDomain$JavaSecurityAccessImpl.doIntersectionPrivilege");
      
      // Initiate update checker mechanism.
      AbtUpdateChecker.checkForUpdatesInTUIApplicationInTheBackground(applicationName, applicationVersion, 
            AbstractUpdateHandler.ApplicationState.NOT_INSTALLABLE, true);
   }

   /**
    * Indicates if the computation of the links is enabled
    * @return true = enabled, false otherwise
    */
   public boolean isEnabled(){
      return enabled;
   }

   /**
    * Sets if the computation of the links is enabled.
    * @param b <code>true</code> to enable the links,
    *    <code>false</code> otherwise.
    */
   public void setEnabled(boolean b){
      // Listeners are notified only on a real change. Setting the current value again does
      // nothing.
      if(enabled == b){
         return;
      }
      
      enabled = b;
      
      // The field is updated before notifying, so a listener reading isEnabled() sees the new
      // value. A listener must not add or remove listeners during the callback, or the iterator
      // throws ConcurrentModificationException.
      Iterator iter = listeners.iterator();
      while(iter.hasNext()){
         CommonSettingsChangeListener listener = 
            (CommonSettingsChangeListener)iter.next();
         listener.enabledChanged(enabled);
      }
   }

   /**
    * Indicates if only the first line of the call stack is used
    * @return true = first line only, false otherwise
    */
   public boolean isFirstLineOnly(){
      return firstLineOnly;
   }

   /**
    * Sets if the call site source has to be computed only for the first line.
    * @param b <code>true</code> to enable just the first line of the callstack,
    *    <code>false</code> otherwise.
    */
   public void setFirstLineOnly(boolean b){
      if(firstLineOnly == b){
         return;
      }
      
      firstLineOnly = b;
      
      Iterator iter = listeners.iterator();
      while(iter.hasNext()){
         CommonSettingsChangeListener listener = 
            (CommonSettingsChangeListener)iter.next();
         listener.firstLineOnlyChanged(firstLineOnly);
      }
   }

   /**
    * Unlike the other setters, this one notifies no listeners.
    */
   public void setNoProcessEventStack(boolean b){
      noProcessEventStack = b;
   }

   public boolean isNoProcessEventStack(){
      return noProcessEventStack;
   }

   /**
    * Adds default the exclude classes for the call stack detection.
    */
   public void addDefaultExcludeClassPrefix(){
      // Appends to the current list, so calling this again adds duplicates. Duplicates do not
      // change the prefix matching.
      excludeClassList.addAll(getDefaultExcludeClassPrefix());
   }

   /**
    * Returns the default exclude classes for the call stack detection.
    *
    * @return the default list of exclude class names
    */
   public ArrayList getDefaultExcludeClassPrefix(){
      // A new list is built on each call, so callers may modify the result.
      ArrayList list = new ArrayList();
      
      list.add("java.");
      list.add("javax.");
      list.add("sun.");
      list.add("com.sun.");
      // The update checker package runs inside the application and would otherwise be reported as
      // the call site.
      list.add(ABT_UPDATE_CHECKER_PACKAGE);

      return(list);
   }

   /**
    * Adds an exclude class to the exclude class list
    */
   public void addExcludeClassPrefix(String className){
      excludeClassList.add(className);
   }

   /**
    * Sets a new exclude class list to use
    */
   public void setExcludeClassList(ArrayList list){
      // The argument is copied, so later changes to it have no effect here. The update checker
      // prefix is re-added so it stays excluded even if the caller's list omits it.
      excludeClassList = new ArrayList(list);
      excludeClassList.add(ABT_UPDATE_CHECKER_PACKAGE);
   }

   /**
    * Returns the list of exclude class names
    *
    * @return the list of exclude class names.
    */
   public ArrayList getExcludeClassList(){
      // Returns the live list. Changes made through it affect the next trace.
      return(excludeClassList);
   }
   
   /**
    * Adds a listener for common setting changes.
    * @param listener The listener to notify.
    */
   public void addListener(CommonSettingsChangeListener listener){
      // No duplicate check is made. A listener added twice is notified twice.
      listeners.add(listener);
   }

   /**
    * Removes a listener for common setting changes.
    * @param listener The listener to remove.
    */
   public void removeListener(CommonSettingsChangeListener listener){
      // ArrayList.remove(Object) removes only the first equal entry.
      listeners.remove(listener);
   }

   /**
    * Generates a stack trace to the point where the error occurs,
    * from which the stack trace is generated. 
    * Cuts off the process event dispatch stack, if requested,
    * and leaves a hint in the stack trace.
    *
    * @return a formatted String that describes the stack trace
    */
   public String calculateStackTraceString(){
      return calculateStackTraceString(ExceptionUtil.stackToStackTraceElements());
   }

   /**
    * Generates a stack trace for a given stack.
    *
    * @param  stack the stack to use
    * @return        a formatted String that describes the stack trace
    */
   public String calculateStackTraceString(StackTraceElement[] stack){
      // Frames 0 to 3 are never reported, whatever their class. A stack of 4 or fewer frames
      // therefore yields null.
      int startIdx = 4; // the first 4 levels are skipped
      int lastIdx = stack.length;
      
      // skip "system" packages.
      for(; startIdx < stack.length; startIdx++){
         // The first frame whose class starts with none of the exclude prefixes becomes startIdx.
         // A prefix without a trailing dot also matches sibling packages sharing that text.
         String className = stack[startIdx].getClassName();
         
         boolean matchingClass = false;
         for(Iterator iter = excludeClassList.iterator(); iter.hasNext();){
            String excludeClassName = (String)iter.next();
            if(className.startsWith(excludeClassName)){
               matchingClass = true;
               break;
            }
         }
         
         if(!matchingClass){
            break;
         }
      }

      // handle data for the case that startIdx points beyond the end of the
      // stack
      if(startIdx >= stack.length){
         // Every remaining frame was excluded. Callers must handle a null result.
         return(null);
      }
      
      // just include the first line
      if(firstLineOnly){
         // For example, startIdx 6 gives lastIdx 7, which is exactly one frame.
         lastIdx = startIdx + 1;
      }
      
      // detect process event recursion stack. It is assumed that typical
      // recursion is just limited to a tree of events which happens between the
      // static processEventStack string and the end of the stack.
      boolean processEventFound = false;
      // Cutting is skipped in first-line mode, since only one frame is printed anyway.
      if(!firstLineOnly && noProcessEventStack){
         // If the frame at startIdx itself matches, lastIdx equals startIdx and no frame is
         // printed before the hint.
         for(int i = startIdx; i < stack.length; i++){
            String curStr = stack[i].getClassName() + "." + stack[i].getMethodName();

            boolean foundMatch = false;
            for(Iterator iter = processEventStack.iterator(); iter.hasNext();){
               String eventMethodName = (String)iter.next();
               if(curStr.startsWith(eventMethodName)){
                  foundMatch = true;
                  break;
               }
            }
            
            if(foundMatch){
               processEventFound = true;
            }
            
            if(processEventFound){
               // process event stack start exists, so cut off the rest.
               lastIdx = i;
               break;
            }
         }
      }
      
      return(ExceptionUtil.exceptionStackToString(stack, startIdx, lastIdx) + 
         (processEventFound ? "\n" + "\t... " + (stack.length - lastIdx) + 
            " more from process event dispatch stack\n" : ""));
   }
   
}
