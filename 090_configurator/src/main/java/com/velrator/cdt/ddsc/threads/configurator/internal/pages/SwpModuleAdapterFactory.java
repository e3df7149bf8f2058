/*
 * Lets the adapter framework turn a module property source into the SwpModuleReference it edits;
 * any other object, adapter type or container kind gets null.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * Adapter factory to retrieve the module reference from a module property source
 */
public class SwpModuleAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adapterType == SwpModuleReference.class) {
			if (adaptableObject instanceof SwpModulePropertySource) {
				SwpModulePropertySource modulePropertySource = (SwpModulePropertySource) adaptableObject;
				AbstractSwpContainer container = modulePropertySource.getContainer();
				// Property sources on other container kinds are not adapted.
				if (container instanceof SwpModuleReference) {
					return (T) container;
				}
			}
		}

		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		// Declares the one adapter type that getAdapter can return.
		return new Class<?>[] { SwpModuleReference.class };
	}

}
