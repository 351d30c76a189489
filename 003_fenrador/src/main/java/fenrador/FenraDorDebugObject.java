package fenrador;

import java.awt.Component;

/**
 * Hook that the inspected application may set as FenraDorProperties.debugObject; it is handed every
 * component that the mouse gesture or the inspector selects.
 */
public interface FenraDorDebugObject {

	void debug(Component component);
}
