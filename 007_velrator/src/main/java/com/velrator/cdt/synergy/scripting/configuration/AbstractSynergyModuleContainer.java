/*
 * Wraps a module container in the shared property-container base and adds two helpers that read
 * properties from a module configuration passed in by the caller rather than from the wrapped
 * container. Both helpers return each property as a SynergyProperty tagged with its key.
 */
package com.velrator.cdt.synergy.scripting.configuration;

import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.configurator.model.threads.AbstractSwpModuleContainer;
import com.velrator.cdt.synergy.scripting.BundleUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

abstract class AbstractSynergyModuleContainer extends AbstractSynergyPropertyContainer {
	
	public AbstractSynergyModuleContainer(AbstractSwpModuleContainer container) {
		super(container);
	}

	/**
	 * The id is looked up in the given config, not the wrapped container; a missing property
	 * becomes a CoreException naming the id, so a null property is never returned.
	 */
	protected SynergyProperty doGetCommonProperty(SwpModuleConfig config, String propertyId) throws CoreException {
        SwpProperty property = config.getProperty(propertyId);
        if (property == null) {
            throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
                    "Property not found: " + propertyId)); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            return new SynergyProperty(property, propertyId);
        }
	}

	protected SynergyProperty[] doGetCommonProperties(SwpModuleConfig config) {
        List<SynergyProperty> properties = new ArrayList<SynergyProperty>();
        // A null config gives an empty array instead of an exception.
        if (config != null) {
    		for (String key : config.getPropertyKeys()) {
    			properties.add(new SynergyProperty(config.getProperty(key), key));
    		}
        }
		return properties.toArray(new SynergyProperty[properties.size()]);
	}

}
