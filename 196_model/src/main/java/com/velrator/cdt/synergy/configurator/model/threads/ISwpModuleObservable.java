/*
 * Contract for objects that report module changes: listeners hear of each module added or removed
 * in a configuration, and receive the full module map once it has loaded.
 */
package com.velrator.cdt.synergy.configurator.model.threads;

import java.util.Map;

public interface ISwpModuleObservable
{
	public interface ISwpModuleChangeListener
	{
		public void moduleChanged(SwpConfiguration configuration, String moduleId, AbstractSwpModuleContainer module, SwpModuleChangeType changeType);

		public void modulesLoaded(SwpConfiguration configuration, Map<String, AbstractSwpModuleContainer> container);
	}

	public static enum SwpModuleChangeType
	{
		ADDED,
		REMOVED,
	}
	
	public void addModuleChangeListener(ISwpModuleChangeListener listener);
	public void removeModuleChangeListener(ISwpModuleChangeListener listener);
}
