/*
 * Value handler that, on apply, marks the library generator for rebuild and then stores a value
 * for the multiplication code generation option. The value comes from the CPU type enum and the
 * G15 boolean: the option is forced off for CPU ids containing "s1", "s3" or "default", forced on
 * when G15 is set, and otherwise kept as the user chose.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * This class is responsible for setting and unsetting the multiplication
 * code generation (MDA) option
 *
 */

public class MultiplicationCodeGenerationValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {

		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			IConfiguration currentConfig = getConfiguration(configuration);
			IToolChain toolchain = currentConfig.getToolChain();
			IOption cpu = toolchain.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuTyperl78");
			IOption isMdaDisabled = toolchain.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.llvm.rl78.option.isG15");
			ITool[] libgen = currentConfig.getToolsBySuperClassId(
					"com.velrator.cdt.managedbuild.llvm.core.tool.libgen");
			// The library generator is flagged before the value is set, so it is marked for
			// rebuild even if reading an option below throws.
			if(libgen[0] != null) {
				libgen[0].setRebuildState(true);
			}
			try {
				if (cpu.getSelectedEnum().contains("s1") || cpu.getSelectedEnum().contains("s3")
						|| cpu.getSelectedEnum().contains("default")) {
					// The CPU check runs first, so an "s1" CPU stays false even when G15 is set.
					currentConfig.setOption(holder, option, false);
				} else if (isMdaDisabled.getBooleanValue()) {
					currentConfig.setOption(holder, option, true);
				} else {
					// Writes the option's current value back unchanged.
					currentConfig.setOption(holder, option, option.getBooleanValue());
				}
			} catch (BuildException e) {
				LlvmPluginUtils.logException("Unable to find option", e);
			}
		}
		// Returns true for every event, including events other than apply, which change nothing.
		return true;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

}
