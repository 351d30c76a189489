/*
 * Sets up a one-time diagnostic session. It loads properties and prints a startup line naming the
 * active options. Depending on those options it starts a worker thread and Event Dispatch Thread
 * violation checking, then initialises BravoDor. After a 3-second delay it registers an
 * active-window listener on the Swing thread. That listener keeps lastRootComponent on the latest
 * activated window other than the inspector, and reopens the inspector over a modal dialog that
 * becomes active while the inspector is showing.
 */
package fenrador;

import bravodor.BravoDor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class FenraDor {

	public static final String DOWNLOAD_SITE = null;
	
	public static final String LOG_USE_URL = null;

	public static final String EXTRA_FIELD_NAME = "createStack";
	public static final String MODIFY_CLASS_NAME1 = "java/awt/Component"; 
	public static final String MODIFY_CLASS_NAME2 = "javax/swing/JRootPane"; 
	
	private static boolean initiated = false;
	private static Component lastRootComponent = null;
	private static Component lastClickedComponent = null;
	
	/**
	 * Initiates GUI Finder - creates GUI Finder thread and registers the active window listener.
	 */
	public static void init() {
		// Repeated calls return here, so properties, threads and the listener are set up only
		// once.
		if (initiated) {
			return;
		}
		initiated = true;
		
		// Properties must load first because every option check below reads FenraDorProperties.
		FenraDorProperties.initProperties();
		
		//init GUI Finder thread would be done only at the first FenraDor.init() invocation
		
		FenraDorUtil.initOut();
		FenraDorUtil.println("GUI Finder version 1.2.4 is running");
		
		List<String> logList = new ArrayList<String>();
		
		if (!FenraDorProperties.commonSettings.isEnabled()) {
			logList.add("no print");
		}		
		if (FenraDorProperties.noThread) {
			logList.add("no thread");
		}
		if (FenraDorProperties.noGlassPane) {
			logList.add("no glass pane");
		} else if (FenraDorProperties.noClassName) {
			logList.add("no class name");
		}
		if (FenraDorProperties.edtvEnabled) {
			logList.add("with EDTv");
		}
		if (FenraDorProperties.commonSettings.isNoProcessEventStack()) {
			logList.add("no process event stack");
		}
		if (FenraDorProperties.excludeClassListPropertySet) {
			logList.add("exclude class list: " + FenraDorProperties.commonSettings.getExcludeClassList());
		}
		
		// Joins labels as an English list: for ["no print", "no thread", "with EDTv"], i=1 prints
		// ", " and i=2 (the last) prints " and ", giving "no print, no thread and with EDTv".
		if (logList.size() > 0) {
			FenraDorUtil.print("    ... with ");
			for (int i = 0; i < logList.size(); i++) {
				String s = logList.get(i);				
				if (i > 0) {
					if (i != logList.size() - 1) {
						FenraDorUtil.print(", ");
					} else {
						FenraDorUtil.print(" and ");
					}
				}
				FenraDorUtil.print(s);				
			}
			FenraDorUtil.println();
		}
		
		if (!FenraDorProperties.noThread) {
			new FenraDorThread();
		}
		if (FenraDorProperties.edtvEnabled) {
			FenraDorUtil.startEdtv(false);			
		}

		BravoDor.initialize(false);
		
		
		// Window activations in the first 3 seconds are not tracked; until then
		// getLastRootComponent falls back to the first visible window.
		new Thread("GUI Finder init thread") {
			@Override
			public void run() {
				try {
					sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("activeWindow", new PropertyChangeListener() {
							private Window inspectorWindow;

							public void propertyChange(PropertyChangeEvent evt) {
								// A null new value means no window of the application is active;
								// the deactivated window is kept only if no root is known yet.
								if (evt.getNewValue() == null) {
									if (lastRootComponent == null) {
										lastRootComponent = (Component) evt.getOldValue();
									}
									return;
								}
								
								// Skips activation of the inspector, or of the inspector window
								// closed for reopening, and clears that memory so only one such
								// activation is skipped.
								if ((evt.getNewValue() == FenraDorInspectorPanel.getWindow())
										|| (evt.getNewValue() == inspectorWindow)) {
									inspectorWindow = null;
									return;
								}
								
								if (FenraDorUtil.getShowingError()) {
									return;
								}
								
								if (lastRootComponent == evt.getNewValue()) {
									return;
								}
								lastRootComponent = (Component) evt.getNewValue();
								
								// The old inspector window is remembered so its activation during
								// close and reopen is ignored; the reopen is queued to run after
								// events already pending.
								if (FenraDorInspectorPanel.isInspectorShowing()
										&& lastRootComponent instanceof Dialog
										&& ((Dialog) lastRootComponent).isModal()) {
									//we should make GUI Finder appear on top of modal dialog
									inspectorWindow = FenraDorInspectorPanel.getWindow();
									FenraDorInspectorPanel.closeInspector();
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {
											FenraDorUtil.print("GUI Finder: Reopening inspector");
											FenraDorInspectorPanel.showComponentTree(lastRootComponent, lastRootComponent);
										}
									});
								}
							}
						});
					}
				});
			}
		}.start();
	}
	
	/**
	 * Get active root component. Component finding should start from here.
	 * @return active root component. 
	 */
	public static Component getLastRootComponent() {
		// Caches the first visible window in Window.getWindows order; if none is visible it stays
		// null and is retried on the next call.
		if (lastRootComponent == null) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].isVisible()) {
					lastRootComponent = windows[i];
					break;
				}
			}			
		}
		return lastRootComponent;
	}
	
	public static void setLastClickedComponent(Component lastClickedComponent) {
		FenraDor.lastClickedComponent = lastClickedComponent;
	}
	
	/**
	 * Returns last clicked component. The clicked component should be selected automatically.
	 * @return last clicked component
	 */
	public static Component getLastClickedComponent() {
		return lastClickedComponent;
	}
	
}
