/*
 * Handles changes to the boolean architecture-applicability option. When the options dialog closes
 * with that boolean false, it sets the tool chain's architecture option to the default
 * architecture enum and returns true. With the boolean true, for any other event, or on a read
 * failure, the architecture is left as is and false is returned. isDefaultValue always answers
 * true and isEnumValueAppropriate always answers false.
 */
package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class GCCRXArchitectureApplicabilityValueHandler extends AbstractHandler
		implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		
		// Architecture option value.
		IOption architecture = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture");

		// Only the close event is acted on; every other event falls through to return false.
		if (event == IManagedOptionValueHandler.EVENT_CLOSE) {
			try {
				// When architecture applicability is disabled, reset the architecture to default.
				if (option.getBooleanValue()) {
					// Applicability is on, so the user's architecture choice is kept.
					return false;
				} 

				// The value is written on the tool chain, the holder that owns the architecture
				// option, not on the holder passed in.
				ManagedBuildManager.setOption(currentConfig, toolchain, architecture, "com.velrator.cdt.managedbuild.gcc.rx.architecture.default");
				
				return true;
			} catch (BuildException e) {
				// After a failed read nothing is changed, and false is returned below.
				RGccMBPluginUtils.logException("Error getting value from option", e);
			}
		}

		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return true;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return false;
	}

}
