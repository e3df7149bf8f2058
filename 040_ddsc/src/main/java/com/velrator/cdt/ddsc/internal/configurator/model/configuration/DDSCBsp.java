/*
 * Exposes the properties of the currently selected board in a BSP configuration by searching the
 * module configs of that board's contributions. The board is read from the configuration on every
 * call, so a change of selection is seen at once. Each property is wrapped together with the
 * display text and the contribution it came from.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.bsp.BspContribution;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A contract-compliant wrapper for classes of the SWP BSP model.
 * 
 *        Access permitted only via DDSC API
 */
public class DDSCBsp {

    public DDSCBsp(BspConfiguration bspConfiguration) {
        fBspConfiguration = bspConfiguration;
    }

    public DDSCProperty getProperty(String id) throws CoreException {

        // Contributions are searched in the order returned, and the first one whose config holds
        // the id wins. Contributions without a module config are skipped.
        for (BspContribution contribution : fBspConfiguration.getSelectedBoard().getContributions()) {
            SwpModuleConfig moduleConfig = contribution.getModuleConfig();

            if (moduleConfig != null) {
                SwpProperty property = moduleConfig.getProperty(id);

                if (property != null) {
                    return new DDSCProperty(property, id, contribution.getDisplay(), contribution);
                }
            }
        }

        // Reached only when no contribution holds the id, including when the board has no
        // contributions.
        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Property not found: " + id));
    }

    public DDSCProperty[] getProperties() {

        List<DDSCProperty> properties = new ArrayList<DDSCProperty>();

        for (BspContribution contribution : fBspConfiguration.getSelectedBoard().getContributions()) {
            SwpModuleConfig moduleConfig = contribution.getModuleConfig();

            if (moduleConfig != null) {
                // There is no de-duplication, so an id present in two contributions appears twice,
                // once per contribution.
                for (String id : moduleConfig.getPropertyKeys()) {
                    properties.add(new DDSCProperty(moduleConfig.getProperty(id), id, contribution.getDisplay(), contribution));
                }
            }
        }

        return properties.toArray(new DDSCProperty[properties.size()]);
    }

    public String getBoardDescription() {
        return fBspConfiguration.getSelectedBoard().getDescription();
    }

    private BspConfiguration fBspConfiguration;
}
