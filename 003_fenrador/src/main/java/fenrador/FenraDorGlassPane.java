/*
 * Highlights a component by temporarily installing itself as its root pane's glass pane.
 * addGlassPane replaces any earlier highlight and hides the existing glass pane. A daemon thread
 * later removes the new pane on the Swing thread. paint redraws the hidden glass pane underneath,
 * then draws a dashed blue frame for a parent and a solid red or yellow frame for the component.
 * It can also add a dashed frame for scrolled content and a label taken from the component's
 * creation stack. remove restores the saved glass pane only while this pane is still installed.
 */
package fenrador;

import arcommon.ReflectionUtil;
import arcommon.ui.other.GUIUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * GUI Finder Glass pane. Served to show components when searching.
 * It marks border around the components with color.
 * The components are:
 * <ul>
 * <li>parent components - blue color</li>
 * <li>component to be selected when not visible - yellow</li>
 * <li>component to be selected - red color</li>
 * </ul>
 */
public class FenraDorGlassPane extends JComponent {
	
	private static final long serialVersionUID = 5649675084940946512L;

	static {
		// Runs before any instance paints, because paint writes Component's parent field by
		// reflection.
		ReflectionUtil.openPackageForModuleAccess(Component.class, FenraDorGlassPane.class);
	}
	
	/**
	 * Only numbers the removal threads' names.
	 */
	private static int threadNumber = 0;

	private Component component;
	private JRootPane rootPane;
	private Component oldGlassPane;
	/**
	 * Captured in the constructor, before addGlassPane hides the old pane, so remove can restore
	 * the original visibility.
	 */
	private boolean oldGlassPaneVisible;
	

