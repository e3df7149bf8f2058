/*
 * Decides module icon decorations for tree elements. The base helper queries an attribute
 * provider, and the nested provider turns each SwpModulePropertySource into its module before
 * asking the base provider. Any other element reports no problem and is treated as neither common
 * nor framework.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.synergy.configurator.model.utils.SwpModuleAttributeProvider;
import com.velrator.cdt.synergy.synergycommon.ui.utils.SynergyModuleIconHelper;

public class SwpModuleIconHelper extends SynergyModuleIconHelper
{
	private final AttributeProvider fProvider = new AttributeProvider();

	private static class AttributeProvider extends SwpModuleAttributeProvider
	{
		private SwpModule getModule(Object object)
		{
			if (object instanceof SwpModulePropertySource)
			{
				SwpModulePropertySource source = (SwpModulePropertySource) object;
				// The container is cast to SwpModuleReference, so only sources that wrap
				// references are handled.
				return ((SwpModuleReference) source.getContainer()).getModule();
			}
			return null;
		}

		@Override
		public boolean hasProblem(Object object)
		{
			SwpModule module = getModule(object);
			if (module != null)
			{
				return super.hasProblem(module);
			}
			return false;
		}

		@Override
		public boolean isCommon(Object object)
		{
			SwpModule module = getModule(object);
			if (module != null)
			{
				return super.isCommon(module);
			}
			return false;
		}

		@Override
		public boolean isFramework(Object object)
		{
			SwpModule module = getModule(object);
			if (module != null)
			{
				return super.isFramework(module);
			}
			return false;
		}
	}

	public boolean hasProblem(Object object)
	{
		return fProvider.hasProblem(object);
	}

	public SwpModuleIconHelper()
	{
		// The provider is installed here, before the helper is used to decorate anything.
		setAttributeProvider(fProvider);
	}
}
