/*
 * Abstract callback type; code reaches one shared implementation through the static field.
 */
package fenrador.agent.callback;

import java.awt.Component;

public abstract class FenraDorBootClassCallback {

	/**
	 * Stays null until assigned.
	 */
	public static FenraDorBootClassCallback callback;

	public abstract void init();

	public abstract void addMouseListener(Component component);

	public abstract void removeMouseListener(Component component);

	public abstract String calculateStackTraceString();

}
