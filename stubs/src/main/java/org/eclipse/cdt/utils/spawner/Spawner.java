/* Stand-in for Eclipse CDT's utils (org.eclipse.cdt.utils.spawner): Spawner. Only the members that are called. */
package org.eclipse.cdt.utils.spawner;

/** A process started by CDT's native spawner; it can be sent an interrupt (Ctrl-C). */
public abstract class Spawner extends Process {
	public abstract void interruptCTRLC();
}

