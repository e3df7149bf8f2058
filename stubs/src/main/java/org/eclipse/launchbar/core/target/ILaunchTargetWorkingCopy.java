/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.target.ILaunchTargetWorkingCopy): an editable copy of a launch target. Only the members that are called. */
package org.eclipse.launchbar.core.target;

public interface ILaunchTargetWorkingCopy extends ILaunchTarget {
	/** Gives the target a new id. */
	void setId(String id);

	/** Sets an attribute of the target. */
	void setAttribute(String key, String value);

	/** Writes the changes into the original target and returns it. */
	ILaunchTarget save();
}
