/* Stand-in for the Eclipse launch bar (org.eclipse.launchbar.core.DefaultLaunchDescriptor): the descriptor of one
 * launch configuration; it adapts to that configuration. Only the members that are called. */
package org.eclipse.launchbar.core;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.ILaunchConfiguration;

public class DefaultLaunchDescriptor extends PlatformObject implements ILaunchDescriptor {

	private final ILaunchDescriptorType fType;
	private final ILaunchConfiguration fConfiguration;

	public DefaultLaunchDescriptor(ILaunchDescriptorType type, ILaunchConfiguration configuration) {
		fType = type;
		fConfiguration = configuration;
	}

	public ILaunchDescriptorType getType() {
		return fType;
	}

	@Override
	public String getName() {
		return fConfiguration.getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		if (adapter.isInstance(fConfiguration)) {
			return adapter.cast(fConfiguration);
		}
		return super.getAdapter(adapter);
	}
}
