/*
 * Computes the default managed-build option values that project generation applies to one build
 * configuration of a CCRL project. The public entry point reads the selected device from the
 * generation model and climbs the device's EMF containment tree to its CPU type. It turns builder
 * options found on the device and on the CPU type into Boolean, String and String-list build
 * settings. Every helper appends to one shared list, so the order of the returned array follows
 * the order of the calls. Device-derived settings are added for new and existing projects alike,
 * while most tool defaults pass through a guard that adds them only when the project is being
 * newly generated.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.generator;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.BuilderOptions;
import projgen.impl.CpuTypeImpl;

/**
 * Holds no instance state beyond static constants, and each call to getBuildSettingsForConfig
 * builds a fresh settings list.
 */
public class VelratorCCRLPGBuildSettingsCalculator
		implements IProjectGenerationBuildSettingsCalculator<VelratorCCRLProjectGenerationModel> {

	/**
	 * Builder option name looked up on the CPU type; its value becomes the suffix of the
	 * managed-build cpu option id rather than the id itself.
	 */
	private static final String COMMON_OPTION_CPU = "com.velrator.cdt.ccrl.common.option.cpu"; //$NON-NLS-1$
	private static final String EZ_LAUNCH_CONFIGURATION = "com.velrator.hardwaredebug.rl78.ez"; //$NON-NLS-1$
	private static final String COM_PORT_LAUNCH_CONFIGURATION = "com.velrator.hardwaredebug.rl78.serial"; //$NON-NLS-1$
	/**
	 * Launch configuration subtypes that turn on the linker debug monitor, but only together with
	 * the hardware debug base configuration; the EZ and serial subtypes above turn it on without
	 * that base configuration check.
	 */
	private static final List<String> launchConfigSubTypeList = new ArrayList<>(
			Arrays.asList("com.velrator.hardwaredebug.rl78.e2", //$NON-NLS-1$
					"com.velrator.hardwaredebug.rl78.e1", //$NON-NLS-1$
					"com.velrator.hardwaredebug.rl78.e2.e2rl78")); //$NON-NLS-1$

	/**
	 * Builds the list in a fixed order: device identity, configuration-dependent debug and entry
	 * defaults, the code-assist include path, CPU-type feature flags, device function options,
	 * toolchain-dependent library defaults and finally the debug monitor. The model's device is
	 * cast to XmiPGDevice without a check, so it must be one.
	 */
	@Override
	public IPGBuildSetting<?>[] getBuildSettingsForConfig(@NonNull VelratorCCRLProjectGenerationModel pgModel,
			@NonNull IBuildConfigurationMapping configMapping) {

		ArrayList<IPGBuildSetting<?>> settings = new ArrayList<>();

		String cpuValue = getCPUSpecifiedValue((XmiPGDevice) pgModel.getDevice());
		// For example, a CPU type builder value "S3" gives "...common.option.cpu.S3", which
		// lower-cases to "...common.option.cpu.s3". An empty result still adds a setting holding
		// an empty string, because setDefaultValue skips only null.
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu",
				cpuValue.toLowerCase(Locale.ENGLISH));

		boolean mdaValue = getMDAValue((XmiPGDevice) pgModel.getDevice());
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useMda", mdaValue);

		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName",
				pgModel.getDevice().getBuilderDeviceName());

		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceCommand",
				((XmiPGDevice) pgModel.getDevice()).getXmiDevice().getDeviceCommand());

		// True for every base id except the release configuration, compared ignoring case.
		// Debug-information options therefore become true for debug and hardware debug
		// configurations and false for release. The dsp and faa noDebugInfo options receive this
		// same flag.
		boolean releaseConfigUncheck = !"com.velrator.cdt.managedbuild.velrator.ccrl.release.configuration"
				.equalsIgnoreCase(configMapping.getBaseId());
		// Read once and passed to every guarded default below; the device name and device command
		// settings above are added for existing projects too.
		boolean isExistingProject = pgModel.isExistingProject();
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.g",
				releaseConfigUncheck, isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.g",
				releaseConfigUncheck, isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugInfo",
				releaseConfigUncheck, isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.noDebugInfo",
				releaseConfigUncheck, isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.noDebugInfo",
				releaseConfigUncheck, isExistingProject);

		// Only the hardware debug configuration enables the linker entry option and gets "_start"
		// as its entry value; every other configuration gets false and an empty string.
		boolean hardwareDebugCheck = "com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.configuration"
				.equalsIgnoreCase(configMapping.getBaseId());
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entry",
				hardwareDebugCheck, isExistingProject);

		// Library projects get the userLib link form; all other projects get absolute.
		String linkerFormValue = pgModel.isLibProject()
				? "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.userLib"
				: "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute";
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form",
				linkerFormValue, isExistingProject);

		String defaultEntryValue = hardwareDebugCheck ? "_start" : ""; //$NON-NLS-1$//$NON-NLS-2$
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entryValue",
				defaultEntryValue, isExistingProject);

		ICodeAssistTool tool = getCodeAssistTool(pgModel);
		MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType(
				"com.velrator.cdt.managedbuild.velrator.ccrl.projectType");
		@NonNull
		Map<@NonNull String, @Nullable Object> map = pgModel.getCodeAssistAttributes();
		@NonNull
		Map<@NonNull String, @NonNull Object> attributes = new HashMap<>();
		// skipSourceGeneration takes a map whose values are declared non-null, so the model's
		// attributes are filtered into a new map instead of being passed directly.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			// copy only entries with non-null key and value
			Object object = entry.getValue();
			String key = entry.getKey();
			if (object != null && key != null) {
				attributes.put(key, object);
			}
		}
		// When no code assist tool resolves, generation counts as not skipped. A new non-library
		// project then gets "${ProjDirPath}/generate" as a compiler include path; library projects
		// never get it.
		boolean skipSourceGeneration = tool == null ? false : tool.skipSourceGeneration(pType, attributes);
		if (!skipSourceGeneration && !pgModel.isLibProject()) {
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.I",
					new String[] { "${ProjDirPath}/generate" }, isExistingProject); //$NON-NLS-1$
		}

		// Adds a deviceFamily setting built from the device group. addDspEnablementSetting later
		// adds a second setting with the same id, holding the CPU type short name, and both stay
		// in the list in that order.
		addCpuFamilySetting((XmiPGDevice) pgModel.getDevice(), settings);
		addDspEnablementSetting((XmiPGDevice) pgModel.getDevice(), settings);
		addSMSAsmEnablementSetting((XmiPGDevice) pgModel.getDevice(), settings);
		setDefaultValueForDeviceFunctionOption(pgModel, settings, isExistingProject);

		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.characterSet",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.characterSet.utf8", isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.characterSet",
				"com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.characterSet.utf8", isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.dspSection", "",
				isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.dspSection", "",
				isExistingProject);

		// With no toolchain instance, no library default is added. When the comparison against
		// v1.13 is negative, a library project turns off both the standard and runtime libraries,
		// a C++ application turns off only the runtime library, and a C application turns off
		// neither. Otherwise, every project kind turns off the runtime library, and the standard
		// library is turned off for libraries and C applications but left unset for C++
		// applications.
		if (pgModel.getToolchainInstance() != null) {
			String toolChainVersionString = pgModel.getToolchainInstance().getVersion().getVersionString();
			if (VelratorToolChainVersion.compareTwoToolchainVersion(toolChainVersionString, "v1.13") < 0) { //$NON-NLS-1$
				if (pgModel.isLibProject()) {
					setDefaultValueOnlyWhenPG(settings,
							"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary", false,
							isExistingProject);
				}
				if (pgModel.isLibProject() || pgModel.isCppProject()) {
					setDefaultValueOnlyWhenPG(settings,
							"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.runtimeLibrary", false,
							isExistingProject);
				}
			} else {
				if ((pgModel.isLibProject()) || (!pgModel.isCppProject())) {
					setDefaultValueOnlyWhenPG(settings,
							"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary", false,
							isExistingProject);
				}
				setDefaultValueOnlyWhenPG(settings,
						"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.runtimeLibrary", false,
						isExistingProject);
			}
		}

		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.symbol", true,
				isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.ccrl.librarian.option.oinlineSize", "",
				isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineSize", "",
				isExistingProject);
		// Library projects choose the ".no" value; all other projects choose ".yesOnly".
		String generateCStandard = pgModel.isLibProject()
				? "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.no"
				: "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.yesOnly";
		setDefaultValueOnlyWhenPG(settings,
				"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard", generateCStandard,
				isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cmd.console",
				"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cmd.console.OFF", isExistingProject);

		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputHexFile",
				true, isExistingProject);

		// Runs last. It can add only the debugMonitor flag, and only for a new project.
		setDebugMonitorValue(configMapping, settings, isExistingProject);

		// A presized array passed to toArray is filled and returned as is.
		IPGBuildSetting<?>[] array = settings.toArray(new IPGBuildSetting<?>[settings.size()]);
		if (array == null) {
			return new IPGBuildSetting[0];
		}
		return array;
	}

	/**
	 * The CPU type is three containment levels above the XMI device. The value is the cpu option
	 * id with the CPU type's "com.velrator.cdt.ccrl.common.option.cpu" builder value appended. It
	 * is empty when no such option exists, and the caller lower-cases it.
	 */
	private String getCPUSpecifiedValue(XmiPGDevice xmiPGDevice) {
		// Climbs three eContainer levels from the XMI device to reach the CPU type, then casts it.
		CpuTypeImpl cpuType = (CpuTypeImpl) xmiPGDevice.getXmiDevice().eContainer().eContainer().eContainer();
		if (cpuType != null) {

			EList<BuilderOptions> builderOptions = cpuType.getBuilderOptions();
			// The first option with the cpu name wins; any later duplicates are ignored.
			for (BuilderOptions builderOption : builderOptions) {
				if (COMMON_OPTION_CPU.equals(builderOption.getOptionName())) {
					return "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu." + builderOption.getValue(); //$NON-NLS-1$
				}
			}
			return ""; //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Reports MDA support only when the CPU type carries a "HasMDA" option whose value is exactly
	 * "TRUE". A lower-case "true", a missing option or a null container all give false.
	 */
	private boolean getMDAValue(XmiPGDevice xmiPGDevice) {
		CpuTypeImpl cpuType = (CpuTypeImpl) xmiPGDevice.getXmiDevice().eContainer().eContainer().eContainer();
		if (cpuType != null) {

			EList<BuilderOptions> builderOptions = cpuType.getBuilderOptions();
			for (BuilderOptions builderOption : builderOptions) {
				if ("HasMDA".equals(builderOption.getOptionName()) && "TRUE".equals(builderOption.getValue())) { //$NON-NLS-1$//$NON-NLS-2$
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Added for every call, including existing projects, with whatever group string the utility
	 * returns for the device.
	 */
	private void addCpuFamilySetting(XmiPGDevice xmiPGDevice, List<IPGBuildSetting<?>> settings) {
		String family = VelratorToolUtilities.getGroupFromDevice(xmiPGDevice);
		MbsStringPGBuildSetting cpuFamilySetting = new MbsStringPGBuildSetting(
				"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceFamily", family);
		settings.add(cpuFamilySetting);
	}

	/**
	 * Picks the setting class from the runtime type of value: Boolean, String and String[] each
	 * map to their own class. Null adds nothing, and any other type is dropped without a setting
	 * or an error. A primitive boolean arrives autoboxed as Boolean.
	 */
	private void setDefaultValue(List<IPGBuildSetting<?>> settings, String optionId, Object value) {
		if (value == null) {
			return;
		}
		if (value instanceof Boolean) {
			MbsBooleanPGBuildSetting commonOpt = new MbsBooleanPGBuildSetting(optionId, (Boolean) value);
			settings.add(commonOpt);
		} else if (value instanceof String) {
			MbsStringPGBuildSetting commonOpt = new MbsStringPGBuildSetting(optionId, (String) value);
			settings.add(commonOpt);
		} else if (value instanceof String[]) {
			MbsStringListPGBuildSetting commonOpt = new MbsStringListPGBuildSetting(optionId, (String[]) value, true);
			settings.add(commonOpt);
		}

	}

	/**
	 * For an existing project this adds nothing, so the option is simply absent from the returned
	 * array.
	 */
	private void setDefaultValueOnlyWhenPG(List<IPGBuildSetting<?>> settings, String optionId, Object value,
			boolean isExistingProject) {
		if (!isExistingProject) {
			setDefaultValue(settings, optionId, value);
		}
	}

	/**
	 * Reads HasDSP and HasFAA from the CPU type, each defaulting to "FALSE" when absent. The loop
	 * has no break, so the last matching option wins. The values are lower-cased, turning "TRUE"
	 * into "true". The CPU type container must be present here, because it is dereferenced
	 * directly.
	 */
	private void addDspEnablementSetting(XmiPGDevice xmiPGDevice, List<IPGBuildSetting<?>> settings) {
		CpuTypeImpl cpuType = (CpuTypeImpl) xmiPGDevice.getXmiDevice().eContainer().eContainer().eContainer();
		String hasFaaString = "FALSE"; //$NON-NLS-1$
		String hasDspString = "FALSE"; //$NON-NLS-1$
		for (BuilderOptions option : cpuType.getBuilderOptions()) {
			if ("HasDSP".equals(option.getOptionName())) { //$NON-NLS-1$
				hasDspString = option.getValue();
			} else if ("HasFAA".equals(option.getOptionName())) { //$NON-NLS-1$
				hasFaaString = option.getValue();
			}
		}
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.hasDsp",
				hasDspString.toLowerCase(Locale.ENGLISH));
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.hasDSP",
				hasDspString.toLowerCase(Locale.ENGLISH));
		// These three CPU short names, matched ignoring case, also set the dsp tool's hasDSP to
		// "true" whatever HasDSP says. Any other CPU type adds no dsp-tool setting.
		if ("RL78 - RUMBA-SA".equalsIgnoreCase(cpuType.getShortName())
				|| "RL78 - SDMA1".equalsIgnoreCase(cpuType.getShortName())
				|| "RL78 - R7F0C203L".equalsIgnoreCase(cpuType.getShortName())) {
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.hasDSP", "true"); //$NON-NLS-1$
		}

		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.hasFaa",
				hasFaaString.toLowerCase(Locale.ENGLISH));

		// This is the second deviceFamily entry; it carries the CPU short name instead of the
		// device group.
		MbsStringPGBuildSetting sectionSetting = new MbsStringPGBuildSetting(
				"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceFamily", cpuType.getShortName());
		settings.add(sectionSetting);
	}

	/**
	 * Follows the same pattern for HasSMS, except that the loop stops at the first match. The one
	 * lower-cased value feeds both the common and the smsasm options.
	 */
	private void addSMSAsmEnablementSetting(XmiPGDevice xmiPGDevice, List<IPGBuildSetting<?>> settings) {
		CpuTypeImpl cpuType = (CpuTypeImpl) xmiPGDevice.getXmiDevice().eContainer().eContainer().eContainer();
		String hasSMSString = "FALSE"; //$NON-NLS-1$
		for (BuilderOptions option : cpuType.getBuilderOptions()) {
			if ("HasSMS".equals(option.getOptionName())) { //$NON-NLS-1$
				hasSMSString = option.getValue();
				break;
			}
		}
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.hasSMSAsm",
				hasSMSString.toLowerCase(Locale.ENGLISH));
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.hasSMSAsm",
				hasSMSString.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Loads the device-level builder options into a single name-to-value map first and merges the
	 * CPU type's options into it later. Lookups made before the merge see device values only. ROM,
	 * VECTN and the before/after command options are read after the merge, where a same-named CPU
	 * type option replaces the device's value.
	 */
	private void setDefaultValueForDeviceFunctionOption(VelratorCCRLProjectGenerationModel pgModel,
			List<IPGBuildSetting<?>> settings, boolean isExistingProject) {

		Map<String, String> builderOption = new HashMap<String, String>();
		XmiPGDevice device = (XmiPGDevice) pgModel.getDevice();
		device.getXmiDevice().getBuilderOptions().forEach(opt -> builderOption.put(opt.getOptionName(), opt.getValue()));

		// A missing SECURITY_ID_DIGITS falls back to "20"; the value is passed on as a string and
		// never parsed.
		String securityIDdigits = builderOption.get("SECURITY_ID_DIGITS"); //$NON-NLS-1$
		if (securityIDdigits == null)
			securityIDdigits = "20"; //$NON-NLS-1$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.securityIDdigits",
				securityIDdigits);

		// Each flag needs the exact string "TRUE"; since equals already returns false for null,
		// the null test changes nothing.
		boolean hasSecurityOpt = ((builderOption.get("HasSecurityOpt") != null) //$NON-NLS-1$
				&& ("TRUE".equals(builderOption.get("HasSecurityOpt")))); //$NON-NLS-1$//$NON-NLS-2$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.hasSecurityOpt",
				hasSecurityOpt);

		boolean hasFlashSecurity = ((builderOption.get("HasFlashSecurity") != null) //$NON-NLS-1$
				&& ("TRUE".equals(builderOption.get("HasFlashSecurity")))); //$NON-NLS-1$//$NON-NLS-2$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.hasFlashSecurity",
				hasFlashSecurity);

		String flashSecurityIDdigits = (
				builderOption.get("FLASH_SECURITY_DIGITS") != null) ? builderOption.get("FLASH_SECURITY_DIGITS") : ""; //$NON-NLS-1$//$NON-NLS-2$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.flashSecurityIDdigits",
				flashSecurityIDdigits);

		// Builds an all-"F" default flash security ID as long as the digit count. "4" gives
		// "FFFF", and a missing count gives "". A non-numeric or minus-signed count makes
		// parseUnsignedInt throw NumberFormatException out of this method. A count above
		// Integer.MAX_VALUE parses to a negative int, so the loop appends nothing.
		String defaultFlashSecurity = (""); //$NON-NLS-1$
		if (!flashSecurityIDdigits.isEmpty()) {
			int flashSecurityDigitsValue = (Integer.parseUnsignedInt(flashSecurityIDdigits));
			StringBuilder defaultValue = new StringBuilder();
			for (int index = 0; index < flashSecurityDigitsValue; index++)
				defaultValue.append("F"); //$NON-NLS-1$
			defaultFlashSecurity = defaultValue.toString();
		}
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.flashSecurityID",
				defaultFlashSecurity);

		// A null mirror_range adds no mirrorRegion setting, but a mirrorSource setting is added in
		// every case.
		String mirrorVal = builderOption.get("mirror_source"); //$NON-NLS-1$
		setDefaultValueForMirrorSource(settings, mirrorVal);
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorRegion",
				(builderOption.get("mirror_range"))); //$NON-NLS-1$

		// Each of these three options is copied only when present in the device map, because null
		// values are skipped.
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitorValue",
				builderOption.get("DEBUG_MONITOR")); //$NON-NLS-1$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userOptByteValue",
				builderOption.get("USER_OPT_BYTE")); //$NON-NLS-1$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.ocdbgValue",
				builderOption.get("OCDDEBUG")); //$NON-NLS-1$

		// From here on, the map also holds the CPU type's options, and a same-named key overwrites
		// the device's entry.
		CpuTypeImpl cpuType = (CpuTypeImpl) device.getXmiDevice().eContainer().eContainer().eContainer();
		cpuType.getBuilderOptions().forEach(opt -> builderOption.put(opt.getOptionName(), opt.getValue()));

		// The "-rom=" prefix is removed wherever it appears, and the rest is split on single
		// spaces. "-rom=A -rom=B" becomes {"A","B"}, while a missing ROM option yields {""}, which
		// is one empty element and not an empty array.
		String romValxmi = (builderOption.get("ROM") != null) ? builderOption.get("ROM") : ""; //$NON-NLS-1$//$NON-NLS-2$
		romValxmi = romValxmi.replace("-rom=", ""); //$NON-NLS-1$//$NON-NLS-2$
		String[] romVal = romValxmi.split(" "); //$NON-NLS-1$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.rom", romVal);

		// VECTN keeps any inner spaces and becomes a one-element list once its "-vectn=" prefix is
		// removed.
		String defaultVectnValue = (builderOption.get("VECTN") != null) ? builderOption.get("VECTN") : ""; //$NON-NLS-1$//$NON-NLS-2$
		defaultVectnValue = defaultVectnValue.replace("-vectn=", ""); //$NON-NLS-1$//$NON-NLS-2$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vectn",
				new String[] { defaultVectnValue });

		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.nologo", true,
				isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.noLogo", true,
				isExistingProject);

		// Each before/after option becomes a one-element list, holding "" when the builder option
		// is absent. Unlike the device values above, these are seeded only for new projects.
		String compilerUserBeforeVal = ((builderOption.get("Compiler_before") != null) //$NON-NLS-1$
				? builderOption.get("Compiler_before") : ""); //$NON-NLS-1$ //$NON-NLS-2$
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userBefore",
				new String[] { compilerUserBeforeVal }, isExistingProject);
		String compilerUserAfterVal = ((builderOption.get("Compiler_after") != null) ? builderOption.get("Compiler_after") //$NON-NLS-1$//$NON-NLS-2$
				: ""); //$NON-NLS-1$
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userAfter",
				new String[] { compilerUserAfterVal }, isExistingProject);

		String assemblerUserBeforeval = ((builderOption.get("Assembler_before") != null) //$NON-NLS-1$
				? builderOption.get("Assembler_before") : ""); //$NON-NLS-1$ //$NON-NLS-2$
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.userBefore",
				new String[] { assemblerUserBeforeval }, isExistingProject);
		String assemblerUserAfterVal = ((builderOption.get("Assembler_after") != null) //$NON-NLS-1$
				? builderOption.get("Assembler_after") : ""); //$NON-NLS-1$ //$NON-NLS-2$
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.userAfter",
				new String[] { assemblerUserAfterVal }, isExistingProject);

		String linkerUserBeforeVal = ((builderOption.get("Linker_before") != null) ? builderOption.get("Linker_before") //$NON-NLS-1$ //$NON-NLS-2$
				: ""); //$NON-NLS-1$
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userBefore",
				new String[] { linkerUserBeforeVal }, isExistingProject);
		String linkerUserAfterVal = ((builderOption.get("Linker_after") != null) ? builderOption.get("Linker_after") //$NON-NLS-1$//$NON-NLS-2$
				: ""); //$NON-NLS-1$
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userAfter",
				new String[] { linkerUserAfterVal }, isExistingProject);

		String converterUserBeforeVal = ((builderOption.get("Converter_before") != null) //$NON-NLS-1$
				? builderOption.get("Converter_before") : ""); //$NON-NLS-1$ //$NON-NLS-2$
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userBefore",
				new String[] { converterUserBeforeVal }, isExistingProject);
		String converterUserAfterVal = ((builderOption.get("Converter_after") != null) ? builderOption.get("Converter_after") //$NON-NLS-1$//$NON-NLS-2$
				: ""); //$NON-NLS-1$
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userAfter",
				new String[] { converterUserAfterVal }, isExistingProject);
	}

	/**
	 * "0" and "1" select the maa0 and maa1 choices. Anything else, including a missing
	 * mirror_source (null), selects plain maa.
	 */
	private void setDefaultValueForMirrorSource(List<IPGBuildSetting<?>> settings, String mirrorVal) {
		String val;
		if ("0".equals(mirrorVal)) { //$NON-NLS-1$
			val = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa0";
		} else if ("1".equals(mirrorVal)) { //$NON-NLS-1$
			val = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa1";
		} else {
			val = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa";
		}
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource", val);
	}

	private void setDebugMonitorValue(IBuildConfigurationMapping configMapping, ArrayList<IPGBuildSetting<?>> settings,
			boolean isExistingProject) {
		// Three branches set the same flag. The first needs the hardware debug base id plus a
		// subtype from launchConfigSubTypeList, and that list match is case-sensitive. The EZ or
		// serial subtype sets it under any base id, compared ignoring case. In every other case,
		// no debugMonitor setting is added.
		if ("com.velrator.cdt.managedbuild.velrator.ccrl.hardwaredebug.configuration"
				.equalsIgnoreCase(configMapping.getBaseId())
				&& launchConfigSubTypeList.contains(configMapping.getLaunchConfigSubType())) {
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitor",
					true, isExistingProject);
		} else if (EZ_LAUNCH_CONFIGURATION.equalsIgnoreCase(configMapping.getLaunchConfigSubType())) {
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitor",
					true, isExistingProject);
		} else if (COM_PORT_LAUNCH_CONFIGURATION.equalsIgnoreCase(configMapping.getLaunchConfigSubType())) {
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitor",
					true, isExistingProject);
		}

	}

	/**
	 * Returns the tool for the first listed id that the CodeAssistToolManager singleton resolves,
	 * skipping null and unknown ids. A null id array or no match returns null, which the caller
	 * treats as no skipping of source generation.
	 */
	private ICodeAssistTool getCodeAssistTool(@NonNull VelratorCCRLProjectGenerationModel pgModel) {
		String[] codeAssistToolID = pgModel.getCodeAssistTools();
		if (codeAssistToolID != null) {
			for (String toolID : codeAssistToolID) {
				if (toolID != null) {
					ICodeAssistToolExtension tool = CodeAssistToolManager.getInstance().getTool(toolID);
					if (tool != null) {
						return tool.getTool();
					}
				}
			}
		} else {
			return null;
		}
		return null;
	}

}
