package com.velrator.cdt.managedbuild.velrator.ccrl.internal;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.core.VelratorProjectLogObject;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.manager.MemoryMapManager;
import com.velrator.projgen.model.ITargetXmiService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.IFileContextData;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.variables.VariablesPlugin;

import projgen.BuilderOptions;
import projgen.Device;

/**
 * This is CCRL utilities for CCRL use for dynamic logics
 */
public class CCRLUtilities {

	private static final List<String> LINKER_INPUT_FILE = Arrays.asList("obj", "lib", "rel", "bin");
	private static final List<String> CCRL_C_EXTENSION_LIST = Arrays.asList("c");
	private static final Map<String, String> MISRA_ENABLE_CONDITIONS_DATA = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> deviceFileNameMap = new HashMap<String, String>();
	private static final Map<String, Map<String, BuilderOptions>> DEVICE_BUILDER_OPTIONS = new HashMap<String, Map<String, BuilderOptions>>();

	private CCRLUtilities() {
	};

	/**
	 * Check lib/obj/rel files use as link order
	 * 
	 * @param ext
	 *            file extension
	 * @return Check lib/obj/rel file extensions
	 */
	public static boolean isRelObjLibBinExtension(String ext) {
		// Matching is case-insensitive, so "OBJ" and "obj" both count. A null extension throws.
		return LINKER_INPUT_FILE.contains(ext.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Check lib/obj/rel files used as link order
	 * 
	 * @param configuration
	 *            configuration object
	 * @return Check lib/obj/rel files used as link order
	 */
	public static boolean isUsedLinkOrder(IBuildObject configuration) {
		boolean enable = false;
		IOption usedLinkOrder = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeLinkOrder");
		try {
			// When the option is missing, getOptionById's result is dereferenced directly. Only
			// BuildException is caught, and it gives false.
			enable = usedLinkOrder.getBooleanValue();
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return enable;
	}

	/**
	 * Get VF Info file path
	 * 
	 * @param configuration
	 *            configuration object
	 * @return VF Info file path
	 */
	public static String getLinkerVfiFilePath(IConfiguration configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		String artifactName = VelratorToolUtilities.getBuildArtifactName(currentConfig);
		IOption vfinfoOpt = VelratorToolUtilities.getOptionById(configuration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo");
		try {
			String vfinfoValue = vfinfoOpt.getSelectedEnum();
			// With the "yes" option the header is placed under "1st/"; with "noOutput" it is next
			// to the build output. Any other choice means no file, so the result is an empty
			// string.
			switch (vfinfoValue) {
			case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.yes":
				return "1st/" + artifactName + "_vfi.h";
			case "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.noOutput":
				return artifactName + "_vfi.h";
			default:
				return "";
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
			return "";
		}
	}

	/**
	 * Check if the file extension is c extension
	 * 
	 * @param ext
	 *            file extension
	 * @return Check file is c extension or not
	 */
	public static boolean isCExtensionForCCRL(String ext) {
		return CCRL_C_EXTENSION_LIST.contains(ext.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Check if the configuration current type is library file
	 * 
	 * @param configuration
	 *            configuration object
	 * @return True if artifact extension is other than abs, otherwise false
	 */
	public static boolean isLibProject(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		if (currentConfig == null) {
			return false;
		}
		// Any extension other than "abs", including an empty or null one, counts as a library.
		return !"abs".equals(currentConfig.getArtifactExtension());
	}

	/**
	 * Get device file path that use for debugging
	 * 
	 * @param holder
	 * @return Path of device file
	 */
	public static String getDevicePath(IHoldsOptions holder) {
		IOption deviceOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName");
		IOption devOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useDevOpt");
		try {
			// The value of useDevOpt is read before the deviceName null check, so a holder without
			// that option throws here.
			boolean check = devOption.getBooleanValue();
			if (deviceOption != null) {
				if (check) {
					String deviceName = deviceOption.getStringValue();
					if (deviceName != null && !deviceName.isEmpty()) {
						return handleDeviceFilePath(deviceName);
					}
				}
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return "";
	}

	/**
	 * Re-Build dev file path from file name
	 * 
	 * @param deviceName
	 *            device name
	 * @return Re-Build Path of device file
	 */
	public static String handleDeviceFilePath(String deviceName) {
		String deviceFileName = "";
		try {
			// The device file names are cached per device name and never evicted. Empty lookups
			// are not cached, so they are retried on each call. This HashMap is not synchronized.
			if (deviceFileNameMap.containsKey(deviceName)) {
				deviceFileName = deviceFileNameMap.get(deviceName);
			} else {
				deviceFileName = getDeviceFileName(deviceName);
				if (deviceFileName == null || deviceFileName.isEmpty()) {
					return "";
				} else {
					deviceFileNameMap.put(deviceName, deviceFileName);
				}
			}
			String path = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(
					"${velrator.support.targetLoc:com.velrator.ide.supportfiles.rl78.devicefiles.debug.deviceFileSupportFileTarget}/");
			Path filePath = new Path(path + "/RL78/Common/" + deviceFileName);
			return VelratorToolUtilities.doubleQuotePath(filePath.toString());
		} catch (final CoreException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return "";

	}

	/**
	 * Get debugged device file name
	 * 
	 * @param deviceName
	 * @return Device dvf file name
	 */
	public static String getDeviceFileName(String deviceName) {
		// This is the fallback name when the device exists but has no non-empty "dev" builder
		// option, for example "R5F100LE" becomes "DR5F100LE.DVF". A missing service or empty name
		// gives an empty string instead.
		String defaultName = "D" + deviceName + ".DVF";
		ITargetXmiService service = CCRLMBPluginUtils.getService(ITargetXmiService.class);
		if (service == null || deviceName == null || deviceName.isEmpty()) {
			return "";
		}
		Device device = service.findDevice("Velrator_CCRL", deviceName);
		if (device != null) {
			List<BuilderOptions> builderOptions = device.getBuilderOptions();
			for (BuilderOptions builderOption : builderOptions) {
				if (builderOption != null && "dev".equals(builderOption.getOptionName()) && builderOption
						.getValue() != null && !builderOption.getValue().isEmpty()) {
					return builderOption.getValue();
				}
			}
		}
		return defaultName;
	}

	/**
	 * Get Complex command from Common option
	 * 
	 * @param object
	 * @param common
	 *            : Common Option
	 * @param context
	 * @param excludeCommand
	 * 
	 * @return list of complex commands
	 */
	public static String getCommandFromCommonTool(IBuildObject object, ITool common, IFileContextData context,
			List<String> excludeCommand) {
		try {
			String[] flags = common.getToolCommandFlags(context.getInputFileLocation(), context.getOutputFileLocation());
			List<String> list = new ArrayList<String>(Arrays.asList(flags));
			// For per-resource configurations, warning-suppression flags are removed so that only
			// the project-level tool emits them.
			if (object instanceof IResourceConfiguration) {
				list.removeIf(
						cmd -> cmd.startsWith("-no_warning_num")
								|| cmd.startsWith("-asmopt=-warning"));
			}
			if (excludeCommand != null && !excludeCommand.isEmpty()) {
				for (String element : excludeCommand) {
					// Exclusion uses prefix matching, so an entry removes every flag that starts
					// with it, including ones with appended values.
					list.removeIf(cmd -> cmd.startsWith(element));
				}
			}
			StringBuilder result = new StringBuilder();
			list.forEach(cmd -> result.append(cmd).append(" "));
			return result.toString().trim();
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return "";
	}

	/**
	 * Check whether the given Misra version is visible for CC-RL compiler
	 * 
	 * @param object
	 * @param version
	 * @return true if the Misra version is visible
	 */
	public static boolean isMisraVisibleByVersion(IBuildObject object, String version) {
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
		if (currentConfig == null) {
			return false;
		}
		// Only when the toolchain matches v1.02 exactly is MISRA 2004 the one visible choice,
		// whatever is selected. Other versions compare against the selected checking mode.
		if (VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(object, "v1.02") == VelratorToolChainVersion.TRUE
				&& VelratorToolUtilities.compareToolchainVersionMatch(object, "v1.02") == VelratorToolChainVersion.FALSE) {
			return "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004".equals(version);
		}
		IOption selectOption = VelratorToolUtilities.getOptionById(object,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC");
		String optionID = null;
		try {
			optionID = selectOption.getSelectedEnum();
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		// If reading the option fails, optionID stays null and this returns false. If version is
		// null, this throws.
		return version.equals(optionID);
	}

	/**
	 * Get misra subOption for Apply all file, Apply Spec, Ignore Spec,Apply
	 * Required Spec, Ignore Required Spec.
	 * 
	 * @param configuration
	 *            selected configutaion object
	 * @param isMisra2012
	 *            true for Misra 2012, false for Misra 2004
	 */

	public static IOption getEnabledMisraSubOption(IBuildObject configuration, boolean isMisra2012) {
		IOption misraSubOption = null;
		IOption misraOption = null;
		try {

			if (isMisra2012) {
				misraOption = VelratorToolUtilities.getOptionById(configuration,
						"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule");
			} else {
				misraOption = VelratorToolUtilities.getOptionById(configuration,
						"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule");
			}

			String misraEnumSelected = misraOption.getSelectedEnum();
			// Maps the selected rule mode (for example applySpec) to the sub-option that holds its
			// rule list. Modes with no entry, such as none, give a null sub-option.
			String misraSubOptionID = getMisraEnableConditionData().get(misraEnumSelected);
			if (misraSubOptionID != null) {
				misraSubOption = VelratorToolUtilities.getOptionById(configuration, misraSubOptionID);
			}
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}

		return misraSubOption;
	}

	/**
	 * This method initialize the relationship between Apply Spec option value
	 * and Ignore Spec,
	 * 
	 * @return Map: key: Apply Spec option value; value: IDs of its sub-option.
	 */
	public static Map<String, String> getMisraEnableConditionData() {
		// putIfAbsent keeps this idempotent and safe for concurrent callers, so the map fills on
		// first use and is never overwritten. Every key in the 2004, 2012 and display groups maps
		// to a sub-option within its own group.
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyAllFile",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraFile");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applySpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraApply");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.ignoreSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraIgnore");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredAdd");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.ignoreRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredRemove");

		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyAllFile",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012File");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applySpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Apply");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.ignoreSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Ignore");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredAdd");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.ignoreRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredRemove");

		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.applyAllFile",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayFile");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.applySpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayApply");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.ignoreSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayIgnore");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.applyRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredAdd");
		MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.ignoreRequiredSpec",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredRemove");

		return MISRA_ENABLE_CONDITIONS_DATA;
	}

	/**
	 * Get the value of the enabled Misra sub-option
	 * 
	 * @param configuration
	 *            configuration
	 * @param isMisra2012
	 *            true for Misra 2012, false for Misra 2004
	 * @return value of the enabled sub-option, null if there is none
	 */
	public static String getEnabledMisraSubOptionValue(IBuildObject configuration, boolean isMisra2012) {
		String misraSubOptionValue = null;
		try {
			IOption misraSubOption = CCRLUtilities.getEnabledMisraSubOption(configuration, isMisra2012);
			if (misraSubOption != null) {
				misraSubOptionValue = misraSubOption.getStringValue();
			}
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return misraSubOptionValue;
	}

	/**
	 * Copy the selected Misra options to the displayed Misra options
	 * 
	 * @param configuration:
	 *            selected configuration
	 * @param holder:
	 *            option holder
	 * @param misraType:
	 *            misra type
	 */
	public static void refreshCCRLDisplayedMisraOption(IBuildObject configuration, IHoldsOptions holder, String misraType) {

		// Any type not containing "misra2004" (other than "no") is treated as MISRA 2012. A null
		// misraType throws here.
		if ("no".equalsIgnoreCase(misraType)) {
			return;
		} else if (misraType.contains("misra2004")) {
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule");
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraFile",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayFile");
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraApply",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayApply");
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraIgnore",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayIgnore");
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredAdd",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredAdd");
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredRemove",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredRemove");

		} else {
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule");
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012File",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayFile");
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Apply",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayApply");
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Ignore",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayIgnore");
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredAdd",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredAdd");
			VelratorToolUtilities.copyOptionValue(configuration, holder,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredRemove",
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredRemove");

		}

	}

	/**
	 * check Misra Rule is specifed or not
	 * 
	 * @param configuration:
	 *            selected configuration
	 * @return false if the enabled sub-option has no value, true otherwise
	 */
	public static boolean isMisraRuleSpecified(IBuildObject configuration, boolean isMisra2012) {
		// This is true when the selected mode needs no rule list, so only a mode with a sub-option
		// and an empty value counts as unspecified.
		boolean result = true;
		IOption misraSubOption = getEnabledMisraSubOption(configuration, isMisra2012);
		if (misraSubOption != null) {
			String misraSubOptionValue = getEnabledMisraSubOptionValue(configuration, isMisra2012);
			result = !VelratorToolUtilities.isStringNullOrEmpty(misraSubOptionValue);
		}
		return result;
	}

	/**
	 * Check CCRL Specified Misra Option is enabled Or not
	 * 
	 * 
	 * @param option
	 *            misra checking option
	 * @param isMisra2012
	 *            true for Misra 2012, false for Misra 2004
	 * @param holder
	 *            option holder
	 * @return enable if checking-value is different with none
	 */

	public static boolean isSpecifiedMisraOptionEnabled(IOption option, boolean isMisra2012, IHoldsOptions holder) {
		boolean result = false;
		IOption misraOption;
		if (isMisra2012) {
			misraOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule");
		} else {
			misraOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule");
		}

		try {
			String optionID = option.getBaseId();
			String misraEnumSelected = misraOption.getSelectedEnum();
			String expectedMisraOption = CCRLUtilities.getMisraEnableConditionData().get(misraEnumSelected);
			result = optionID.equals(expectedMisraOption);
			// These two options depend on any mode other than none being selected, not on a
			// specific sub-option, so they override the match result above.
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkLanguageExtension".equals(optionID)
					|| "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ignoreFileMisra".equals(optionID)) {
				if (isMisra2012) {
					result = !"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.none"
							.equals(misraEnumSelected);
				} else {
					result = !"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.none"
							.equals(misraEnumSelected);
				}
			}

		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e);
		}
		return result;
	}

	/**
	 * Get linker script for CCRL use
	 * 
	 * @param cpuValue
	 *            cpu [not null]
	 * @param toolchainVerion
	 *            toolchain version
	 * @param deviceName
	 *            device name
	 * @return linker script String
	 */
	public static String getLinkerScripCCRL(String cpuValue, String toolchainVerion, String deviceName) {
		BigInteger ramAdd = null;
		BigInteger saddrAdd = null;
		BigInteger mirrHead = null;
		boolean hasMirrorArea = false;
		String defaultSectionScript = "";
		String ramHead = "";
		String mirrorHead = "";
		try {
			// memory area
			IMemoryArea[] memoryAreas = new IMemoryArea[] {};
			IMemoryMap2 memoryMap = (IMemoryMap2) MemoryMapManager.getDefault().getMapForDevice(deviceName);
			if (memoryMap != null) {
				memoryAreas = memoryMap.getAllAreas();
			}
			for (IMemoryArea memoryArea : memoryAreas) {
				// The string "FalshMirrorSpace" must match the detailed type exactly as the memory
				// map reports it, so do not correct its spelling here. If several areas share a
				// type, the last one wins.
				if ("FalshMirrorSpace".equals(memoryArea.getDetailedType())) {
					hasMirrorArea = true;
					BigInteger mirrorDesAdd = memoryArea.getStartAddress();
					if ("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s1".equals(cpuValue)) {
						// The mirror head is the mirror area start minus a CPU-dependent base:
						// 0xF8000 for s1 and 0xF0000 otherwise. For example, a start of 0xF2000 on
						// a non-s1 CPU gives 0x2000, written as "2000".
						mirrHead = mirrorDesAdd.subtract(BigInteger.valueOf(1015808));// 0xf8000
					} else {
						mirrHead = mirrorDesAdd.subtract(BigInteger.valueOf(983040));// 0xf0000

					}
				} else if ("InternalRam"
						.equals(memoryArea.getDetailedType())) {
					ramAdd = memoryArea.getStartAddress();
				} else if ("Saddr"
						.equals(memoryArea.getDetailedType())) {
					saddrAdd = memoryArea.getStartAddress();
				}
			}
			if (ramAdd != null) {
				// Addresses are written as lowercase hex with no prefix or padding, for example
				// 0xFE900 becomes "fe900".
				ramHead = ramAdd.toString(16);
			}
			if (mirrHead != null) {
				mirrorHead = mirrHead.toString(16);
			}
			// Without an internal RAM area no default section script is built, and the script
			// stays empty before the version rewrite.
			if (ramAdd != null) {
				defaultSectionScript = calculateDefaultSection(ramAdd, saddrAdd, cpuValue, ramHead, mirrorHead,
						hasMirrorArea);
			}
			// Insert .RLIB and .SLIB sections for newer toolchain versions
			defaultSectionScript = modifySectionForCCRLV101(toolchainVerion, defaultSectionScript);
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
			// This returns null, not an empty string, when any step fails, so callers must handle
			// both.
			return null;
		}
		return defaultSectionScript;
	}

	/**
	 * Builds the default section list. When RAM starts below Saddr, .stack_bss goes with the RAM
	 * head and .sdataR/.sbss are pinned at FFE20. Otherwise everything from .dataR on follows the
	 * RAM head. The s1 CPU always places .data/.sdata at 000CE; other CPUs use the mirror head
	 * when a mirror area exists.
	 */
	private static String calculateDefaultSection(BigInteger ramAdd, BigInteger saddrAdd, String cpuValue, String ramHead,
			String mirrorHead, boolean hasMirrorArea) {
		String defaultSectionScript;
		// BigInteger.compareTo throws NullPointerException when saddrAdd is null, so a device map
		// with RAM but no Saddr area makes this throw; the caller catches it, logs it and returns
		// null rather than an empty script.
		if ((ramAdd != null && ramAdd.compareTo(saddrAdd) < 0)) {
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s1".equals(cpuValue)) {
				defaultSectionScript = String.format(".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.stack_bss/%s,.sdataR,.sbss/FFE20", ramHead);
			}else if (hasMirrorArea) {
				defaultSectionScript = String.format(".const,.text,.textf,.constf,.data,.sdata/%s,.dataR,.bss,.stack_bss/%s,.sdataR,.sbss/FFE20",mirrorHead, ramHead);
			} else {
				defaultSectionScript = String.format(".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.stack_bss/%s,.sdataR,.sbss/FFE20", ramHead);

			}
		} else {
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s1".equals(cpuValue)) {
				defaultSectionScript = String.format(".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.sdataR,.sbss,.stack_bss/%s", ramHead);
			} else if (hasMirrorArea) {
				defaultSectionScript = String.format(".const,.text,.textf,.constf,.data,.sdata/%s,.dataR,.bss,.sdataR,.sbss,.stack_bss/%s", mirrorHead,ramHead);
			} else {
				defaultSectionScript = String.format(".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.sdataR,.sbss,.stack_bss/%s", ramHead);
			}
		}
		return defaultSectionScript;
	}

	private static String modifySectionForCCRLV101(String toolchainVersion, String defaultSectionScript) {
		String deletedSection = ",.stack_bss";
		String headOfSection = ".const,.text,";
		String addedSection = ".RLIB,.SLIB,";
		String script = defaultSectionScript;
		// For toolchain v1.1.0 and later, ",.stack_bss" is dropped and ".RLIB,.SLIB," is inserted
		// after ".const,.text,". For example ".const,.text,.textf,...,.bss,.stack_bss/FE900"
		// becomes ".const,.text,.RLIB,.SLIB,.textf,...,.bss/FE900".
		if (VelratorToolChainVersion.compareTwoToolchainVersion(toolchainVersion, "v1.1.0") >= 0) {
			int index = script.indexOf(deletedSection);
			// The check for an existing ".RLIB,.SLIB," keeps the rewrite from running twice on a
			// script that already has it. The head replacement assumes the script starts with
			// ".const,.text,"; an empty script shorter than that prefix makes substring throw.
			if (script.indexOf(addedSection) < 0) {
				if(index >= 0) {
					script = script.substring(0, index) + script.substring(index + deletedSection.length());
				}
				script = headOfSection + addedSection + script.substring(headOfSection.length());
			}
		}
		return script;
	}

	/**
	 * Check Device has OCD or not
	 * 
	 * @return always true
	 */
	public static boolean deviceHasOCD() {
		return true;
	}

	/**
	 * Check Device has 8 bit bus or not
	 * 
	 * @return always true
	 */
	public static boolean deviceHas8BitBus() {
		return true;
	}

	/**
	 * Check if Code Assist Technology is support or not
	 * 
	 * @param fPgModel
	 * @param assistToolId
	 * @return true if support, false otherwise
	 */
	public static boolean checkSupportCodeAssistTool(VelratorCCRLProjectGenerationModel fPgModel, String assistToolId) {
		String[] assistToolList = fPgModel.getCodeAssistTools();
		if (assistToolList != null) {
			return Arrays.asList(assistToolList).contains(assistToolId);
		}
		return false;
	}

	/**
	 * Check Project use RTOS library or not
	 * 
	 * @param pgModel
	 *            project generation model
	 * @return true if an RTOS other than "None" is selected
	 */
	public static boolean isUsedRtos(VelratorCCRLProjectGenerationModel pgModel) {
		IRtosInstance rtosInstance = pgModel.getRtosInstance(null);
		// Any RTOS whose name contains "None" counts as not used, as does a missing instance.
		if (rtosInstance != null && !rtosInstance.getName().contains("None")) {
			return true;
		}
		return false;
	}

	/**
	 * Get project information log data
	 * 
	 * @param project
	 *            source object
	 * @param config
	 *            configuration objecy
	 * @return project log data
	 */
	public static VelratorProjectLogObject getProjectLogData(IProject project, IConfiguration config) {
		// configuration parameter
		IConfiguration configuration;

		// check config parameter
		if (config == null) {
			// use the default configuration of the project
			IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
			if (info != null) {
				configuration = info.getDefaultConfiguration();
			} else {
				configuration = null;
			}
		} else {
			configuration = config;
		}
		// check configuration is null or not
		if (configuration == null)
			return null;

		// get device name
		String deviceName = "";
		String deviceGroup = "";
		try {
			// device name option
			IOption deviceOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName");
			// device group option
			IOption deviceGroupOpt = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceFamily");
			if (deviceOpt != null) {
				deviceName = deviceOpt.getStringValue();
			}

			if (deviceGroupOpt != null) {
				// Whitespace is removed and dashes become slashes, so "RL78 - G14" is logged as
				// "RL78/G14".
				String tmp = deviceGroupOpt.getStringValue().replaceAll("\\s", "");
				deviceGroup = tmp.replace("-", "/");
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException(e.getMessage(), e);
		}

		// create project log data object & set device name
		VelratorProjectLogObject logData = new VelratorProjectLogObject();
		logData.setDeviceName(deviceName);
		logData.setDeviceGroup(deviceGroup);

		// set toolchain information
		IToolChain toolChain = configuration.getToolChain();
		if (toolChain != null) {
			logData.setTcName(toolChain.getName());
			logData.setTcVersion(ToolchainInfoStore.getToolchainVersion(configuration));
		}
		return logData;
	}

	/**
	 * Check Map Optimize is selected or not
	 *
	 * @param config
	 *            configuration
	 * @return true if is selected, false otherwise
	 */
	public static boolean isMapOptimizationSelected(IConfiguration config) {

		IOption mapOptimize = VelratorToolUtilities.getOptionById(config,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo");
		IOption outputType = VelratorToolUtilities.getOptionById(config,
				"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");
		try {
			if (mapOptimize == null || outputType == null) {
				return false;
			}
			if (("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.yes".equals(mapOptimize.getSelectedEnum()))
					&& ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute".equals(outputType.getSelectedEnum()))) {
				return true;
			}
			return false;

		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
			return false;
		}

	}

	/**
	 * Check Global Optimize is selected or not
	 *
	 * @param config
	 *            configuration project
	 * @return true if is selected, false otherwise
	 */

	public static boolean isGlobalOptimizationSelected(IConfiguration config) {

		IOption mapOptimize = VelratorToolUtilities.getOptionById(config,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization");
		try {
			if (mapOptimize == null) {
				return false;
			}
			if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level2".equals(mapOptimize.getSelectedEnum())
					|| "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level3".equals(mapOptimize.getSelectedEnum())) {
				return true;

			}
			return false;

		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
			return false;
		}
	}

	/**
	 * check has c++ extention or not
	 * 
	 * @param project
	 *            project
	 * @return true if has, false otherwise
	 */
	public static boolean hasCppNature(IProject project) {
		if (project == null || !CoreModel.hasCCNature(project)) {
			return false;
		}
		return true;
	}

	/**
	 * Get Converter Output
	 *
	 * @param config
	 *            configuration
	 * @return String linkerOuputFile
	 */

	public static String getLinkerOutput(IConfiguration config) {
		String linkerOutputFile = VelratorToolUtilities.getLinkerOutput(config);
		try {
			String outputName, extension = "";
			// Without a dot in the name, the linker output is returned unchanged.
			if (linkerOutputFile.lastIndexOf('.') >= 0) {
				extension = linkerOutputFile.substring(linkerOutputFile.lastIndexOf('.'));

				IOption formOpt = VelratorToolUtilities.getOptionById(config,
						"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form");
				IOptionApplicability formOptApplicability = formOpt.getApplicabilityCalculator();
				boolean isFormOptEnabled = formOptApplicability.isOptionEnabled(config, formOpt.getOptionHolder(),
						formOpt);

				if (isFormOptEnabled) {
					// If linker output is same with converter output file then
					// use the artifact name with the .abs extension instead.
					boolean isSameWithConverterOutputHex = ".hex".equalsIgnoreCase(extension)
							&& "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex"
									.equalsIgnoreCase(formOpt.getSelectedEnum());
					boolean isSameWithConverterOutputMot = ".mot".equalsIgnoreCase(extension)
							&& "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype"
									.equalsIgnoreCase(formOpt.getSelectedEnum());
					boolean isSameWithConverterOutputBin = ".bin".equalsIgnoreCase(extension)
							&& "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.binary"
									.equalsIgnoreCase(formOpt.getSelectedEnum());

					// When the linker output extension equals what the enabled converter will
					// write (.hex, .mot or .bin), the linker output becomes <artifact>.abs so the
					// two files do not clash.
					if (isSameWithConverterOutputHex || isSameWithConverterOutputMot || isSameWithConverterOutputBin) {
						outputName = config.getArtifactName().trim();
						linkerOutputFile = VelratorToolUtilities.parsePlaceHolder(config,
								outputName + ".abs");
					}
				}
			}
		} catch (Exception e) {
			CCRLMBPluginUtils
					.logException("Error check whether linker output is same with converter output or not", e);
		}
		return linkerOutputFile;

	}

	/**
	 * Get root option by given sub option
	 * 
	 * @param option
	 *            sub option
	 * @return root option
	 */
	public static String getRootOptionBaseId(IOption option) {
		IOption baseOption;
		if (option.getSuperClass() != null) {
			baseOption = option.getSuperClass();
			// Walks the superclass chain to its top, so the result is the base ID shared by all
			// derived options. The same logic appears for tools below.
			while (baseOption.getSuperClass() != null) {
				baseOption = baseOption.getSuperClass();
			}
			return baseOption.getBaseId();
		}
		return option.getBaseId();
	}

	/**
	 * Get option command for CCRL project
	 * 
	 * @param tool
	 * @param option
	 * @param macroSubstitutor
	 * @return option command
	 */
	public static String getOptionCommand(ITool tool, IOption option, IVariableSubstitutor macroSubstitutor) {
		String optCmd = "";
		try {
			IFileContextData context = VelratorToolUtilities.getContextDataFromMacroSubstitutor(macroSubstitutor);
			IBuildObject configuration = context.getOptionContextData().getParent();
			IOptionApplicability optApplicability = option.getApplicabilityCalculator();
			// A missing applicability calculator means the option is always emitted.
			boolean isUseCmd = optApplicability == null
					|| optApplicability.isOptionUsedInCommandLine(configuration, tool, option);
			if (!isUseCmd) {
				return "";
			}

			// Handle for CCRL options
			IOptionCommandGenerator cmdGenerator = option.getCommandGenerator();
			if (cmdGenerator != null) {
				optCmd = cmdGenerator.generateCommand(option, macroSubstitutor);
			} else {
				switch (option.getValueType()) {
				case IOption.BOOLEAN:
					optCmd = option.getBooleanValue() ? option.getCommand() : option.getCommandFalse();
					break;
				case IOption.ENUMERATED:
					optCmd = option.getEnumCommand(option.getSelectedEnum());
					break;
				default:
					optCmd = option.getCommand();
					break;
				}
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error getting command of " + option + " option", e);

		}
		// The command is trimmed, and a null command from the generator or option is returned as
		// an empty string.
		return optCmd != null ? optCmd.trim() : "";
	}

	/**
	 * Check Argument is support DSP Assembler
	 * 
	 * @return true if windows, false otherwise
	 */
	public static boolean isOSSupportDSPAssembler() {
		return "win32".equals(Platform.getOS());
	}

	/**
	 * Check Argument is support SMS Assembler or not
	 * 
	 * @return true if windows, false otherwise
	 */
	public static boolean isOSSupportSMSAssembler() {
		return "win32".equals(Platform.getOS());
	}

	/**
	 * Get root base tool by given sub tool
	 * 
	 * @param tool
	 * @return root tool
	 */
	public static String getRootToolBaseId(ITool tool) {
		ITool baseTool;
		if (tool.getSuperClass() != null) {
			baseTool = tool.getSuperClass();
			while (baseTool.getSuperClass() != null) {
				baseTool = baseTool.getSuperClass();
			}
			return baseTool.getBaseId();
		}
		return tool.getBaseId();
	}

	/**
	 * This method read Builder Option values from device xml file and provide it
	 * to support dynamic variable
	 * 
	 * @param deviceName
	 * @param key
	 * @return builder option value, empty if not found
	 */
	public static String getBuilderOptionsValue(String deviceName, String key) {
		if (deviceName != null && !deviceName.isEmpty()) {
			// Device builder options are cached per device name. Unknown devices are not cached,
			// so each call looks them up again. The HashMap is not synchronized.
			if (!DEVICE_BUILDER_OPTIONS.containsKey(deviceName)) {
				Device[] device = new Device[1];
				// The array holder lets the lambda write its result, and it stays null if the
				// service is unavailable.
				ServiceCaller.callOnce(CCRLUtilities.class, ITargetXmiService.class, (service) -> {
					device[0] = service.findDevice("Velrator_CCRL", deviceName);
				});
				if (device[0] != null) {
					DEVICE_BUILDER_OPTIONS.put(deviceName, TargetXmiHelper.getBuilderOptionsMapForDevice(device[0]));
				}
			}

			Map<String, BuilderOptions> devBuilderOpt = DEVICE_BUILDER_OPTIONS.get(deviceName);
			// An unknown key or a device that cannot be found both give an empty string.
			if (devBuilderOpt != null && devBuilderOpt.get(key) != null) {
				return devBuilderOpt.get(key).getValue();
			}
		}
		return "";
	}
}