	/**
	 * Add GUI Finder glass pane to component and wait short time and then remove it
	 * @param component component to be marked
	 */
	public static void addGlassPane(Component component) {
		JRootPane rootPane = SwingUtilities.getRootPane(component);
		if (rootPane == null || (FenraDorProperties.noGlassPane)) {			
			return;
		}
		
		Component oldGlassPane = rootPane.getGlassPane();
		// Removing an earlier highlight first makes the new pane save the real glass pane, not the
		// highlight.
		if (oldGlassPane instanceof FenraDorGlassPane) {
			//only one glass pane
			((FenraDorGlassPane) oldGlassPane).remove();
			oldGlassPane = rootPane.getGlassPane();
		}
		final FenraDorGlassPane fenraDorGlassPane = new FenraDorGlassPane(component, rootPane, oldGlassPane);
		oldGlassPane.setVisible(false);
		rootPane.setGlassPane(fenraDorGlassPane);
		fenraDorGlassPane.setVisible(true);
		
		Thread glassPaneThread = new Thread("GUI Finder Glass Pane thread " + (++threadNumber)) {
			public void run() {
				try {
					// The pane stays 3 seconds without the class label and 8 seconds with it.
					if (FenraDorProperties.noClassName) {
						sleep(3000);						
					} else {
						sleep(8000);						
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				SwingUtilities.invokeLater(new Runnable() {
					@Override public void run() {
						fenraDorGlassPane.remove();
					}
				});
			}
		};
		// Pending removal threads do not keep the JVM alive.
		glassPaneThread.setDaemon(true);
		glassPaneThread.start();
	}
	
	public FenraDorGlassPane(Component component, JRootPane rootPane, Component oldGlassPane) {
		this.component = component;
		this.rootPane = rootPane;
		this.oldGlassPane = oldGlassPane;
		this.oldGlassPaneVisible = this.oldGlassPane.isVisible();
	}

	/**
	 * Paint the GUI Finder Glass Pane
	 */
	public void paint(Graphics g) {
		// setGlassPane detached and hid the old pane, so its parent is set back and it is painted
		// into the same Graphics beneath the frames.
		if (oldGlassPaneVisible) {
			oldGlassPane.setVisible(true);
			ReflectionUtil.setFieldValue(oldGlassPane, Component.class, "parent", rootPane);
			oldGlassPane.paint(g);
		}
		
		// After remove has hidden this pane, only the old glass pane is drawn.
		if (!isVisible()) {
			return;
		}
		
		//calculate rectangles of the component and of the scrolled view
		Rectangle componentRectangle = GUIUtil.calculateComponentRectangle(component, rootPane);
		Rectangle scrolledViewRectangle = null;
		// For a JViewport or a single-child ScrollPane, the container gets the solid frame and its
		// content the dashed one. When the component sits inside one, the component's rectangle
		// becomes the dashed one and the container's the solid one.
		if (component != null
				&& (component instanceof JViewport)) {
			Component subComponent = ((JViewport) component).getView();
			if (subComponent != null) {
				scrolledViewRectangle = GUIUtil.calculateComponentRectangle(subComponent, rootPane);
			}
		}
		Component possibleScrollPane = component.getParent();
		if (possibleScrollPane != null
				&& (possibleScrollPane instanceof JViewport)) {
			scrolledViewRectangle = componentRectangle;
			componentRectangle = GUIUtil.calculateComponentRectangle(possibleScrollPane, rootPane);
		}
		if (component != null
				&& (component instanceof ScrollPane)) {
			ScrollPane scrollPaneComponent = (ScrollPane) component;
			if (scrollPaneComponent.getComponentCount() == 1) {
				Component subComponent = scrollPaneComponent.getComponent(0);
				if (subComponent != null) {
					scrolledViewRectangle = GUIUtil.calculateComponentRectangle(subComponent, rootPane);
				}
			}
		}
		if (possibleScrollPane != null
				&& (possibleScrollPane instanceof ScrollPane)) {
			scrolledViewRectangle = componentRectangle;
			componentRectangle = GUIUtil.calculateComponentRectangle(possibleScrollPane, rootPane);
		}		
		

		//paint parent components
		Component currentComponent = possibleScrollPane;
		// The list starts with the component's rectangle and the loop stops at two entries. At
		// most one blue frame is drawn, for the nearest ancestor whose bounds differ; ancestors
		// with equal bounds are skipped.
		int parentsCounter = 1;
		ArrayList<Rectangle> rectangleList = new ArrayList<Rectangle>();
		rectangleList.add(componentRectangle);
		while (currentComponent != null && rectangleList.size() < 2) {		
			Rectangle currentRectangle = GUIUtil.calculateComponentRectangle(currentComponent, rootPane);	
			
			boolean alreadyPainted = false;
			Iterator<Rectangle> iter = rectangleList.iterator();
			while (iter.hasNext() && !alreadyPainted) {
				Rectangle rectangle = iter.next();
				if (rectangle.equals(currentRectangle)) {
					alreadyPainted = true;
				}
			}
			if (!alreadyPainted) {
				rectangleList.add(currentRectangle);
				paintComponent(g, currentRectangle, Color.blue, parentsCounter++);
			}
			//paint parent component
			currentComponent = currentComponent.getParent();
		}
		
		// Any invisible component on the path up to a JDialog or JFrame makes the frame yellow.
		boolean showing = true;
		currentComponent = component;
		while (currentComponent != null 
				&& !(currentComponent instanceof JDialog)
				&& !(currentComponent instanceof JFrame)) {
			if (!currentComponent.isVisible()) {
				showing = false;
				break;
			}
			currentComponent = currentComponent.getParent();
		}
		
		//red for visible component, yellow for hidden one
		Color color;
		if (showing) {
			color = Color.red;
		} else {
			color = Color.yellow;
		}
		paintComponent(g, componentRectangle, color, 0);
		
		if (scrolledViewRectangle != null) {
			paintComponent(g, scrolledViewRectangle, color, 1);
		}
		if (!FenraDorProperties.noClassName) {
			String label = FenraDorUtil.getCreateStack(component);
			if (label != null) {
				// Keeps the first line of the creation stack, whether lines end in "\r\n" or "\n",
				// drops the first "at " and turns the rest into ", ".
				label = label.split("[\r\n]")[0];
				label = label.trim();
				label = label.replaceFirst("at ", "");
				label = label.replaceAll("at ", ", ");
				// Centres the label: rect x=100, width=200, text width 80 gives x=160. It is then
				// clamped to 0 and to the window width minus the text width minus 8.
				int stringWidth = g.getFontMetrics().stringWidth(label);
				int x = componentRectangle.x + componentRectangle.width / 2 - stringWidth / 2;
				if (x < 0) {
					x = 0;
				}
				Window window = SwingUtilities.windowForComponent(component);
				if (window != null) {
					Dimension dimension = window.getSize();
					if (x > dimension.getWidth() - stringWidth - 8) {
						x = (int) (dimension.getWidth() - stringWidth - 8);
					}
					// The baseline sits 4 px above the component. With y=10 and font height 16,
					// the box top would be 6-16+4=-6, so the label moves below the component. Near
					// the window bottom it goes inside the component's top edge.
					int y = componentRectangle.y - 4;
					if ((y - g.getFontMetrics().getHeight() + 4) < 0) {
						y = componentRectangle.y + componentRectangle.height + g.getFontMetrics().getHeight() - 3; 
					}
					if (y > dimension.getHeight() - 16) {
						y = componentRectangle.y + g.getFontMetrics().getHeight() - 3;
					}
					g.setColor(Color.white);
					g.fillRect(x - 1, y - g.getFontMetrics().getHeight() + 4, stringWidth + 1, g.getFontMetrics().getHeight());
					g.setColor(Color.black);
					g.drawString(label, x, y);
				}
			}
		}
	}
	
	private void paintComponent(Graphics g, Rectangle componentRectangle, Color color, int dashedLineWeight) {
		g.setColor(color);
		Graphics2D g2 = (Graphics2D) g;
		
		if (dashedLineWeight == 0) {
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f));
		} else {
			// The dash is 2 px on and 4×weight px off, so weight 1 draws 2 on and 4 off.
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1f, new float[] {2f, 4 * dashedLineWeight}, 0f));
		}
		g.drawRect(componentRectangle.x, componentRectangle.y, componentRectangle.width, componentRectangle.height);
	}

	/**
	 * Remove the GUI Finder Glass Pane from the component
	 */
	public void remove() {
		// The identity check leaves a newer highlight in place when this one was already replaced.
		if (rootPane.getGlassPane() == this) {
			setVisible(false);
			rootPane.setGlassPane(oldGlassPane);	
			oldGlassPane.setVisible(oldGlassPaneVisible);
		}
	}

	/**
	 * Get old glass pane
	 * @return old glass pane
	 */
	public Component getOldGlassPane() {
		return oldGlassPane;
	}

}
