/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.target.ILaunchTarget): a target to launch on. Only the members that are called. */
package org.eclipse.launchbar.core.target;

import org.eclipse.core.runtime.IAdaptable;

public interface ILaunchTarget extends IAdaptable {
	String getId();

	String getTypeId();

	String getAttribute(String key, String defValue);

	/** A copy of this target whose id and attributes can be changed and saved. */
	ILaunchTargetWorkingCopy getWorkingCopy();
}
