package com.velrator.cdt.synergy.scripting.configuration;

import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import com.velrator.cdt.synergy.scripting.BundleUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Wraps a model container for scripts; identity is the container id, not the wrapped object.
 */
abstract class AbstractSynergyPropertyContainer {

	private AbstractSwpContainer fSwpContainer;
	
	public AbstractSynergyPropertyContainer(AbstractSwpContainer container) {
		fSwpContainer = container;
	}
	
    /**
     * Gets a property with a given id
     * 
     * @param propertyId property id
     * @throws CoreException if property does not exist
     */
    public SynergyProperty getProperty(String propertyId) throws CoreException {
        // A missing id is reported as CoreException rather than returned as null, so scripts fail
        // at the lookup.
        SwpProperty property = fSwpContainer.getProperty(propertyId);
        if (property == null) {
            throw new CoreException(new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID,
                    "Property not found: " + propertyId)); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            return new SynergyProperty(property, propertyId);
        }
    }

    /**
     * Gets all properties
     * 
     * @return properties
     */
    public SynergyProperty[] getProperties() {
        List<SynergyProperty> properties = new ArrayList<SynergyProperty>();
        for (String key : fSwpContainer.getPropertyKeys()) {
            // Wrappers are created fresh on every call, so callers compare them with equals, never
            // by reference.
            properties.add(new SynergyProperty(fSwpContainer.getProperty(key), key));
        }
        return properties.toArray(new SynergyProperty[properties.size()]);
    }


    /**
     * Gets the id for this property container
     */
    public String getId() {
        return fSwpContainer.getId();
    }

    /**
     * Two property containers are the same if they have the same id
     * 
     * @param obj object to test for equality
     */
    @Override
    public boolean equals(Object obj) {
		// Relies on getId being non-null; a null id makes equals and hashCode throw.
		if ((obj instanceof AbstractSynergyPropertyContainer) && getId().equals(((AbstractSynergyPropertyContainer) obj).getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hashcode is a hash of the id
     * 
     * @return hash
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

}
