/*
 * Adapts a SwpModulePropertySource to the SwpModuleReference it wraps, so code that asks for a
 * module reference can be handed tree elements directly. Any other object, any other adapter type,
 * or a source whose container is not a reference adapts to null.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;

import org.eclipse.core.runtime.IAdapterFactory;

public class SwpModuleAdapterFactory implements IAdapterFactory
{

	public <T> T getAdapter(Object adaptableObject,
							Class<T> adapterType)
	{
		if (adapterType == SwpModuleReference.class)
		{
			if (adaptableObject instanceof SwpModulePropertySource)
			{
				AbstractSwpContainer container = ((SwpModulePropertySource) adaptableObject).getContainer();
				if (container instanceof SwpModuleReference)
				{
					return (T) container;
				}
			}
		}
		return null;
	}

	public Class<?>[] getAdapterList()
	{
		return new Class[] { SwpModuleReference.class };
	}
}
