package com.velrator.cdt.managedbuild.gcc.rl78.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.targetxmi.AbstractXmiPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rl78.management.CodeGeneration;
import com.velrator.cdt.managedbuild.gcc.rl78.management.RL78CpuTypeEnum;
import com.velrator.cdt.managedbuild.gcc.rl78.utils.GCCRL78PluginUtils;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

import projgen.BuilderOptions;

/**
 * Builds the managed-build option settings applied to a configuration of an RL78 project.
 * Device-dependent settings are added only when the model has a device, using the device's builder
 * options map from the XMI base class. These cover nostdinc, the CPU type and multiplication,
 * libstd applicability, and the device name and command. The user's choices and fixed defaults are
 * added only for new projects; these cover 64-bit double, the stack warning, library selection,
 * optimization and warnings.
 */
public class RL78PGBuildSettingsCalculator extends AbstractXmiPGBuildSettingsCalculator<RL78ProjectGenerationModel> {

	@Override
	public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull RL78ProjectGenerationModel pgModel,
			@NonNull IBuildConfigurationMapping configMapping) {

		// Entries keep insertion order. The mmul option can appear twice: first from the device
		// branch, then from the model's code generation choice.
		ArrayList<IPGBuildSetting<?>> settings = new ArrayList<IPGBuildSetting<?>>();

		// obtain builder option map for the device
		IPGDevice device = pgModel.getDevice();
		if (device != null) {

			Map<String, BuilderOptions> builderMapOptions = super.getBuilderOptionsMapForDevice(device);

			// nostdinc is true only when optimized library source is selected, and false
			// otherwise.
			if (pgModel.getLibrarySourceOptimized()) {
				settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.nostdinc", true));
			} else {
				settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.nostdinc", false));
			}

			// For a toolchain that passes isMisaApplicable, the device's ".cpu" builder value
			// selects the CPU type: for example "S2" becomes the g13 option value through
			// RL78CpuTypeEnum. setMmul then adds the matching multiplication option. A value that
			// is not an enum constant makes valueOf throw IllegalArgumentException, and a missing
			// ".cpu" key throws NullPointerException.
			if (PluginUtils.isMisaApplicable(pgModel.getToolchainInstance())) {
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuTyperl78", RL78CpuTypeEnum.valueOf(builderMapOptions.get(".cpu").getValue()).getValue()));
				setMmul(settings, device);
			}
			else {
				// Otherwise the CPU type and mmul take their default values, and the CPU type
				// option is marked not applicable.
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuTyperl78", "com.velrator.cdt.managedbuild.gcc.rl78.option.cpu.cpuType.default"));
				settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuTyperl78.applicability", false));
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul", "com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul.default"));
			}

			// libstd is marked applicable only for C++ projects whose toolchain passes
			// isLibstdApplicable.
			if (pgModel.isCppProject() && GCCRL78PluginUtils.isLibstdApplicable(pgModel.getToolchainInstance())) {
				settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.libgen.libstd.applicability", true));
			} 
			else {
				settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.libgen.libstd.applicability", false));
			}

			settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.deviceShortName", device.getBuilderDeviceName()));
			// The cast is unchecked, so a device reaching this line must be an XmiPGDevice.
			settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.deviceCommand", ((XmiPGDevice)device).getXmiDevice().getDeviceCommand()));
		}

		// The options below are added only for new projects; an existing project gets just the
		// device-dependent settings above.
		if (!pgModel.isExistingProject()) {
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.64bitdouble", pgModel.get64Double()));


			// A chosen code generation adds a second mmul entry after any from the device branch;
			// with null, only that earlier entry remains.
			if (pgModel.getCodeGeneration() != null) {
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul", pgModel.getCodeGeneration().getValue()));
			}

			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.optimization.functionsections", true));

			// The stack size warning limit comes from the model only for toolchains that pass
			// isApplicable with "v13.01"; other toolchains get an empty string.
			if (PluginUtils.isApplicable(pgModel.getToolchainInstance(), "v13.01")) {
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.debug.warnStackSize", pgModel.getLimit()));
			}
			else {
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.debug.warnStackSize", ""));
			}

			// Optimized library selection needs both a toolchain that passes the "v12.01" check
			// and optimized source chosen in the model; every other case selects newlib.
			if (PluginUtils.isApplicable(pgModel.getToolchainInstance(), "v12.01")) {
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rl78.option.selectlibrary", pgModel.getLibrarySourceOptimized()? "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.optimized" : "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.newLib"));
			}
			else
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rl78.option.selectlibrary", "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.newLib"));

			// getLibraryTypePBuild true selects the project-built library type, and false selects
			// the prebuilt one.
			settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rl78.option.libraryType", pgModel.getLibraryTypePBuild() ? "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType.projectBuilt" : "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType.preBuilt"));
			// Fixed defaults for every new project: debug optimization level, then a set of
			// warning flags, linker input sections and fnoaliasing, all enabled.
			settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.optimization.optimizationLevel", "com.velrator.cdt.managedbuild.gcc.core.option.optimization.optimizationLevel.debug"));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.allwarn", true));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.extrawarn", true));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.conversion", true));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.uninitialized", true));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.unused", true));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.shadow", true));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.pointerarith", true));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.agreggatereturn", true));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.warnings.missingdeclaration", true));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.linker.misc.inputsections",true));
			settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.optimization.fnoaliasing", true));

		}
		// A zero-length array argument yields an array sized to the list. The result is empty for
		// an existing project with no device.
		IPGBuildSetting<?>[] arrays = settings.toArray(new IPGBuildSetting<?>[0]);
		Assert.isNotNull(arrays);

		return arrays;
	}

	/**
	 * Adds the multiplication option matching the device's CPU type.
	 *
	 * @param settings
	 *            Settings list to add to
	 * @param device
	 *            Device whose builder options are used
	 */
	private void setMmul(ArrayList<IPGBuildSetting<?>> settings, IPGDevice device) {
		// Reads the builder options map again for the device. The only caller has already checked
		// that the device is not null.
		if (device != null) {
			Map<String, BuilderOptions> builderMapOptions = super.getBuilderOptionsMapForDevice(device);

			String mmulValue;

			// Maps the ".cpu" value to a multiplication option: for example "S1" selects emulation
			// and "S3" selects G14. Other values get NONE, but from getBuildSettingsForConfig only
			// S1 to S3 arrive, because valueOf has already accepted the value there.
			switch (builderMapOptions.get(".cpu").getValue()) {
			case "S1":
				mmulValue = CodeGeneration.USE_EMULATION_FOR_MULTIPLICATION.getValue();
				break;
			case "S2":
				mmulValue = CodeGeneration.G13.getValue();
				break;
			case "S3":
				mmulValue = CodeGeneration.G14.getValue();
				break;
			default:
				mmulValue = CodeGeneration.NONE.getValue();
				break;
			}
			// Lands right after the CPU type entry and before any mmul entry that comes from the
			// model's code generation.
			settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.core.option.cpu.mmul", mmulValue));
		}
	}
}
