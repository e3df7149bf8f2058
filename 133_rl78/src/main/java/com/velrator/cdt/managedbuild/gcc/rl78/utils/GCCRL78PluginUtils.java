/*
 * Keeps RL78 build options consistent with the selected toolchain and device. One overload sets
 * the applicability flags for the CPU type option and the libgen standard-library option from the
 * toolchain instance. The other overload then sets the CPU type itself: from the device's builder
 * options when it applies, or to a fixed fallback otherwise. Two version checks compare the
 * toolchain version with fixed thresholds and accept only RL78 toolchain instances.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.utils;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rl78.management.RL78CpuTypeEnum;
import com.velrator.cdt.managedbuild.gcc.rl78.toolchain.management.VelratorGccRL78ToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainVersion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

import projgen.BuilderOptions;

public class GCCRL78PluginUtils {

	private GCCRL78PluginUtils() {
	}

	public static void validateOptionApplicability(IToolchainInstance inst, IConfiguration config) {

		IToolChain toolchain = config.getToolChain();
		IOption cpuTypeApplicability = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuTyperl78.applicability");
		// Expects the toolchain to have at least one libgen tool; only the first one found is
		// updated.
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		IOption libstdApplicability = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.libgen.libstd.applicability");
		// The CPU type applicability flag mirrors PluginUtils.isMisaApplicable for this instance.
		if (!PluginUtils.isMisaApplicable(inst)) {
			ManagedBuildManager.setOption(config, toolchain, cpuTypeApplicability, false);
		} else {
			ManagedBuildManager.setOption(config, toolchain, cpuTypeApplicability, true);
		}

		// The libstd flag mirrors isLibstdApplicable, so it is false for a null or non-RL78
		// instance.
		if (isLibstdApplicable(inst)) {
			ManagedBuildManager.setOption(config, libgen[0], libstdApplicability, true);
		} else {
			ManagedBuildManager.setOption(config, libgen[0], libstdApplicability, false);
		}

	}

	public static void validateOptionApplicability(IConfiguration config, IPGDevice device) {

		IToolChain toolchain = config.getToolChain();
		IOption cpuTypeApplicability = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuTyperl78.applicability");
		IOption cpuType = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuTyperl78");
		try {

			// Reads the stored applicability flag, the same one the other overload writes, so
			// calling that overload first decides which branch runs here.
			if (cpuTypeApplicability.getBooleanValue()) {

				// The device must be an XmiPGDevice. Only the first builder option value is used,
				// and it must exactly match an RL78CpuTypeEnum constant name, or valueOf throws.
				List<BuilderOptions> builderOptions = new ArrayList<>(
						TargetXmiHelper.getBuilderOptionsMapForDevice(((XmiPGDevice) device).getXmiDevice()).values());
				ManagedBuildManager.setOption(config, toolchain, cpuType,
						RL78CpuTypeEnum.valueOf(builderOptions.get(0).getValue()).getValue());

			} else {
				// When the CPU type does not apply, a g10 selection is kept and any other value is
				// reset to the default CPU type.
				if ("com.velrator.cdt.managedbuild.gcc.rl78.option.cpu.cpuType.g10".equals(cpuType.getStringValue())) {
					ManagedBuildManager.setOption(config, toolchain, cpuType, "com.velrator.cdt.managedbuild.gcc.rl78.option.cpu.cpuType.g10");
				} else {
					ManagedBuildManager.setOption(config, toolchain, cpuType, "com.velrator.cdt.managedbuild.gcc.rl78.option.cpu.cpuType.default");
				}

			}
		} catch (BuildException e) {
			// A BuildException from reading or setting the options is logged, and the method
			// returns without further changes.
			RGccMBPluginUtils.logException("Error getting value from option " + cpuType.getName(), e);
		}
	}

	public static boolean isLibstdApplicable(IToolchainInstance inst) {
		boolean flag=true;
		// True only for an RL78 toolchain instance whose version is at least 4.9.2.201703; an
		// equal version counts because the check is >= 0. A null instance or any other instance
		// type gives false.
		if (inst != null && inst instanceof VelratorGccRL78ToolchainType.VelratorGccRL78ToolchainInstance) {
			if(inst.getVersion().compareTo(new AbstractVelratorGccToolchainType.VelratorGccToolchainVersion(
					"4.9.2.201703")) >= 0){
				flag=true;
			}
			else
			{
				flag=false;
			}
		}
		else
		{
			flag=false;
		}
		return flag;
	}


	public static boolean isToolchainGreaterThan(IConfiguration configuration) {
		boolean flag = false;
		IToolchainInstance instance = null;
		if (configuration != null) {
			// The instance is looked up from the configuration through ToolchainInfoStore; a null
			// configuration, missing info or a non-RL78 instance leaves the result false.
			instance = ToolchainInfoStore.getToolchainInfo(configuration);
			if (instance != null && instance instanceof VelratorGccRL78ToolchainType.VelratorGccRL78ToolchainInstance) {
				IToolchainVersion version = instance.getVersion();
				// The threshold is inclusive, so a version equal to 4.9.2.202103 returns true.
				if (version
						.compareTo(
								new AbstractVelratorGccToolchainType.VelratorGccToolchainVersion("4.9.2.202103")) >= 0) {
					flag = true;
				}
			}
		}
		return flag;
	}
}
