/*
 * Decides whether the module section is offered for a selected object. API function nodes are
 * always accepted, module nodes only when they carry an API description, and any other object only
 * when it adapts to a module reference that has at least one registry description.
 */
package com.velrator.cdt.synergy.devassist.properties;

import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;
import com.velrator.cdt.synergy.devassist.internal.ISynergyApiFuncNode;
import com.velrator.cdt.synergy.devassist.internal.ISynergyModuleNode;
import com.velrator.cdt.synergy.devassist.registry.ApiDescriptionFilterModule;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.IFilter;

/**
 * Should we show a link to developer assistance for this type of object?
 */
public class SynergyModulePropertySectionFilter implements IFilter {
	@Override
	public boolean select(Object selection) {
		boolean result = false;
		if (selection instanceof ISynergyApiFuncNode) {
			result = true;
		} else if (selection instanceof ISynergyModuleNode) {
			if (((ISynergyModuleNode)selection).getApiDescription() != null) {
				result = true;
			}
		} else {
			SwpModuleReference modRef =
					Adapters.adapt(selection, SwpModuleReference.class);
			if (modRef != null) {
				// No configuration is passed here, whereas the section passes the project's
				// configuration when a project is found.
				result =!SynergyDevAssistPlugin.getRegistryManager().getRegistry().
						getApiDescriptions(new ApiDescriptionFilterModule(null,
								modRef.getModule())).isEmpty();
			}
		}
		return result;
	}
}
