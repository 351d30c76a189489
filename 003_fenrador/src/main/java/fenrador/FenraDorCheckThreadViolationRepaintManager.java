package fenrador;

import arcommon.exception.ExceptionUtil;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 *	Repaint manager which checks if Swing action is invoked from Swing thread.
 *	<p>
 *	All Swing methods should be invoked only from AWT Event Dispatch thread.
 *	{@link SwingUtilities#isEventDispatchThread()} method is used for the check.
 *	<p>
 *	The violation is reported with stack trace to GUI Finder output.
 */
public class FenraDorCheckThreadViolationRepaintManager extends RepaintManager {
	
	/**
	 * When false, only showing components are checked.
	 */
	private boolean completeCheck = true;

	/**
	 *	Creates GUI Finder thread violation repaint manager.
	 */
	public FenraDorCheckThreadViolationRepaintManager() {
	}

	/**
	 *	Creates GUI Finder thread violation repaint manager.
	 *	<p>
	 *	The given repaint manager is ignored.
	 */
	public FenraDorCheckThreadViolationRepaintManager(RepaintManager repaintManager) {
	}

	/**
	 *	Implements check of calling invoking Swing action from Java AWT Event Dispatch thread.
	 */
	@Override
	public synchronized void addInvalidComponent(JComponent component) {		
		checkThreadViolations(component);
		// The check only reports. The component is always passed on to the default handling.
		super.addInvalidComponent(component);
	}
	
	/**
	 *	Returns if complete check is done or not.
	 *	@return true if complete check is done, 
	 *		false if the violation is checked only in case that parameter component is showing.
	 */
	public boolean isCompleteCheck() {
		return completeCheck;
	}

	/**
	 *	Sets if complete check is done.
	 */
	public void setCompleteCheck(boolean completeCheck) {
		this.completeCheck = completeCheck;
	}

	/**
	 *	Implements check of calling invoking Swing action from Java AWT Event Dispatch thread.
	 */
	@Override
	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		checkThreadViolations(component);
		super.addDirtyRegion(component, x, y, w, h);		
	}

	private void checkThreadViolations(JComponent component) {
		// Calls made on the Event Dispatch thread are never reported.
		if (!SwingUtilities.isEventDispatchThread() && (completeCheck || component.isShowing())) {
			boolean isRepaint = false;
			boolean validated = false;
			
			StackTraceElement[] stack = ExceptionUtil.stackToStackTraceElements();
			for (int i = 0; i < stack.length; i++) {
				StackTraceElement traceElement = stack[i];
				
				//a Swing method reached after repaint() is a violation, plain repaint() is not
				if (isRepaint && traceElement.getClassName().startsWith("javax.swing.")) {
					validated = true;
				}
				if ("repaint".equals(traceElement.getMethodName())) {
					isRepaint = true;
				}
			}

			// Reported when the stack has no "repaint" frame, or when a javax.swing. frame comes
			// later in the array than a "repaint" frame.
			if (!isRepaint || validated) {
				FenraDorUtil.println(FenraDorUtil.HEADER_LINE_STRING);
				FenraDorUtil.println("Event Dispatch Thread violation (EDTv) has been detected at:");
				FenraDorUtil.println(FenraDorUtil.calculateStackTraceString(stack));
			}
		}
	}

}
