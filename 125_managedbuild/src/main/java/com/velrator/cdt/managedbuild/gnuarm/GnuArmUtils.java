package com.velrator.cdt.managedbuild.gnuarm;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gnuarm.management.GnuArmAProfileAArch64ToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;

public class GnuArmUtils {

	/**
	 * Set all available linker script options with the given paths.
	 * @param paths
	 * @throws BuildException
	 */
	public static void setLinkerScripts(IConfiguration config, String[] paths) throws BuildException {
		// Set the linker script paths into the project
		IToolChain toolChain = config.getToolChain();
		ITool[] tools = toolChain.getTools();
		for (ITool t : tools) {
			for (IOption o : t.getOptions()) {
				// Matching is done on the superclass id because tool options are per-configuration
				// copies with generated ids.
				IOption so = o.getSuperClass();
				if (so != null) {
					if ("ilg.gnuarmeclipse.managedbuild.cross.option.base.linker.scriptfile".equals(so.getId())) {
						// Every matching option in every tool is set, so a toolchain with several
						// linkers gets the same script list in each.
						ManagedBuildManager.setOption(config, t, o, paths);
					}
				}
			}
		}
	}

	/**
	 * Set all available linker script options with the given paths.
	 * @param project
	 * @param paths
	 * @throws BuildException
	 */
	public static void setLinkerScripts(IProject project, String[] paths) throws BuildException {
		// Get the managed build information for the project
		IManagedBuildInfo iBuildInfo = ManagedBuildManager.getBuildInfo(project);
		// Projects without managed build info are silently left unchanged.
		if (iBuildInfo == null) return;

		// Get the project configurations
		IManagedProject iProject = iBuildInfo.getManagedProject();
		IConfiguration[] configs = iProject.getConfigurations();

		// For all configurations
		for (IConfiguration config : configs) {
			// Changes are only written to disk by the save call after all configurations have been
			// updated.
			setLinkerScripts(config, paths);
		}
		
		// Save the build info
		ManagedBuildManager.saveBuildInfo(project, false);
	}

	/**
	 * Set the configuration options to match the toolchain definition for the configured toolchain.
	 * @param config
	 * @throws BuildException
	 */
	public static void setOptionsForToolchain(IConfiguration config) throws BuildException {
		IToolchainInstance instance = ToolchainInfoStore.getToolchainInfo(config);
		// Only the AArch64 instance type selects definition 7; any other instance, including null,
		// falls back to definition 0.
		if (instance instanceof GnuArmAProfileAArch64ToolchainType.GnuArmAProfileArch64ToolchainInstance) {
			// AArch64 toolchain definition
			setOptionsForToolchain(config, 7);
		} else {
			// ARM ELF toolchain definition
			setOptionsForToolchain(config, 0);
		}
	}	
	
