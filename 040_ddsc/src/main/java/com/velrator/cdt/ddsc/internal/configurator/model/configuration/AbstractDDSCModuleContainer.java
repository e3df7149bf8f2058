/*
 * Turns the properties of a given module configuration into DDSCProperty wrappers. This adds
 * lookups against a separate SwpModuleConfig to the container-level lookups inherited from
 * AbstractDDSCPropertyContainer. Every wrapper is bound to the module container passed at
 * construction, even when the property comes from another config.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.AbstractSwpModuleContainer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A contract-compliant wrapper for classes of the SWP module model.
 * 
 *        Access permitted only via DDSC API
 */
abstract class AbstractDDSCModuleContainer extends AbstractDDSCPropertyContainer {

    private final AbstractSwpContainer fSwpContainer;

    public AbstractDDSCModuleContainer(AbstractSwpModuleContainer container) {

        super(container);
        // Kept here as well as in the superclass because that field is private, and the common
        // properties must point back to this same container.
        fSwpContainer = container;
    }

    protected DDSCProperty doGetCommonProperty(SwpModuleConfig config, String id) throws CoreException {

        SwpProperty property = config.getProperty(id);

        // A missing id is an error, not a null result.
        if (property == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Property not found: " + id));
        }

        return new DDSCProperty(property, id, fSwpContainer);
    }

    protected DDSCProperty[] doGetCommonProperties(SwpModuleConfig config) {

        List<DDSCProperty> properties = new ArrayList<DDSCProperty>();

        // A null config yields an empty array rather than an exception.
        if (config != null) {
            for (String id : config.getPropertyKeys()) {
                properties.add(new DDSCProperty(config.getProperty(id), id, fSwpContainer));
            }
        }

        return properties.toArray(new DDSCProperty[properties.size()]);
    }
}
