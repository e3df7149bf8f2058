/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.ILaunchDescriptor): a thing the launch bar can launch, such as a project. Only the members that are called. */
package org.eclipse.launchbar.core;

import org.eclipse.core.runtime.IAdaptable;

public interface ILaunchDescriptor extends IAdaptable {
	String getName();
}
