/*
 * Keeps the CCRX FPU option of the Common, Compiler and Library Generator tools consistent with
 * the CPU, ISA and device choices when an option change is applied. handleValue acts only on apply
 * events for a configuration whose toolchain version is non-empty, picks the FPU option and its
 * "yes" and "depend" enum IDs from the holder name, and then takes one of two paths. A change to
 * the common CPU option goes to handleForCpuOption; any other option goes to handleForFpuOpt and
 * then handdleForDpfpuOpt. Every write goes through the configuration's resource info with
 * setOption, and most FPU changes also flag the library generator for rebuild. The handler returns
 * false on every path.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

public class BaseOptionFpuAndCpuValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		// Only EVENT_APPLY does any work; open, load, close and set-default events return false
		// and leave every option as it is.
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}
		// A configuration that can't be resolved, or one whose stored toolchain version is empty,
		// ends the call before any option is read.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (currentConfig != null) {
			String toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);
			if (toolchainVersion.isEmpty()) {
				return false;
			}
		} else {
			return false;
		}

		// These empty defaults and the null option stay in place for any holder name not listed
		// below, so the try block then does nothing.
		String yesFpuValue = "";
		String dependFpuValue = "";
		IOption fpuOption = null;
		// The holder's display name selects the FPU option and its enum IDs; for example
		// "Compiler" yields compiler.option.fpu with the values fpu.yes and fpu.depend.
		switch (holder.getName()) {
		case "Common":
			yesFpuValue = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes";
			dependFpuValue = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.dependMicro";
			fpuOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns");
			break;
		case "Compiler":
			yesFpuValue = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.yes";
			dependFpuValue = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.depend";
			fpuOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu");

			break;
		case "Library Generator":
			yesFpuValue = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu.yes";
			fpuOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu");
			dependFpuValue = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu.depend";
			break;
		default:
			break;
		}

		try {

			if (fpuOption != null) {
				// The CPU path receives the newly selected CPU enum. On the other path,
				// handleForFpuOpt runs first, so the double-precision check reads any FPU value it
				// has just written.
				if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu".equals(option.getBaseId())) {
					handleForCpuOption(configuration, holder, fpuOption, option.getSelectedEnum(), yesFpuValue, dependFpuValue);
				} else {
					handleForFpuOpt(configuration, holder, fpuOption, yesFpuValue, dependFpuValue);
					handdleForDpfpuOpt(holder, fpuOption, currentConfig);
				}
			}

		} catch (BuildException e) {
			// A failure is logged and the handler still returns false, so the apply itself goes
			// ahead.
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Acts only when the FPU option's selected enum equals the common floatIns.no ID; it then sets
	 * the double-precision FPU boolean in the same holder to false.
	 */
	private void handdleForDpfpuOpt(IHoldsOptions holder, IOption fpuOption, IConfiguration configuration) {
		String noFpuValue = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.no";
		try {
			if (noFpuValue.equals(fpuOption.getSelectedEnum())) {
				IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
				IOption dpfpu = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doublePrecisionFPU");
				resource.setOption(holder, dpfpu, false);
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * No value is ever reported as a default one.
	 */
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		return false;
	}
	
	/**
	 * Every enum value is accepted, so this handler never filters the choices offered for an
	 * option.
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

	// handle value for fpu option when cpu option is changed value
	private void handleForCpuOption(IBuildObject configuration, IHoldsOptions holder, IOption fpuOption, String cpuValue, String yesFpuValue,
			String dependFpuValue) {
		try {

			// For the rx200 CPU, setDependToFpu runs on three FPU options in turn: the compiler's
			// (found by ID in the configuration), the librarian's (found in the librarian tool)
			// and the holder's own. Each of them moves from "yes" to "depend".
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx200".equals(cpuValue)) {

				IHoldsOptions compilerTool = VelratorToolUtilities.getToolBySuperClassId(configuration,
						"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
				IOption compilerFpuOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu");
				String compilerYesFpuValue = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.yes";
				String compilerDependFpuValue = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.depend";
				setDependToFpu(configuration, compilerTool, compilerFpuOption, compilerYesFpuValue, compilerDependFpuValue);

				IHoldsOptions librarianTool = VelratorToolUtilities.getToolBySuperClassId(configuration,
						"com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian");
				String librarianValueYesFpu = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu.yes";
				IOption librarianFpuOption = librarianTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu");
				String librarianDependFpuValue = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu.depend";
				setDependToFpu(configuration, librarianTool, librarianFpuOption, librarianValueYesFpu, librarianDependFpuValue);
				setDependToFpu(configuration, holder, fpuOption, yesFpuValue, dependFpuValue);
			}
			// Also for rx200, a true patch option in this holder is set to false and the library
			// generator is flagged for rebuild; a false patch option is left alone.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx200".equals(cpuValue)) {

				// get value patch option
				IOption patchOpt = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.patch");
				boolean patchOptValue = patchOpt.getBooleanValue();
				if (patchOptValue == true) {
					IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
					resource.setOption(holder, patchOpt, false);
					CCRXApplicationCalculatorUtilities.setLibraryGeneratorToolRebuild(configuration);
				}
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	// Set option fpu when user set option cpu
	private void setOptionFpu(IBuildObject configuration, IHoldsOptions holder, IOption fpuOption, String cpuValue, String yesFpuValue, String dependFpuValue) {
		// Only the rx200 CPU changes anything; for any other CPU value the FPU option keeps its
		// current setting.
		if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx200".equals(cpuValue)) {
			setDependToFpu(configuration, holder, fpuOption, yesFpuValue, dependFpuValue);
		}
	}

	// set option to "Depends on micro controller option" when we change value in
	// "Microcontroller"
	private void setDependToFpu(IBuildObject configuration, IHoldsOptions holder, IOption fpuOption, String yesFpuValue, String dependFpuValue) {
		try {
			// Only an FPU option currently at "yes" is changed. For example, compiler fpu.yes
			// becomes fpu.depend and the rebuild is flagged, while "no" or "depend" values stay
			// unchanged and nothing is flagged.
			IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
			String fpuValue = fpuOption.getSelectedEnum();
			if (yesFpuValue.equals(fpuValue)) {
				resource.setOption(holder, fpuOption, dependFpuValue);
				CCRXApplicationCalculatorUtilities.setLibraryGeneratorToolRebuild(configuration);
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	private void handleForFpuOpt(IBuildObject configuration, IHoldsOptions holder, IOption fpuOption, String yesFpuValue, String dependFpuValue) {
		try {
			// Three stages are tried in priority order: an enabled CPU option, then an enabled ISA
			// option on the Common tool, then device FPU support. The CPU stage and a matching ISA
			// stage return early, so they skip the rebuild flag at the end.
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			IHoldsOptions commonTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");

			// get value of cpu opt
			IOption cpuOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu");
			if (cpuOpt != null) {
				IOptionApplicability optCpuApplicability = cpuOpt.getApplicabilityCalculator();
				// The CPU value decides only when the CPU option has an applicability calculator
				// that reports it enabled for the common tool. In that case the method returns
				// even if setOptionFpu changes nothing.
				if (optCpuApplicability != null && optCpuApplicability.isOptionEnabled(configuration, commonTool, cpuOpt)) {
					String cpuValue = cpuOpt.getSelectedEnum();
					setOptionFpu(configuration, holder, fpuOption, cpuValue, yesFpuValue, dependFpuValue);
					return;
				}
			}

			// Compare FPU and ISA option
			IOption isaOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa");
			// This stage applies only when the holder's base ID is the common tool's. If the FPU
			// is at dependMicro while the ISA is set to an explicit value, the option is left as
			// it is and only the rebuild is flagged.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.base.common".equals(holder.getBaseId()) && checkOptIsEnable(configuration, commonTool, isaOpt)) {
				boolean isCompare = setFpuOptnAllowIsaOpt(configuration, commonTool, fpuOption, isaOpt);
				if (isCompare) {
					CCRXApplicationCalculatorUtilities.setLibraryGeneratorToolRebuild(configuration);
					return;
				}
			}

			// change value when user select the other device
			if (!CCRXApplicationCalculatorUtilities.hasDeviceSupportedFPU(configuration)) {
				IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
				if ("Common".equals(holder.getName())) {
					resource.setOption(holder, fpuOption, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.no");
				} else {
					if (yesFpuValue.equals(fpuOption.getSelectedEnum())) {
						String preValue = getPreviousValue(configuration, fpuOption);
						resource.setOption(holder, fpuOption, preValue.isEmpty() ? dependFpuValue : preValue);
					}
				}
			}

			// Reached whenever neither earlier stage returned, including when the device supports
			// an FPU and no option was changed.
			CCRXApplicationCalculatorUtilities.setLibraryGeneratorToolRebuild(configuration);

		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * Changes no option; it only reports whether the ISA and FPU combination holds. For example,
	 * an ISA at dependMicrocontroller gives false whatever the FPU is, and an explicit ISA with
	 * the FPU at dependMicro gives true. A read error also gives false.
	 */
	private boolean setFpuOptnAllowIsaOpt(IBuildObject configuration, IHoldsOptions holder, IOption fpuOption, IOption isaOpt) {
		try {
			String isaValue = isaOpt.getSelectedEnum();
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.dependMicrocontroller".equals(isaValue)) {
				return false;
			}
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.dependMicro".equals(fpuOption.getSelectedEnum())) {
				return true;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}

	private boolean compareCurrentAndPreviousValue(IBuildObject configuration, IHoldsOptions holder, IOption fpuOption, String preValue) {
		try {
			// When both the earlier and the current FPU value are dependMicro, the FPU is set from
			// device support and true is returned; any other pair returns false.
			if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.dependMicro".equals(preValue)
					&& "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.dependMicro".equals(fpuOption.getSelectedEnum())) {
				setOptionSupportFpu(configuration, holder, fpuOption);
				return true;
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}

	private void setOptionSupportFpu(IBuildObject configuration, IHoldsOptions holder, IOption compileFpuOption) {
		try {
			// Writes the common floatIns.yes or floatIns.no value according to whether the
			// selected device supports an FPU.
			IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
			if (CCRXApplicationCalculatorUtilities.hasDeviceSupportedFPU(configuration)) {
				resource.setOption(holder, compileFpuOption, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes");
			} else {
				resource.setOption(holder, compileFpuOption, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.no");
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	private String getPreviousValue(IBuildObject configuration, IOption fpuOpt) {
		// Walks the configurations held by CDT's project description manager and stops at the
		// first one whose base ID matches the current configuration's. It then reads the FPU
		// option there by its base ID. If no configuration matches, the result is an empty string.
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		IProject project = currentConfig.getOwner().getProject();

		ICProjectDescription des = CCorePlugin.getDefault().getProjectDescriptionManager().getProjectDescription(project);
		ICConfigurationDescription[] configurations = des.getConfigurations();
		String preValue = "";
		for (ICConfigurationDescription icConfigurationDescription : configurations) {
			IConfiguration config = ManagedBuildManager.getConfigurationForDescription(icConfigurationDescription);
			if (config.getBaseId().equals(currentConfig.getBaseId())) {
				String id = fpuOpt.getBaseId();
				preValue = getValueFPUOption(config, id);
				break;
			}
		}
		return preValue;
	}

	private String getValueFPUOption(IConfiguration config, String id) {
		// Returns the selected enum of the option with the given ID, or an empty string when
		// reading it throws BuildException.
		IOption isaOpt = VelratorToolUtilities.getOptionById(config, id);
		try {
			return isaOpt.getSelectedEnum();
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return "";
	}

	// Check option is enable or not
	private boolean checkOptIsEnable(IBuildObject configuration, IHoldsOptions commonTool, IOption isaOpt) {
		// An option without an applicability calculator counts as disabled.
		IOptionApplicability optIsaApplicability = isaOpt.getApplicabilityCalculator();
		if (optIsaApplicability != null && optIsaApplicability.isOptionEnabled(configuration, commonTool, isaOpt)) {
			return true;
		}
		return false;
	}
}
