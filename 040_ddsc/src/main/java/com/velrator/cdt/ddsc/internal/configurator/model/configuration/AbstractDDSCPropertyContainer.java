/*
 * Wraps an SWP container so callers can read its properties, by id, as DDSCProperty objects or as
 * evaluated export strings. Each lookup goes straight to the wrapped container, so results follow
 * its current state. Identity is the container id, which both equals and hashCode use.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;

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
abstract class AbstractDDSCPropertyContainer {

    private AbstractSwpContainer fSwpContainer;

    public AbstractDDSCPropertyContainer(AbstractSwpContainer swpContainer) {

        fSwpContainer = swpContainer;
    }

    public DDSCProperty getProperty(String id) throws CoreException {

        SwpProperty property = fSwpContainer.getProperty(id);

        // An unknown id raises a CoreException with ERROR status instead of returning null, and
        // the same check guards getPropertyExportValue.
        if (property == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Property not found: " + id));
        }

        return new DDSCProperty(property, id, fSwpContainer);
    }

    public String getPropertyExportValue(String id) throws CoreException {

        SwpProperty property = fSwpContainer.getProperty(id);

        if (property == null) {
            throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Property not found: " + id));
        }

        // The container computes the export form from the property, and this method adds only the
        // existence check.
        return fSwpContainer.evaluatePropertyExportValue(property);
    }

    public DDSCProperty[] getProperties() {

        List<DDSCProperty> properties = new ArrayList<DDSCProperty>();

        // Array order follows the order of the container's key collection.
        for (String id : fSwpContainer.getPropertyKeys()) {
            properties.add(new DDSCProperty(fSwpContainer.getProperty(id), id, fSwpContainer));
        }

        return properties.toArray(new DDSCProperty[properties.size()]);
    }

    public String getId() {
        return fSwpContainer.getId();
    }

    @Override
    public boolean equals(Object obj) {
        // Any two wrappers, of any subclass, with the same container id compare equal.
        return obj instanceof AbstractDDSCPropertyContainer && getId().equals(((AbstractDDSCPropertyContainer)obj).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
