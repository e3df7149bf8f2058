/*
 * Decides whether the option this calculator governs is enabled: as soon as any RZ C compiler tool
 * in the configuration has its compile-only option set, the governed option is forced to false and
 * reported as disabled. The option always stays visible, and this calculator always reports it as
 * not used on the command line.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class DisablePreprocessorApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	public DisablePreprocessorApplicabilityCalculator() {
		super();
	}

	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = getConfiguration(configuration);
		final ITool[] tools = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c");
		for(ITool tool : tools) {
			final IOption ASSEMBLE = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.option.c.compileOnly");
			try {
				// The first tool with the flag set ends the loop, and the stored value is cleared
				// before returning, so a disabled option cannot remain true.
				if(ASSEMBLE.getBooleanValue()) {
					ManagedBuildManager.setOption(currentConfig, holder, option, false);
					return false;
				}
			} catch (BuildException e) {
				// A failed read is logged and the next tool is checked; with no tools, or none
				// with the flag set, the option stays enabled.
				RGccMBPluginUtils.logException("Unable to find option", e);
			}
		}
		return true;
	}

	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

}
