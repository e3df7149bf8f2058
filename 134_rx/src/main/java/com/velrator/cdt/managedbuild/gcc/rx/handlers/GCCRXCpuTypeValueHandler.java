/*
 * Reacts to the CPU type when the options dialog closes. It first marks the first library
 * generator tool for rebuild. Then, if the handled option derives from the CPU type option and
 * architecture applicability is on, it picks an architecture from the selected CPU id. Ids are
 * matched by substring: one list maps to v2 and another to v3. An id containing "default" keeps
 * the current architecture, and every other id gets v1. The return value reports whether the
 * architecture was dealt with.
 */
package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.internal.RxGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class GCCRXCpuTypeValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		
		// CPU option value.
		IOption cpuType = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType");
		
		// Warn library generator tool of CPU change.
		ITool[] libgen = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		
		// The rebuild mark is set on every close event, whichever option triggered the handler;
		// the length and null checks cover configurations without a library generator.
		if (event == IManagedOptionValueHandler.EVENT_CLOSE && libgen.length > 0 && libgen[0] != null) {
			libgen[0].setRebuildState(true);
		}
		
		if (event == IManagedOptionValueHandler.EVENT_CLOSE) {
			// CPU has changed, so change the value accordingly
			if ("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuType".equals(option.getSuperClass().getId())) {
				// The CPU value comes from the tool chain's own cpuType option, not from the
				// option passed in.
				return handleArchitectureFromCPU(currentConfig, toolchain, cpuType);
				
			}	
		}

		return false;
	}

	private boolean handleArchitectureFromCPU(IConfiguration currentConfig, IToolChain toolchain, IOption cpuType) {
		// Architecture option value.
		IOption architecture = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture");

		// Architecture applicability option value.
		IOption architectureApplicability = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture.applicability");
		// handled stays false only when applicability is off or the CPU cannot be read.
		boolean handled = false;

		// If applicability cannot be read, the failure is logged and the code carries on as if it
		// were enabled.
		try {
			// Get a boolean value to determine if we change architecture
			boolean enabled = architectureApplicability.getBooleanValue();

			// If the architecture option is disabled, return false
			if (!enabled) {
				// Applicability is off, so the architecture the user chose is left untouched.
				return false;
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Error getting value from option " + architectureApplicability.getName(), e);
		}

		try {
			// The branches below are tested in order, so an id that matches both the v2 and the v3
			// texts gets v2.
			String selectedCpu = cpuType.getSelectedEnum();

			// CPU does not use the default architecture value.
			if (selectedCpu.contains("rx71m") || selectedCpu.contains("rx64m") || selectedCpu.contains("rx230") || selectedCpu.contains("rx140")) {
				// E.g. an id containing "rx230" ends here and sets v2.
				ManagedBuildManager.setOption(currentConfig, toolchain, architecture, "com.velrator.cdt.managedbuild.gcc.rx.architecture.v2");
				handled = true;
			} else if (selectedCpu.contains("rx66n") || selectedCpu.contains("rx66t") || selectedCpu.contains("rx660") || 
					   selectedCpu.contains("rx72t") || selectedCpu.contains("rx26t") || selectedCpu.contains("rx72m") || selectedCpu.contains("rx72n")) {
				// E.g. an id containing "rx72n" skips the v2 test, matches here and sets v3.
				ManagedBuildManager.setOption(currentConfig, toolchain, architecture, "com.velrator.cdt.managedbuild.gcc.rx.architecture.v3");
				handled = true;
			} else if (selectedCpu.contains("default")) {
				// A "default" CPU keeps the current architecture but still counts as handled.
				handled = true;
			} else {
				// Any id matching none of the texts above, such as one containing only "rx110",
				// gets v1.
				ManagedBuildManager.setOption(currentConfig, toolchain, architecture, "com.velrator.cdt.managedbuild.gcc.rx.architecture.v1");
				handled = true;
			}
		} catch (BuildException e) {
			// A failed read leaves handled false.
			RxGccMBPluginUtils.logException("Unable to find option", e);
		}

		return handled;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return true;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

}
