/*
 * Decides whether the module tab applies to a selected object. API-function and group nodes always
 * qualify, and module nodes only when they carry an API description. Any other object qualifies
 * only if it adapts to a module reference and is a visualization selection provider whose device
 * family's registry has at least one description for that module.
 */
package com.velrator.cdt.ddsc.devassist.properties;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCApiFuncNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCGroupNode;
import com.velrator.cdt.ddsc.devassist.internal.IDDSCModuleNode;
import com.velrator.cdt.ddsc.devassist.registry.ApiDescriptionFilterModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.pagecommon.visualization.IDdscVisualizationSelectionProvider;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.IFilter;

public class DDSCModulePropertySectionFilter implements IFilter
{
    @Override
    public boolean select(Object selection) {
        if (selection instanceof IDDSCApiFuncNode) {
            return true;
        } else if (selection instanceof IDDSCGroupNode) {
            return true;
        } else if (selection instanceof IDDSCModuleNode) {
            if (((IDDSCModuleNode)selection).getApiDescription() != null) {
                return true;
            } else {
                return false;
            }
        }
        SwpModuleReference modRef = Adapters.adapt(selection, SwpModuleReference.class);
        if (modRef != null && selection instanceof IDdscVisualizationSelectionProvider) {
            String familyId = ((IDdscVisualizationSelectionProvider)selection).getDeviceFamilyId();
            // The filter has no configuration here, so the module alone decides the match.
            return !DDSCDevAssistPlugin.getRegistryManager().getRegistry(familyId)
                    .getApiDescriptions(new ApiDescriptionFilterModule(null, modRef.getModule())).isEmpty();
        }
        return false;
    }
}
