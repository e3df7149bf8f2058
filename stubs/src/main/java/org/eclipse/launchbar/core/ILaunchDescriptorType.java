/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.ILaunchDescriptorType): turns
 * launch objects (such as projects) into launch descriptors. Only the members that are called. */
package org.eclipse.launchbar.core;

import org.eclipse.core.runtime.CoreException;

public interface ILaunchDescriptorType {
	/** The descriptor for the object; null when this type does not launch it. */
	ILaunchDescriptor getDescriptor(Object launchObject) throws CoreException;

	default boolean supportsTargets() throws CoreException {
		return true;
	}
}
