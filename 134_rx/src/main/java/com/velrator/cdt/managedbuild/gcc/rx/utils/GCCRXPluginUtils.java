package com.velrator.cdt.managedbuild.gcc.rx.utils;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.gcc.core.toolchain.management.AbstractVelratorGccToolchainType;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.internal.RxGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RxGccPgToolAttributes;
import com.velrator.cdt.managedbuild.gcc.rx.projectgenerator.RxGccPgToolData;
import com.velrator.cdt.managedbuild.gcc.rx.toolchain.management.VelratorGccRXToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Optional;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Helpers shared by the GCC for RX project generator, converter, option handlers and settings tabs:
 * the selected code assist tools, the device's RX tool attributes, and the checks that depend on
 * the toolchain version.
 */
public class GCCRXPluginUtils {

	private static final String ARCHITECTURE_APPLICABILITY = "com.velrator.cdt.managedbuild.gcc.core.option.cpu.architecture.applicability"; //$NON-NLS-1$
	private static final String LIBSTD_APPLICABILITY = "com.velrator.cdt.managedbuild.gcc.core.option.libgen.libstd.applicability"; //$NON-NLS-1$
	private static final String GENERATED_LINKER_SCRIPT = "generate/linker_script.ld"; //$NON-NLS-1$
	private static final String SRC_LINKER_SCRIPT = "src/linker_script.ld"; //$NON-NLS-1$

	private GCCRXPluginUtils() {
	}

	/**
	 * True when one of the model's code assist tools resolves to the tool with the given id.
	 */
	public static boolean checkSupportCodeAssistTool(IManagedBuildProjectGenerationModel pgModel, String toolId) {
		String[] toolIds = pgModel.getCodeAssistTools();
		if (toolIds != null) {
			for (String s : toolIds) {
				if (s != null) {
					ICodeAssistToolExtension extn = CodeAssistToolManager.getInstance().getTool(s);
					if (extn != null && toolId.equals(extn.getId())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * True when the model has no code assist tool selected.
	 */
	public static boolean checkEmptyCodeAssistTool(IManagedBuildProjectGenerationModel pgModel) {
		String[] toolIds = pgModel.getCodeAssistTools();
		return toolIds == null || toolIds.length == 0;
	}

	/**
	 * Points the linker script of every linker tool from the generated folder to the script that
	 * the Smart Configurator project keeps under src.
	 */
	public static void changePathForLinkerScript(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		ITool[] linkers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.Linker"); //$NON-NLS-1$
		for (ITool linker : linkers) {
			IOption linkerScript = linker
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkerScript"); //$NON-NLS-1$
			if (linkerScript == null) {
				continue;
			}
			try {
				String[] list = linkerScript.getBasicStringListValue();
				if (list == null) {
					continue;
				}
				for (int i = 0; i < list.length; i++) {
					list[i] = list[i].replace(GENERATED_LINKER_SCRIPT, SRC_LINKER_SCRIPT);
				}
				ManagedBuildManager.setOption(config, linker, linkerScript, list);
			} catch (BuildException e) {
				RxGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The RX tool attributes of the device: those of its first mode where it has them, else its
	 * general ones; null when the device has no GCC for RX tool data.
	 */
	public static @Nullable RxGccPgToolAttributes getToolAttributes(DdbPGDevice ddbDevice) {
		IDeviceConfiguration deviceConfig = ddbDevice.getDeviceConfiguration();
		try {
			Optional<RxGccPgToolData> toolData = deviceConfig.getDevice().getToolData("com.velrator.cdt.managedbuild.gcc.rx", //$NON-NLS-1$
					RxGccPgToolData.class);
			if (!toolData.isPresent()) {
				return null;
			}
			RxGccPgToolAttributes attributes = null;
			if (!deviceConfig.getModeIds().isEmpty()) {
				attributes = toolData.get().getModeAttributes(deviceConfig.getModeIds().iterator().next());
			}
			return attributes != null ? attributes : toolData.get().getAttributes();
		} catch (CoreException e) {
			RxGccMBPluginUtils.logException("Error getting tool data", e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * The libstdc++ library can be generated with the GCC for RX toolchains only.
	 */
	public static boolean isLibstdApplicable(@Nullable IToolchainInstance inst) {
		return inst instanceof VelratorGccRXToolchainType.VelratorGccRXToolchainInstance;
	}

	/**
	 * True for a configuration built with a GCC for RX toolchain of the given version or later.
	 */
	public static boolean isToolchainGreaterThan(@Nullable IConfiguration configuration, String version) {
		return isVersionAtLeast(configuration, version);
	}

	/**
	 * True when the configuration's GCC for RX toolchain is at the given version (fix level) or
	 * later, so that an option introduced with it can be used.
	 */
	public static boolean isOptionCompatibleWithFixit(@Nullable IConfiguration configuration, String version) {
		return isVersionAtLeast(configuration, version);
	}

	private static boolean isVersionAtLeast(@Nullable IConfiguration configuration, String version) {
		if (configuration == null) {
			return false;
		}
		IToolchainInstance instance = ToolchainInfoStore.getToolchainInfo(configuration);
		return instance instanceof VelratorGccRXToolchainType.VelratorGccRXToolchainInstance && instance.getVersion()
				.compareTo(new AbstractVelratorGccToolchainType.VelratorGccToolchainVersion(version)) >= 0;
	}

	/**
	 * Turns the architecture option on only where -misa applies, and the libstd option only for
	 * toolchains that support it.
	 */
	public static void validateOptionApplicability(@Nullable IToolchainInstance inst, IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		IOption architectureApplicability = toolchain.getOptionBySuperClassId(ARCHITECTURE_APPLICABILITY);
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen"); //$NON-NLS-1$
		if (architectureApplicability != null) {
			ManagedBuildManager.setOption(config, toolchain, architectureApplicability, PluginUtils.isMisaApplicable(inst));
		}
		if (libgen.length > 0) {
			IOption libstdApplicability = libgen[0].getOptionBySuperClassId(LIBSTD_APPLICABILITY);
			if (libstdApplicability != null) {
				ManagedBuildManager.setOption(config, libgen[0], libstdApplicability, isLibstdApplicable(inst));
			}
		}
	}
}
