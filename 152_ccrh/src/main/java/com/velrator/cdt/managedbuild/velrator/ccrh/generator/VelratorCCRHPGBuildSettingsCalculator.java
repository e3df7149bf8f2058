package com.velrator.cdt.managedbuild.velrator.ccrh.generator;

import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.annotation.NonNull;

import projgen.BuilderOptions;
import projgen.Device;
import projgen.impl.CpuTypeImpl;

/**
 * PG build settings for RH850
 *
 */
public class VelratorCCRHPGBuildSettingsCalculator
		implements IProjectGenerationBuildSettingsCalculator<VelratorCCRHProjectGenerationModel> {

	/** CPU option name */
	private static final String COMMON_OPTION_CPU_FROM_XMI_PGDEVICE = "com.velrator.cdt.ccrh.common.option.cpu"; // $NON-NLS-1$

	/** FXU option name */
	private static final String COMMON_OPTION_FXU_FROM_XMI_PGDEVICE = "com.velrator.cdt.ccrh.common.option.fxu"; // $NON-NLS-1$

	/**
	 * {@inheritDoc}
	 *
	 * @see com.velrator.cdt.managedbuild.core.projectgenerator.IProjectGenerationBuildSettingsCalculator#getBuildSettingsForConfig(com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel,
	 *      com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping)
	 */
	@Override
	public IPGBuildSetting<?>[] getBuildSettingsForConfig(@NonNull VelratorCCRHProjectGenerationModel pgModel,
			@NonNull IBuildConfigurationMapping configMapping) {
		// Settings are emitted in insertion order; device-derived values come before the
		// new-project defaults.
		ArrayList<IPGBuildSetting<?>> settings = new ArrayList<>();

		// settings taken from the XMI device
		if (pgModel.getDevice() instanceof XmiPGDevice) {
			XmiPGDevice xmiPGDevice = (XmiPGDevice) pgModel.getDevice();

			// Yields "" when no CPU builder option exists; an empty string is still added as a
			// setting because only null values are skipped.
			String cpuValue = getCPUSpecifiedValue(xmiPGDevice);
			// default value of cpu
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu",
					cpuValue.toLowerCase(Locale.ENGLISH));
			// default value of device name
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceName",
					xmiPGDevice.getBuilderDeviceName());
			// default value of device command
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceCommand",
					xmiPGDevice.getXmiDevice().getDeviceCommand());
			// default value of family
			addCpuFamilySetting(xmiPGDevice, settings);
			// default value of linker section
			String startValue = getDefaultValueOfStart(xmiPGDevice.getXmiDevice());
			// Empty when the device has no "start" option, which still produces a string setting.
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkerSection",
					startValue);
			// default value of fxu
			Boolean hasFxuValue = getDefaultValueOfHasFxu(xmiPGDevice);
			// Always non-null, so hasFxu is always emitted for XMI devices, defaulting to false.
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.hasFxu", hasFxuValue);
		}

		// The next three defaults apply only to newly generated projects so existing user settings
		// are not overwritten.
		boolean isExistingProject = pgModel.isExistingProject();
		// default value of MAP file
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.symbol",
				true, isExistingProject);
		// default value of using command line
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cmd.console",
				"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cmd.console.OFF", isExistingProject); //$NON-NLS-1$
		// default value of output s-record file
		setDefaultValueOnlyWhenPG(settings, "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype",
				true, isExistingProject);

		// toArray never returns null, so the fallback branch is never taken.
		IPGBuildSetting[] array = settings.toArray(new IPGBuildSetting[settings.size()]);
		return array != null ? array : new IPGBuildSetting[] {};
	}

	/**
	 * Set the default value of build option
	 *
	 * @param settings
	 *            the settings to modify
	 * @param optionId
	 *            the option id
	 * @param value
	 *            option value
	 */
	private void setDefaultValue(List<IPGBuildSetting<?>> settings, String optionId, Object value) {
		// Null values and types other than Boolean, String or String[] add no setting.
		if (value != null) {
			if (value instanceof Boolean) {
				MbsBooleanPGBuildSetting commonOpt = new MbsBooleanPGBuildSetting(optionId, ((Boolean) value));
				settings.add(commonOpt);
			} else if (value instanceof String) {
				MbsStringPGBuildSetting commonOpt = new MbsStringPGBuildSetting(optionId, (String) value);
				settings.add(commonOpt);
			} else if (value instanceof String[]) {
				MbsStringListPGBuildSetting commonOpt = new MbsStringListPGBuildSetting(optionId, (String[]) value,
						true);
				settings.add(commonOpt);
			}
		}
	}

	/**
	 * Set default value only whan create new project
	 *
	 * @param settings
	 *            the settings to modify
	 * @param optionId
	 *            the option id
	 * @param value
	 *            option value
	 * @param isExistingProject
	 *            new project or existing project
	 */
	private void setDefaultValueOnlyWhenPG(List<IPGBuildSetting<?>> settings, String optionId, Object value,
			boolean isExistingProject) {
		// Existing projects get no entry at all, leaving their current option value in place.
		if (!isExistingProject) {
			setDefaultValue(settings, optionId, value);
		}
	}

	/**
	 * Get the default value of cpu option
	 *
	 * @param xmiPGDevice the xmi device
	 * @return the default value of cpu option
	 */
	private String getCPUSpecifiedValue(XmiPGDevice xmiPGDevice) {
		// Walks three container levels up from the device to its CPU type; a null at an
		// intermediate level throws rather than returning the default.
		CpuTypeImpl cpuType = (CpuTypeImpl) xmiPGDevice.getXmiDevice().eContainer().eContainer().eContainer();
		if (cpuType != null) {
			EList<BuilderOptions> builderOptions = cpuType.getBuilderOptions();
			for (BuilderOptions builderOption : builderOptions) {
				if (COMMON_OPTION_CPU_FROM_XMI_PGDEVICE.equals(builderOption.getOptionName())) {
					// Example: option value "x" becomes
					// "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.x", which the
					// caller then lower-cases.
					return ("com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu." + builderOption.getValue());
				}
			}
		}
		return "";
	}

	/**
	 * Get default value of FXU
	 * 
	 * @param xmiPGDevice the xmi device
	 * @return default value
	 */
	private Boolean getDefaultValueOfHasFxu(XmiPGDevice xmiPGDevice) {
		// Same three-level container walk as the CPU lookup.
		CpuTypeImpl cpuType = (CpuTypeImpl) xmiPGDevice.getXmiDevice().eContainer().eContainer().eContainer();
		if (cpuType != null) {
			EList<BuilderOptions> builderOptions = cpuType.getBuilderOptions();
			for (BuilderOptions builderOption : builderOptions) {
				if (COMMON_OPTION_FXU_FROM_XMI_PGDEVICE.equals(builderOption.getOptionName())) {
					// Only a case-insensitive "true" enables FXU; any other value gives false.
					return "true".equalsIgnoreCase(builderOption.getValue());
				}
			}
		}
		return false;
	}

	/**
	 * Get the default value of linker section start address
	 * 
	 * @param device the device
	 * @return the default value of linker section start address
	 */
	private String getDefaultValueOfStart(Device device) {
		Map<String, String> devBuilderOption = new HashMap<>();
		// On duplicate option names the last one wins.
		device.getBuilderOptions().forEach(opt -> devBuilderOption.put(opt.getOptionName(), opt.getValue()));

		return devBuilderOption.get("start") != null
				? devBuilderOption.get("start")
				: "";
	}

	/**
	 * Add cpu family setting
	 *
	 * @param xmiPGDevice
	 *            xmi device
	 * @param settings
	 *            all settings
	 */
	private void addCpuFamilySetting(XmiPGDevice xmiPGDevice, List<IPGBuildSetting<?>> settings) {
		// The family is added even if null, unlike values routed through setDefaultValue.
		String family = VelratorToolUtilities.getGroupFromDevice(xmiPGDevice);

		MbsStringPGBuildSetting cpuFamilySetting = new MbsStringPGBuildSetting(
				"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceFamily", family);
		settings.add(cpuFamilySetting);
	}
}
