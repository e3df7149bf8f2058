/*
 * Builds the default build-option settings for one build configuration of a generated project,
 * from the device's tool attributes and the project-generation model. getBuildSettingsForConfig
 * first resolves tool data and mode or un-modal attributes for a device-database device. It then
 * appends settings to one list in a fixed order, directly and through helpers that each add
 * entries, and returns that list as an array. Most options go through setDefaultValueOnlyWhenPG,
 * so for an existing project only those added unconditionally remain, such as CPU, ISA, FPU,
 * device name and family, DSP/TFU flags, RTOS options, ROM and linker section. A configuration
 * counts as release only when its base id equals the release configuration id, ignoring case.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.build.core.codeassist.CodeAssistToolManager;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.devicedb.DdbPGDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.codeassist.MbsCodeAssistProjectType;
import com.velrator.cdt.managedbuild.core.projectgenerator.devicedb.AbstractDdbPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXCommandGeneratorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.section.LinkerSectionUtilities;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Calculates the CCRX build settings based on the device data.
 */
@SuppressWarnings("nls")
public class CCRXPGBuildSettingsCalculator extends AbstractDdbPGBuildSettingsCalculator<CCRXProjectGenerationModel, CCRXPgToolData> {
	/**
	 * Compared by exact, case-sensitive equality: the first two against the CPU attribute in
	 * calculateCommonCpu, the last against the device group derived from the device name.
	 */
	private static final String RX600_DEVICE = "RX600"; //$NON-NLS-1$
	private static final String RX700_DEVICE = "RX700"; //$NON-NLS-1$
	private static final String RX610_DEVICE = "RX610"; //$NON-NLS-1$

	/**
	 * Hands the base calculator the id prefix shared by every option id below and the class of
	 * per-device tool data it reads.
	 */
	public CCRXPGBuildSettingsCalculator() {
		super("com.velrator.cdt.managedbuild.velrator.ccrx", CCRXPgToolData.class);
	}

