/*
 * Fills in the abstract FSP version resolver with a pack utility built from the device family
 * context. Its messages go straight to the plugin log at info level.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.configurator.model.Activator;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.packs.io.AbstractFSPComponentVersionResolver;
import com.velrator.cdt.ddsc.internal.packs.model.ModulesModel;
import com.velrator.cdt.ddsc.packs.utils.FSPPackUtils;

/**
 * FSP component version resolver for headless operations, messages go to the log
 */
public class HeadlessFSPComponentVersionResolver extends AbstractFSPComponentVersionResolver
{

	private HeadlessFSPComponentVersionResolver(ModulesModel modules, IDeviceFamilyContext deviceFamilyContext)
	{
		super(modules,  new FSPPackUtils(deviceFamilyContext));
	}
	
	/**
	 * This is the only way to create an instance, because the constructor is private. It returns
	 * null when modules is null, so callers must check the result.
	 */
	public static HeadlessFSPComponentVersionResolver createResolver(ModulesModel modules, IDeviceFamilyContext deviceFamilyContext)
	{
		if (modules == null)
		{
			return null;
		}
		return new HeadlessFSPComponentVersionResolver(modules, deviceFamilyContext);
	}

	@Override
	protected void writeMessage(String text) {
		Activator.logInfo(text);
		
	}

	@Override
	protected void flushMessage() {
		// Messages are logged immediately, nothing to flush
	}

}
