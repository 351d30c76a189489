package fenrador;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * The mouse gesture, added to every component when it is created: Ctrl+Shift+left click prints
 * where the component was created and marks it; Ctrl+Shift+right click does the same, then opens
 * the inspector on it.
 */
public class FenraDorMouseAdapter extends MouseAdapter {

	private static final FenraDorMouseAdapter mouseAdapter = new FenraDorMouseAdapter();

	public static void addMouseListener(Component component) {
		component.addMouseListener(mouseAdapter);
	}

	public static void removeMouseListener(Component component) {
		component.removeMouseListener(mouseAdapter);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		try {
			if (!FenraDorProperties.commonSettings.isEnabled() || !e.isControlDown() || !e.isShiftDown()) {
				return;
			}
			boolean openInspector = SwingUtilities.isRightMouseButton(e);
			if (!openInspector && !SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			Component component = e.getComponent();
			// The inspector's own window is never inspected.
			Window inspectorWindow = FenraDorInspectorPanel.getWindow();
			if (inspectorWindow != null
					&& (component == inspectorWindow || SwingUtilities.getWindowAncestor(component) == inspectorWindow)) {
				return;
			}
			FenraDor.setLastClickedComponent(component);
			FenraDorUtil.printComponentCreateStack(component);
			FenraDorGlassPane.addGlassPane(component);
			FenraDorUtil.debugComponent(component);
			if (openInspector) {
				// showComponentTree ends this line.
				FenraDorUtil.print("GUI Finder: Opening inspector");
				FenraDorInspectorPanel.showComponentTree(FenraDor.getLastRootComponent(), component);
			}
		} catch (Exception ex) {
			FenraDorUtil.showLogAndPrintException(ex);
		}
	}
}