	@Override
	public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull CCRXProjectGenerationModel pgModel,
			@NonNull IBuildConfigurationMapping configMapping) {
		final IPGDevice device = pgModel.getDevice();
		IDeviceConfiguration deviceConfig = null;
		CCRXPgToolData toolData = null;
		CCRXPgToolAttributes toolAttributes = null;
		// Obtain tool-data and tool-attributes applicable to the current device/mode
		if (device != null && device instanceof DdbPGDevice) {
			// get the tool data for given device and family
			final DdbPGDevice ddbDevice = (DdbPGDevice) device;
			// Tool data may be null here; then no attributes are chosen and the method returns an
			// empty array.
			toolData = super.getToolDataForDevice(ddbDevice, ""); //$NON-NLS-1$
			deviceConfig = ddbDevice.getDeviceConfiguration();
			if (toolData != null) {
				// Only the first id from the mode-id set's iterator is looked at; when the tool
				// data has no attributes for that mode, the un-modal attributes are used instead.
				if (!deviceConfig.getModeIds().isEmpty()) {
					// Device has a mode (use mode's attributes if mode is supported)
					toolAttributes = toolData.getModeAttributes(deviceConfig.getModeIds().iterator().next());
				}
				if (toolAttributes == null) {
					// Otherwise use the un-modal tool-attributes
					toolAttributes = toolData.getAttributes();
				}
			}
		}
		// All three are non-null only for a DdbPGDevice whose tool data yielded attributes; any
		// other device, including null, gets an empty array.
		if (device != null && deviceConfig != null && toolAttributes != null) {
			final List<IPGBuildSetting<?>> settings = new ArrayList<>();
			// RX600 and RX700 CPUs map to the rx600 option; every other value, including a missing
			// CPU, maps to rx200.
			String cpuValue = calculateCommonCpu(toolAttributes);
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu", cpuValue);
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa",
					CCRXApplicationCalculatorUtilities.calculateIsaValueFromCpu(deviceConfig, toolAttributes));
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.rxArchitecture",
					CCRXApplicationCalculatorUtilities.getRXArchitecture());
			boolean isExistingProject = pgModel.isExistingProject();
			// Only Endian.BIG selects big; any other value, including null, selects little.
			String endianValue = pgModel
					.getEndian() == IManagedBuildProjectGenerationModel.Endian.BIG ? "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian.big" //$NON-NLS-1$
							: "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian.little";
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian", endianValue, isExistingProject);

			// Holds "TRUE" or "FALSE" upper-cased, or "" when the attribute is missing; "" counts
			// as no FPU for the three FPU choices, while hasFpu receives the raw text.
			String fpuValue = getFpuValueFromDevice(toolAttributes);
			String commonFpu = "TRUE".equalsIgnoreCase(fpuValue) ? "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes" //$NON-NLS-1$
					: "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.no";
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns", commonFpu);
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasFpu", fpuValue);
			String compilerFpu = "TRUE".equalsIgnoreCase(fpuValue) ? "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.yes" //$NON-NLS-1$
					: "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.no";
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu", compilerFpu);

			// Enabled only when no RTOS is used and the double-precision attribute reads "true" in
			// any case; a missing attribute gives "" and so false.
			boolean dpfpuValue = (!CCRXUtilities.isUsedRtos(pgModel)) && "TRUE".equalsIgnoreCase(getDpfpuValue(toolAttributes)); //$NON-NLS-1$
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doublePrecisionFPU", Boolean.valueOf(dpfpuValue));
			// True for every base id other than the release id, e.g. a debug configuration gives
			// true and the assembler debug option is checked.
			boolean defaultDebugOptionValue = (!("com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration"
					.equalsIgnoreCase(configMapping.getBaseId()))); // Unchecking for release,
																	// checking for debug.
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.debug", Boolean.valueOf(defaultDebugOptionValue), isExistingProject);

			String libraryFpu = "TRUE".equalsIgnoreCase(fpuValue) ? "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu.yes" : "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu.no"; //$NON-NLS-1$
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu", libraryFpu);

			// True only when the device group of the device name is exactly RX610.
			boolean patchValue = RX610_DEVICE.equals(DeviceNameUtils.getDeviceGroup(deviceConfig.getDeviceName()));
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.patch", Boolean.valueOf(patchValue));

			// The builder and debugger names are separate properties of the device and may differ.
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName", device.getBuilderDeviceName());
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceCommand", device.getDebuggerDeviceName());
			boolean projectTypeValue = pgModel.isCppProject();
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.projectType", Boolean.valueOf(projectTypeValue), isExistingProject);

			// Release gets no linker debug info; any other configuration gets debug info in the
			// output file.
			String linkerDebugValue = ("com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration"
					.equalsIgnoreCase(configMapping.getBaseId()))
					? "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug.no"
							: "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug.yesOutputFile";
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug", linkerDebugValue, isExistingProject);

			String linkerFormValue = pgModel.isLibProject() ? "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.userLibrary" //$NON-NLS-1$
					: "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute";
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption", linkerFormValue, isExistingProject);

			// Null when none of the model's code-assist tool ids resolves to a registered tool.
			ICodeAssistTool tool = getCodeAssistTool(pgModel);
			MbsCodeAssistProjectType pType = new MbsCodeAssistProjectType("com.velrator.cdt.managedbuild.velrator.ccrx.projectType");
			@NonNull Map<@NonNull String, @Nullable Object> map = pgModel.getCodeAssistAttributes();
			// Copies the attributes without null keys or values, since skipSourceGeneration takes
			// a map with non-null values.
			@NonNull Map<@NonNull String, @NonNull Object> attributes = new HashMap<>();
			for (Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, Object> entry = iterator.next();
				Object object = entry.getValue();
				String key = entry.getKey();
				if(object != null && key != null) {
					attributes.put(key, object);
				}
			}
			// Without a tool this is false; the generate directory is added to the include path
			// only when sources are generated and the project is not a library.
			boolean result = tool != null ? tool.skipSourceGeneration(pType, attributes) : false;
			if (result || pgModel.isLibProject()) {
				setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.include",
						new String[] { "${TCINSTALL}/include" }, isExistingProject);
			} else {
				setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.include",
						new String[] { "${TCINSTALL}/include", "${ProjDirPath}/generate" },
						isExistingProject); //$NON-NLS-1$
			}

			// Same release test as above; true for non-release configurations and drives the
			// compiler debug option, the DEBUG_CONSOLE define and the DSP noDebugInfo option.
			boolean releaseConfigUncheck = !("com.velrator.cdt.managedbuild.velrator.ccrx.release.configuration"
					.equalsIgnoreCase(configMapping.getBaseId()));
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.debug", Boolean.valueOf(releaseConfigUncheck), isExistingProject);

			// DEBUG_CONSOLE is defined only for a non-release configuration when the store-value
			// page holds an IOStream value whose text is non-empty.
			Object ioObject = pgModel.getStoreValuePage().get("IOStream"); //$NON-NLS-1$
			if (ioObject != null) {
				String ioStream = ioObject.toString();
				if (releaseConfigUncheck && !ioStream.isEmpty()) {
					setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.define",
							new String[] { "DEBUG_CONSOLE" }, isExistingProject);
				}
			}

			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.noDebugInfo", Boolean.valueOf(releaseConfigUncheck), isExistingProject);

			String endianSetting = calculateDSPDataEndian(pgModel.getEndian());
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.endian", endianSetting, isExistingProject);
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.dspSection", "", isExistingProject);

			// These helpers run after the options above and still append to the same list; for a
			// new project with an RTOS the compiler include and userAfter options therefore appear
			// more than once.
			setDefaultValueForOptionFromTargetDevice(pgModel, settings, deviceConfig, toolData, toolAttributes, isExistingProject);
			proccesRtosConfiguration(settings, pgModel, deviceConfig, toolAttributes);
			setHasDspSetting(toolAttributes, settings);
			setCpuFamilySetting(deviceConfig, settings);
			setHasTFUSetting(toolAttributes, settings);
			setTFUTypeSetting(toolAttributes, settings, pgModel);
			// When the code-assist condition holds, new projects also get a vector option, and the
			// C language and librarian language options set to C99.
			if (CCRXUtilities.isNeedModifyOptionForCodeAssistTool(pgModel)) {
				setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.vect", "_undefined_interrupt_source_isr", isExistingProject); //$NON-NLS-1$
			}
			if (CCRXUtilities.isNeedModifyOptionForCodeAssistTool(pgModel)) {
				setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c99", isExistingProject);
				setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.lang", "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.lang.c99", isExistingProject);
			}
			// The remaining defaults apply to new projects only, except the library option, which
			// also needs a library project, and the UTF-8 options, which also need a new enough
			// toolchain.
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showSymbol", Boolean.valueOf(true), isExistingProject);
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cmd.console", "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cmd.console.OFF", isExistingProject);
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.motorolaFile", Boolean.valueOf(true), isExistingProject);
			setDefaultOptionsForLibraryProject(pgModel, settings, isExistingProject);
			setCharacterCodeForToolChainV204OrLater(settings, pgModel, isExistingProject);
			setAutoSpecifyMemoryForSection(settings, isExistingProject);
			// The list is presized into the array, so its order is the order of insertion above.
			IPGBuildSetting[] array = settings.toArray(new IPGBuildSetting[settings.size()]);
			if (array == null) {
				return new IPGBuildSetting[0];
			} else {
				return array;
			}
		} else {
			return new IPGBuildSetting[0];
		}
	}

	/**
	 * Sets UTF-8 input, output and assembler character codes for new projects when the toolchain
	 * version compares at or above V2.04.00; without a toolchain instance nothing is added.
	 */
	private void setCharacterCodeForToolChainV204OrLater(List<IPGBuildSetting<?>> settings,
			CCRXProjectGenerationModel pgModel, boolean isExistingProject) {
		if (pgModel.getToolchainInstance() == null)
			return;
		String toolChainVersionString = pgModel.getToolchainInstance().getVersion().getVersionString();
		if (VelratorToolChainVersion.compareTwoToolchainVersion(toolChainVersionString,
				"V2.04.00") >= 0) {
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode",
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.utf8", isExistingProject);
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode", "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.utf8", isExistingProject);
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.characterCode",
					"com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.characterCode.utf8", isExistingProject);
		}
	}

	/**
	 * Always adds, for new projects, the section check and automatic memory-type selection for the
	 * linker.
	 */
	private void setAutoSpecifyMemoryForSection(List<IPGBuildSetting<?>> settings, boolean isExistingProject) {
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.checkSection", Boolean.valueOf(true), isExistingProject);
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType", "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType.autoSpecify", isExistingProject);
	}

	/**
	 * The attribute's text upper-cased with an English locale, so a value reading true becomes
	 * "TRUE"; a null attribute gives "".
	 */
	private String getFpuValueFromDevice(final CCRXPgToolAttributes toolAttributes) {
		return toolAttributes.getHasFpu() != null ? toolAttributes.getHasFpu().toString().toUpperCase(Locale.ENGLISH)
				: "";
	}

	/**
	 * Unlike the FPU value this text is not upper-cased; the caller compares it ignoring case.
	 */
	private String getDpfpuValue(final CCRXPgToolAttributes toolAttributes) {
		return toolAttributes.getHasDpFpu() != null ? toolAttributes.getHasDpFpu().toString() : ""; //$NON-NLS-1$
	}

	/**
	 * Adds RTOS options and the checkRtos marker; when an RTOS is used but the model has no
	 * instance or extension, the method returns before adding anything, so checkRtos is then
	 * absent.
	 */
	private void proccesRtosConfiguration(final List<IPGBuildSetting<?>> settings, CCRXProjectGenerationModel pgModel,
			final IDeviceConfiguration deviceConfig, final CCRXPgToolAttributes toolAttributes) {
		String rtosUsed;
		if (CCRXUtilities.isUsedRtos(pgModel)) { //$NON-NLS-1$
			rtosUsed = "useRtos";
			if (pgModel.getRtosInstance() == null) {
				return;
			}
			@Nullable
			IRTOSInstanceExtends rtosExtends = (IRTOSInstanceExtends) pgModel.getRtosInstance(null);
			if (rtosExtends == null) {
				// no proper rtos extension returned
				return;
			}

			String rtosVersionValue = ""; //$NON-NLS-1$
			String rtosPathValue = ""; //$NON-NLS-1$
			// If the extension's name is "None" in any case, name stays "None" and version and
			// path stay empty; version and path are filled only when the model's RTOS version is a
			// CCRXRTOSVersion.
			String rtosNameValue = "None";
			if (!"None".equalsIgnoreCase(rtosExtends.getName())) {
				rtosNameValue = rtosExtends.getName();
				if (pgModel.getRtosVersion() != null && pgModel.getRtosVersion() instanceof CCRXRTOSVersion) {
					CCRXRTOSVersion rtosVersion = (CCRXRTOSVersion) pgModel.getRtosVersion();
					rtosVersionValue = rtosVersion.getVersionString();
					rtosPathValue = rtosVersion.getPath();
				}
			}

			MbsStringPGBuildSetting rtosNameSetting = new MbsStringPGBuildSetting(
					"com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosName", rtosNameValue);

			MbsStringPGBuildSetting rtosVersionSetting = new MbsStringPGBuildSetting(
					"com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosVersion", rtosVersionValue);

			MbsStringPGBuildSetting rtosPathSetting = new MbsStringPGBuildSetting(
					"com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosPath", rtosPathValue);

			// Merged string list that appends -ri600_preinit_mrc to the compiler's user options
			// after the device-specific userAfter entry added earlier.
			MbsStringListPGBuildSetting ri600Setting = new MbsStringListPGBuildSetting(
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userAfter", new String[] { "-ri600_preinit_mrc" }, true);

			settings.add(rtosNameSetting);
			settings.add(rtosVersionSetting);
			settings.add(rtosPathSetting);
			settings.add(ri600Setting);
			// Adds the RTOS include paths, assembler define and the ri600 library as linker input.
			setRTOSPGBuildSetting(settings, pgModel, deviceConfig, toolAttributes);
		} else {
			rtosUsed = "unusedRtos";
		}
		// Reached with useRtos only after the RTOS branch completed, and with unusedRtos whenever
		// no RTOS is used.
		MbsStringPGBuildSetting checkRtosSetting = new MbsStringPGBuildSetting(
				"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.checkRtos", rtosUsed);
		settings.add(checkRtosSetting);
	}

	/**
	 * Turns the device start attribute into the linker section option; with no toolchain instance
	 * or a null script nothing is added.
	 */
	private void addLinkerSectionSetting(CCRXProjectGenerationModel pgModel, List<IPGBuildSetting<?>> settings,
			String script) {
		if (pgModel.getToolchainInstance() == null || script == null) {
			return;
		}
		String toolchainVersion = pgModel.getToolchainInstance().getVersion().getVersionString();
		String scriptProcess = script;
		// With an RTOS the device script is discarded and replaced by a linker script chosen from
		// RTOS name, debugger device name and the C++ flag, converted to command text.
		if (CCRXUtilities.isUsedRtos(pgModel)) {// if option isRTOSUsed is checked
			String rtosName = ""; //$NON-NLS-1$
			IRtosInstance rtosIns = pgModel.getRtosInstance();
			if (rtosIns != null) {
				rtosName = rtosIns.getName();
			}

			String deviceCommand = pgModel.getDevice().getDebuggerDeviceName();
			String linkerScript = CCRXCommandGeneratorUtilities.getCCRXLinkerScriptFile(rtosName, deviceCommand,
					pgModel.isCppProject());
			scriptProcess = LinkerSectionUtilities
					.convertXmiScriptToCommand(linkerScript);
		}
		// For toolchains older than v1.01.00, L entries are dropped: a leading "L," becomes "," by
		// regex, and ",L," and ",L/" become ",", e.g. "B,L,R/0" becomes "B,R/0".
		if (VelratorToolChainVersion.compareTwoToolchainVersion(toolchainVersion, "v1.01.00") < 0) { //$NON-NLS-1$
			scriptProcess = scriptProcess.replaceAll("^L,", ","); //$NON-NLS-1$ //$NON-NLS-2$
			scriptProcess = scriptProcess.replace(",L,", ","); //$NON-NLS-1$ //$NON-NLS-2$
			scriptProcess = scriptProcess.replace(",L/", ","); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Literal replacements that need a leading comma, so an entry at the very start of the
		// script is left alone; P sections of either case become P*, and two named P entries are
		// removed.
		if (CCRXUtilities.isNeedModifyOptionForCodeAssistTool(pgModel)) {
			scriptProcess = scriptProcess.replace(",PResetPRG,", ","); //$NON-NLS-1$ //$NON-NLS-2$
			scriptProcess = scriptProcess.replace(",PIntPRG,", ","); //$NON-NLS-1$ //$NON-NLS-2$
			scriptProcess = scriptProcess.replace(",p/", ",P*/"); //$NON-NLS-1$ //$NON-NLS-2$
			scriptProcess = scriptProcess.replace(",P/", ",P*/"); //$NON-NLS-1$ //$NON-NLS-2$
			scriptProcess = scriptProcess.replace(",FIXEDVECT/0xFFFFFFD0", ",FIXEDVECT/0FFFFFF80");
		}
		MbsStringPGBuildSetting sectionSetting = new MbsStringPGBuildSetting(
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.linkerSection", scriptProcess);
		settings.add(sectionSetting);
	}

	/**
	 * Picks the setting kind from the runtime type; a String[] becomes a merged list, and any
	 * other type, including null, adds nothing.
	 */
	private void setDefaultValue(final List<IPGBuildSetting<?>> settings, final String optionId, final Object value) {
		if (value instanceof Boolean) {
			MbsBooleanPGBuildSetting commonOpt = new MbsBooleanPGBuildSetting(optionId, ((Boolean) value).booleanValue());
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
	 * Chosen by overload resolution when a String[] and a boolean are passed, letting the caller
	 * decide whether the list is merged.
	 */
	private void setDefaultValue(final List<IPGBuildSetting<?>> settings, final String optionId, final String[] value,
			boolean isMerged) {
		MbsStringListPGBuildSetting commonOpt = new MbsStringListPGBuildSetting(optionId, value, isMerged);
		settings.add(commonOpt);
	}

	/**
	 * Adds the setting only for newly generated projects; for an existing project the call does
	 * nothing.
	 */
	private void setDefaultValueOnlyWhenPG(final List<IPGBuildSetting<?>> settings, final String optionId,
			final Object value, boolean isExistingProject) {
		if (!isExistingProject) {
			setDefaultValue(settings, optionId, value);
		}
	}

	/**
	 * A missing DSP attribute counts as "FALSE"; the lower-cased text, e.g. "false", goes to both
	 * the common and the DSP option.
	 */
	private void setHasDspSetting(final CCRXPgToolAttributes toolAttributes,
			final List<IPGBuildSetting<?>> settings) {
		String hasDspString = toolAttributes.getHasDsp() != null ? toolAttributes.getHasDsp().toString() : "FALSE";
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasDsp", hasDspString.toLowerCase(Locale.ENGLISH));
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.hasDSP", hasDspString.toLowerCase(Locale.ENGLISH));
	}

	/**
	 * Added only when the attribute exists, as lower-cased text.
	 */
	private void setHasTFUSetting(final CCRXPgToolAttributes toolAttributes,
			final List<IPGBuildSetting<?>> settings) {
		if (toolAttributes.getHasTfu() != null) {
			MbsStringPGBuildSetting setting = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasTFU",
					toolAttributes.getHasTfu().toString().toLowerCase(Locale.ENGLISH));
			settings.add(setting);
		}
	}

	/**
	 * tfuVersion is always added; it stays "" unless a TFU type is present, hasTfu is true and the
	 * toolchain compares at or above v3.05. Then type "V1" gives "-tfu_version", "V2" gives
	 * "-tfu_version=v2", and any other type gives "".
	 */
	private void setTFUTypeSetting(final CCRXPgToolAttributes toolAttributes,
			final List<IPGBuildSetting<?>> settings, CCRXProjectGenerationModel pgModel) {
		String tfuVerString = ""; //$NON-NLS-1$
		if (toolAttributes.getTfuType() != null) {
			String optionVal = toolAttributes.getTfuType().toLowerCase(Locale.ENGLISH);
			MbsStringPGBuildSetting setting = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.tfuType",
					optionVal);
			settings.add(setting);
			// Without a toolchain instance the version is null and the version comparison below is
			// skipped.
			String toolChainVersionString = pgModel.getToolchainInstance() != null
					? pgModel.getToolchainInstance().getVersion().getVersionString() : null;
			if (toolAttributes.getHasTfu() != null && toolAttributes.getHasTfu() && toolChainVersionString != null
					&& VelratorToolChainVersion.compareTwoToolchainVersion(toolChainVersionString,
							"v3.05") >= 0) {
				if ("v1".equalsIgnoreCase(optionVal)) {
					tfuVerString = "-tfu_version";
				} else if ("v2".equalsIgnoreCase(optionVal)) {
					// From toolchain v3.05 on, TFU v2 devices need -tfu_version=v2
					tfuVerString = "-tfu_version=v2";
				}
			}
		}
		settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfuVersion", tfuVerString));
	}

	/**
	 * The family is the device group derived from the device name, the same value the patch test
	 * uses.
	 */
	private void setCpuFamilySetting(final IDeviceConfiguration deviceConfig,
			final List<IPGBuildSetting<?>> settings) {
		MbsStringPGBuildSetting setting = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceFamily",
				DeviceNameUtils.getDeviceGroup(deviceConfig.getDeviceName()));
		settings.add(setting);
	}

	/**
	 * Mirrors the common endian choice with DSP option ids; null or little selects little.
	 */
	private String calculateDSPDataEndian(IManagedBuildProjectGenerationModel.Endian dataEndian) {
		if (dataEndian == IManagedBuildProjectGenerationModel.Endian.BIG) {
			return "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.endian.big";
		} else {
			return "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.endian.little";
		}
	}

	/**
	 * A missing CPU becomes "" and so falls to rx200.
	 */
	private String calculateCommonCpu(final CCRXPgToolAttributes toolAttributes) {
		String cpuType = toolAttributes.getCpu() != null ? toolAttributes.getCpu() : "";
		if (RX700_DEVICE.equals(cpuType) || RX600_DEVICE.equals(cpuType)) {
			return "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx600";

		} else {
			return "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx200";
		}
	}

	/**
	 * Unconditional RTOS paths and defines; the linker input is built from the ISA option id and
	 * endian, e.g. the rxv2 id with big endian gives "${OSINSTALL}/library/rxv2/ri600big.lib",
	 * little gives ri600lit.lib.
	 */
	private void setRTOSPGBuildSetting(final List<IPGBuildSetting<?>> settings, CCRXProjectGenerationModel pgModel,
			final IDeviceConfiguration deviceConfig, final CCRXPgToolAttributes toolAttributes) {
		String[] compilerInclude = new String[] { "${workspace_loc:/${ProjName}}/cfg_output",
				"${OSINSTALL}/inc600" }; //$NON-NLS-1$ //$NON-NLS-2$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.include", compilerInclude);
		String[] assemblerInclude = new String[] { "${workspace_loc:/${ProjName}}/cfg_output" }; //$NON-NLS-1$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.include", assemblerInclude);
		String[] assemblerDefine = new String[] { "TRCMODE=1" }; //$NON-NLS-1$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.define", assemblerDefine);
		String isaOptValue = CCRXApplicationCalculatorUtilities.calculateIsaValueFromCpu(deviceConfig, toolAttributes);
		String endian = (pgModel
				.getEndian() == IManagedBuildProjectGenerationModel.Endian.BIG) ? "big" : "lit"; //$NON-NLS-1$ //$NON-NLS-2$
		String isa = null;
		if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1".equals(isaOptValue)) {
			isa = "rxv1"; //$NON-NLS-1$
		} else if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2".equals(isaOptValue)) {
			isa = "rxv2"; //$NON-NLS-1$
		} else if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3".equals(isaOptValue)) {
			isa = "rxv3"; //$NON-NLS-1$
		}
		String[] linkerInc = new String[] { String.format("${OSINSTALL}/library/%s/ri600%s.lib", isa, endian) }; //$NON-NLS-1$
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile", linkerInc);
	}

	/**
	 * This method set default value for option read from target device.
	 */
	private void setDefaultValueForOptionFromTargetDevice(CCRXProjectGenerationModel pgModel,
			final List<IPGBuildSetting<?>> settings, final IDeviceConfiguration deviceConfig,
			final CCRXPgToolData tooldata, final CCRXPgToolAttributes toolAttributes, boolean isExistingProject) {
		// Every "-rom=" is removed and the rest split on single spaces, e.g. "-rom=D=R
		// -rom=D_1=R_1" gives ["D=R", "D_1=R_1"]; a missing attribute gives a one-element array
		// holding "".
		String romValue = toolAttributes.getRom() != null ? toolAttributes.getRom() : "";
		romValue = romValue.replace("-rom=", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String[] romVal = romValue.split(" ");
		// Added for new and existing projects alike; only the merge flag depends on whether the
		// project already exists.
		setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.rom", romVal, !(pgModel.isExistingProject()));

		String startValue = toolAttributes.getStart() != null ? toolAttributes.getStart() : "";
		// The start attribute is the default linker section script; "" when the device defines
		// none.
		addLinkerSectionSetting(pgModel, settings, startValue);

		String compilerUserBeforeVal = toolAttributes.getCompilerBefore() != null ? toolAttributes.getCompilerBefore()
				: "";
		// Each user before/after option for compiler, assembler, linker, librarian and converter
		// gets a one-element list holding the attribute text or "", for new projects only.
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userBefore",
				new String[] { compilerUserBeforeVal }, isExistingProject);

		String compilerUserAfterVal = toolAttributes.getCompilerAfter() != null ? toolAttributes.getCompilerAfter()
				: "";
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userAfter",
				new String[] { compilerUserAfterVal }, isExistingProject);

		String assemblerUserBeforeVal = toolAttributes.getAssemblerBefore() != null
				? toolAttributes.getAssemblerBefore()
				: "";
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.userBefore",
				new String[] { assemblerUserBeforeVal }, isExistingProject);

		String assemblerUserAfterVal = toolAttributes.getAssemblerAfter() != null ? toolAttributes.getAssemblerAfter()
				: "";

		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.userAfter",
				new String[] { assemblerUserAfterVal }, isExistingProject);

		String linkerUserBeforeVal = toolAttributes.getLinkerBefore() != null ? toolAttributes.getLinkerBefore() : "";
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.userBefore",
				new String[] { linkerUserBeforeVal }, isExistingProject);

		String linkerUserAfterVal = toolAttributes.getLinkerAfter() != null ? toolAttributes.getLinkerAfter() : "";
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.userAfter", new String[] { linkerUserAfterVal },
				isExistingProject);

		String libraryUserBeforeVal = toolAttributes.getLibraryGeneratorBefore() != null
				? toolAttributes.getLibraryGeneratorBefore()
				: "";
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userBefore",
				new String[] { libraryUserBeforeVal }, isExistingProject);

		String libraryUserAfterVal = toolAttributes.getLibraryGeneratorAfter() != null
				? toolAttributes.getLibraryGeneratorAfter()
				: "";
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userAfter",
				new String[] { libraryUserAfterVal }, isExistingProject);

		String converterUserBeforeVal = toolAttributes.getConverterBefore() != null
				? toolAttributes.getConverterBefore()
				: "";
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.userBefore",
				new String[] { converterUserBeforeVal }, isExistingProject);

		String converterUserAfterVal = toolAttributes.getConverterAfter() != null ? toolAttributes.getConverterAfter()
				: "";
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.userAfter",
				new String[] { converterUserAfterVal }, isExistingProject);
	}

	/**
	 * New library projects get the librarian mode that does not add a library.
	 */
	private void setDefaultOptionsForLibraryProject(CCRXProjectGenerationModel pgModel,
			List<IPGBuildSetting<?>> settings, boolean isExistingProject) {
		if (pgModel.isLibProject()) {
			setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode",
					"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.donotAddLibrary", isExistingProject);
		}
	}
	/**
	 * Returns the tool of the first non-null id with a registered extension; later ids are ignored
	 * once one is found, and null is returned when none match.
	 */
	private ICodeAssistTool getCodeAssistTool(@NonNull CCRXProjectGenerationModel pgModel) {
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
		}
		return null;
	}
}