	/**
	 * Set the configuration options to match the toolchain definition with the given index.
	 * @param nIndex index of the toolchain definition
	 * @throws BuildException
	 */
	public static void setOptionsForToolchain(IConfiguration config, int nIndex) throws BuildException {
		IToolChain toolChain = config.getToolChain();
		ToolchainDefinition tc = ToolchainDefinition.getToolchain(nIndex);
		IOption o;
		
		// The assumption here is that the individual toolchain definitions are matched with
		// a toolchain definition in the managed build definitions file. If this assumption
		// ever becomes incorrect, we will make appropriate adjustments.
		
		// Toolchain Name. Note that each toolchain must have a tool with
		// the following option set with its toolchain definition name.  
		o = toolChain.getOptionBySuperClassId(Option.OPTION_TOOLCHAIN_NAME);
		// The toolchain name option must exist on every toolchain; a missing option leaves o null
		// for setOption.
		config.setOption(toolChain, o, tc.getName());
		
		// Architecture
		o = toolChain.getOptionBySuperClassId(Option.OPTION_ARCHITECTURE);
		String sArch = tc.getArchitecture();
		// The enumerated value id is built from the option id, e.g. the "arm" architecture gives
		// the option id followed by ".arm".
		String sArchValue = Option.OPTION_ARCHITECTURE + "." + sArch;
		Utils.setOptionForced(config, toolChain, o, sArchValue);

		// For arm the existing family and instruction set values are rewritten as they are; for
		// aarch64 they are reset to generic, SIMD enabled and the small code model.
		if ("arm".equals(sArch)) {
			o = toolChain.getOptionBySuperClassId(Option.OPTION_ARM_TARGET_FAMILY);
			Utils.forceOptionRewrite(config, toolChain, o);
			o = toolChain.getOptionBySuperClassId(Option.OPTION_ARM_TARGET_INSTRUCTIONSET);
			Utils.forceOptionRewrite(config, toolChain, o);
		} else if ("aarch64".equals(sArch)) {
			o = toolChain.getOptionBySuperClassId(Option.OPTION_AARCH64_TARGET_FAMILY);
			Utils.setOptionForced(config, toolChain, o, Option.OPTION_AARCH64_MCPU_GENERIC);
			o = toolChain.getOptionBySuperClassId(Option.OPTION_AARCH64_FEATURE_SIMD);
			Utils.setOptionForced(config, toolChain, o, Option.OPTION_AARCH64_FEATURE_SIMD_ENABLED);
			o = toolChain.getOptionBySuperClassId(Option.OPTION_AARCH64_CMODEL);
			Utils.setOptionForced(config, toolChain, o, Option.OPTION_AARCH64_CMODEL_SMALL);
		}
		
		// Command prefix
		o = toolChain.getOptionBySuperClassId(Option.OPTION_COMMAND_PREFIX);
		config.setOption(toolChain, o, tc.getPrefix());
		
		// Command suffix
		o = toolChain.getOptionBySuperClassId(Option.OPTION_COMMAND_SUFFIX);
		config.setOption(toolChain, o, tc.getSuffix());
		
		// GCC command
		o = toolChain.getOptionBySuperClassId(Option.OPTION_COMMAND_C);
		config.setOption(toolChain, o, tc.getCmdC());

		// G++ command
		o = toolChain.getOptionBySuperClassId(Option.OPTION_COMMAND_CPP);
		config.setOption(toolChain, o, tc.getCmdCpp());

		// Add flag -fno-strict-aliasing
		o = toolChain.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.optimization.nostrictaliasing");
		// Strict aliasing is always turned off regardless of the toolchain definition.
		config.setOption(toolChain, o, true);

		// Ar command
		o = toolChain.getOptionBySuperClassId(Option.OPTION_COMMAND_AR);
		config.setOption(toolChain, o, tc.getCmdAr());

		// Objcopy command
		o = toolChain.getOptionBySuperClassId(Option.OPTION_COMMAND_OBJCOPY);
		config.setOption(toolChain, o, tc.getCmdObjcopy());
		
		// Objdump command
		o = toolChain.getOptionBySuperClassId(Option.OPTION_COMMAND_OBJDUMP);
		config.setOption(toolChain, o, tc.getCmdObjdump());
		
		// Size command
		o = toolChain.getOptionBySuperClassId(Option.OPTION_COMMAND_SIZE);
		config.setOption(toolChain, o, tc.getCmdSize());

		// Make command
		o = toolChain.getOptionBySuperClassId(Option.OPTION_COMMAND_MAKE);
		config.setOption(toolChain, o, tc.getCmdMake());

		// Remove command
		o = toolChain.getOptionBySuperClassId(Option.OPTION_COMMAND_RM);
		config.setOption(toolChain, o, tc.getCmdRm());

		// Create HEX Flash Image
		o = toolChain.getOptionBySuperClassId(Option.OPTION_ADDTOOLS_CREATEFLASH);
		// Flash image and size output are always enabled and the listing is always disabled,
		// overriding any earlier user choice.
		config.setOption(toolChain, o, true);
		
		// Create Listing Image
		o = toolChain.getOptionBySuperClassId(Option.OPTION_ADDTOOLS_CREATELISTING);
		config.setOption(toolChain, o, false);
		
		// Print Size
		o = toolChain.getOptionBySuperClassId(Option.OPTION_ADDTOOLS_PRINTSIZE);
		config.setOption(toolChain, o, true);
	}

	/**
	 * Retrieve the toolchain option for the given configuration where the
	 * option-id or super class option-id includes the given string. For
	 * one of the sub-options under the top-level option. If there are
	 * more than one that matches the string, only the first is returned.
	 * If there are no matches, then null is returned.
	 * 
	 * @param cfg
	 * @param optionId
	 * @return
	 * @throws BuildException
	 */
	public static String getToolchainOption(IConfiguration cfg, String optionId) throws BuildException {
		IToolChain tc = cfg.getToolChain();
		if (tc == null) return null;

		// First go through the tools and match on tool options
		for (ITool tool : tc.getTools()) {
			for (IOption option : tool.getOptions()) {
				IOption superOption = option.getSuperClass();
				if (superOption != null && superOption.getId() != null) {
					// Matching uses contains, so a short optionId can match several options; the
					// first hit in tool order wins.
					if (superOption.getId().contains(optionId)) {
						if (option.getValue() != null) {
							// The option's own value is returned, so a value set in the
							// configuration takes priority over the inherited default.
							return option.getValue().toString();
						}
					}
				} 
				if (option != null && option.getId() != null) {
					if (option.getId().contains(optionId)) {
						if (option.getValue() != null) {
							return option.getValue().toString();
						}
					}
				} 
			}
		}

		// Second go through the top-level toolchain options
		for (IOption option : tc.getOptions()) {
			IOption superOption = option.getSuperClass();
			if (superOption != null && superOption.getId() != null) {
				if (superOption.getId().contains(optionId)) {
					if (option.getValue() != null) {
						return option.getValue().toString();
					}
				}
			} 
			if (option != null && option.getId() != null) {
				if (option.getId().contains(optionId)) {
					if (option.getValue() != null) {
						return option.getValue().toString();
					}
				}
			}
		}	
		
		// Null also covers a matching option whose value is null.
		return null;
	}
}
