/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.target.ILaunchTargetManager): the service that keeps the launch targets. Only the members that are called. */
package org.eclipse.launchbar.core.target;

public interface ILaunchTargetManager {
	/** The target of the type with the id; null if there is none. */
	ILaunchTarget getLaunchTarget(String typeId, String id);

	/** The targets of the type; empty if there are none. */
	ILaunchTarget[] getLaunchTargetsOfType(String typeId);

	/** Adds a target of the type with the id and returns it. */
	ILaunchTarget addLaunchTarget(String typeId, String id);

	/** Removes the target. */
	void removeLaunchTarget(ILaunchTarget target);
}
