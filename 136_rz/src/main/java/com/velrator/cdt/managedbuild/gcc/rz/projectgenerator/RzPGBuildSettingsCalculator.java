/*
 * Turns an RZ project generation model into the list of managed-build option settings for a build
 * configuration. getBuildSettingsForConfig builds the list in a fixed order. It first adds target
 * family, architecture and device name, then a DWARF-4 debug format for newer GNU ARM Embedded
 * toolchains. For new projects only, it then adds the CPU, library, endianness, stack-warning and
 * device builder options. getFamily and getInstructionSet derive CPU choices from the device name,
 * its device group and the project type. setLibgen or setNoLibgen add the two library generator
 * options, depending on whether the toolchain has the library generator.
 */
package com.velrator.cdt.managedbuild.gcc.rz.projectgenerator;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.targetxmi.AbstractXmiPGBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;
import com.velrator.cdt.managedbuild.gnuarm.internal.management.GnuArmEmbeddedToolchainVersion;
import com.velrator.cdt.managedbuild.gnuarm.management.GnuArmEmbeddedToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.common.utils.DeviceNameUtils;

import java.util.ArrayList;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

import projgen.BuilderOptions;

/**
 * The class holds no state, and configMapping is never read, so every configuration of a project
 * gets the same settings for the same model.
 */
public class RzPGBuildSettingsCalculator extends AbstractXmiPGBuildSettingsCalculator<RzProjectGenerationModel> {

	@Override
	public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull RzProjectGenerationModel pgModel,
			@NonNull IBuildConfigurationMapping configMapping) {

		ArrayList<IPGBuildSetting<?>> settings = new ArrayList<IPGBuildSetting<?>>();

		/*
		 * On compare le modele avec la config builder et les options a recuperer
		 */
		IPGDevice device = pgModel.getDevice();

		// The family value is the same either way; the flag only picks which option id receives
		// it, the older GNU ARM one or the RZ-specific one.
		if (pgModel.isOldFamilyUsed()) {
			settings.add(
					new MbsStringPGBuildSetting("ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.family", getFamily(pgModel))); //$NON-NLS-1$
		} else { // latest family
			settings.add(
					new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.family", getFamily(pgModel))); //$NON-NLS-1$
		}

		settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.architecture", //$NON-NLS-1$
				"ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.arch.none")); //$NON-NLS-1$

		settings.add(
				new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.deviceName", pgModel.getDevice().getBuilderDeviceName())); //$NON-NLS-1$

	// GNU ARM Embedded toolchains from version 11.0.0 use the DWARF-4 debug info format
	IToolchainInstance instance = pgModel.getToolchainInstance();
	// Only a GnuArmEmbeddedToolchainInstance qualifies, and compareTo >= 0 means version 11.0.0
	// itself counts; other toolchain types and older versions add no debug format setting here.
	if (instance instanceof GnuArmEmbeddedToolchainType.GnuArmEmbeddedToolchainInstance &&
				instance.getVersion().compareTo(new GnuArmEmbeddedToolchainVersion("11.0.0", "0")) >= 0) {
	        settings.add(new MbsStringPGBuildSetting(
	                "ilg.gnuarmeclipse.managedbuild.cross.option.debugging.format",
	                "ilg.gnuarmeclipse.managedbuild.cross.option.debugging.format.dwarf4")); //$NON-NLS-1$
	}

		// For an existing project the result holds only the family, architecture, device name and
		// possibly the debug format added above.
		if (!pgModel.isExistingProject()) { // only write the following options if created a new project
			settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.flash.choice", //$NON-NLS-1$
					"ilg.gnuarmeclipse.managedbuild.cross.option.createflash.choice.srec")); //$NON-NLS-1$

			settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.instructionset", //$NON-NLS-1$
					getInstructionSet(pgModel)));

			// getFpu() is dereferenced directly, so a model for a new project must have an Fpu
			// set.
			settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.floatunit", //$NON-NLS-1$
					pgModel.getFpu().getValue()));

			// devices with "M3" in their name: thumb unselected and soft float ABI
			if(pgModel.getDevice().getBuilderDeviceName().contains("M3")) { //$NON-NLS-1$
				settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.thumb", false)); //$NON-NLS-1$
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.floatabi", //$NON-NLS-1$
						"ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.fpu.abi.soft")); //$NON-NLS-1$
			}
			else {
				settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.thumb", //$NON-NLS-1$
						pgModel.getInterWorking()));
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.floatabi", //$NON-NLS-1$
						pgModel.getFloatingABI().getValue()));
			}

			settings.add(new MbsBooleanPGBuildSetting(
					"ilg.gnuarmeclipse.managedbuild.cross.option.optimization.nostrictaliasing", //$NON-NLS-1$
					true));

			// The toolchain decides where the selectlibrary and libraryType values come from: the
			// model's flags via setLibgen, or fixed newlib and prebuilt values via setNoLibgen.
			if (RZUtils.isLibgenInstalled(instance)) {
				setLibgen(pgModel, settings);
			}
			else {
				setNoLibgen(settings);
			}

			// The endian value is compared by its string form; anything whose string is not
			// exactly BIG selects little endian.
			if ("BIG".equals(pgModel.getEndian().toString())) { //$NON-NLS-1$
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.endian", //$NON-NLS-1$
						"ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.endianness.big")); //$NON-NLS-1$
			} else {
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.endian", //$NON-NLS-1$
						"ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.endianness.little")); //$NON-NLS-1$
			}

			settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.warnStack", //$NON-NLS-1$
					pgModel.getLimit()));

			// The gnu99 C standard is written only when RZUtils.checkSupportCodeAssistTool accepts
			// the model for the com.velrator.smc id; otherwise no standard option is added.
			if (RZUtils.checkSupportCodeAssistTool(pgModel, "com.velrator.smc")) { //$NON-NLS-1$
				settings.add(new MbsStringPGBuildSetting("ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std", //$NON-NLS-1$
						"ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.std.gnu99")); //$NON-NLS-1$
			}

			/*
			 * ######## BUILDER OPTIONS ########
			 */

			if (device != null) {

				// Keys are builder option names for this device and project type, such as
				// .signedchar or Compiler.include paths, and a missing key simply omits its
				// setting. Boolean options go through Boolean.valueOf, so only the text true in
				// any case gives true.
				Map<String, BuilderOptions> builderMapOptions = super.getBuilderOptionsMapForDevice(device,
						pgModel.getProjectType());

				if (builderMapOptions.get(".signedchar") != null) { //$NON-NLS-1$
					/* ######## BUILDER Category ###### */
					settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.signedchar", //$NON-NLS-1$
							Boolean.valueOf(builderMapOptions.get(".signedchar").getValue()))); //$NON-NLS-1$
				}

				if (builderMapOptions.get(".messagelenght") != null) { //$NON-NLS-1$
					settings.add(new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.messagelenght", //$NON-NLS-1$
							Boolean.valueOf(builderMapOptions.get(".messagelenght").getValue()))); //$NON-NLS-1$
				}

				// C and C++ projects write semihosting and entry point to different option ids,
				// linker.cpp.* versus linker.*, and nostdinc to the C++ or the C compiler.
				if (pgModel.isCppProject()) { // C++ project

					if (builderMapOptions.get(".semihosting") != null) { //$NON-NLS-1$
						settings.add(
								new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.semihosting", //$NON-NLS-1$
										Boolean.valueOf(builderMapOptions.get(".semihosting").getValue()))); //$NON-NLS-1$
					}

					if (builderMapOptions.get(".entrypoint") != null) { //$NON-NLS-1$
						settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.cpp.entrypoint", //$NON-NLS-1$
								builderMapOptions.get(".entrypoint").getValue())); //$NON-NLS-1$
					}

					if (pgModel.getLibrarySourceOptimized()
							&& RZUtils.isLibgenInstalled(pgModel.getToolchainInstance())
							&& !pgModel.isCppProject()) {
						settings.add(new MbsBooleanPGBuildSetting(
								"ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.nostdinc", //$NON-NLS-1$
								true));
					} else {
						settings.add(new MbsBooleanPGBuildSetting(
								"ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.nostdinc", //$NON-NLS-1$
								false));
					}
				} else { // C project

					// A C project always gets a nostdinc setting: true only when optimized library
					// sources are chosen and the library generator is installed, false otherwise.
					if (pgModel.getLibrarySourceOptimized()
							&& RZUtils.isLibgenInstalled(pgModel.getToolchainInstance())) {
						settings.add(new MbsBooleanPGBuildSetting(
								"ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.nostdinc", //$NON-NLS-1$
								true));
					} else {
						settings.add(new MbsBooleanPGBuildSetting(
								"ilg.gnuarmeclipse.managedbuild.cross.option.c.compiler.nostdinc", //$NON-NLS-1$
								false));
					}

					if (builderMapOptions.get(".semihosting") != null) { //$NON-NLS-1$
						settings.add(
								new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.semihosting", //$NON-NLS-1$
										Boolean.valueOf(builderMapOptions.get(".semihosting").getValue()))); //$NON-NLS-1$
					}

					if (builderMapOptions.get(".entrypoint") != null) { //$NON-NLS-1$
						settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.linker.entrypoint", //$NON-NLS-1$
								builderMapOptions.get(".entrypoint").getValue())); //$NON-NLS-1$
					}
				}

				if (builderMapOptions.get(".optimizationlevel") != null) { //$NON-NLS-1$
					settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.optimizationLevel", //$NON-NLS-1$
							builderMapOptions.get(".optimizationlevel").getValue())); //$NON-NLS-1$
				}

				/* ######## Compiler Category ###### */

				if (builderMapOptions.get("Compiler.include paths") != null) { //$NON-NLS-1$
					// Paths are separated by semicolons, and the space test runs on the trimmed
					// element. For example, src;my inc splits into src and my inc, and only src
					// goes to getDoubleQuotedString.
					String[] paths = builderMapOptions.get("Compiler.include paths").getValue().split(";"); //$NON-NLS-1$
					for (int i = 0; i < paths.length; i++) {
						if (!paths[i].trim().contains(" ")) { //$NON-NLS-1$
							/*
							 * add quotes to each element that contains no space
							 */
							paths[i] = PluginUtils.getDoubleQuotedString(paths[i]);

						}
					}
					// The same array feeds the C include option and, for C++ projects, the C++
					// include option, so both get identical lists.
					settings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.include", //$NON-NLS-1$
							paths, true));

					if (pgModel.isCppProject()) { // C++ project
						settings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.compiler.cpp.include", //$NON-NLS-1$
								paths, true));
					}

				}

				// Only the presence of the key matters, since its value is never read;
				// noexceptions is written as true, and only for C++ projects.
				if (builderMapOptions.get("Compiler.fnoexception") != null && pgModel.isCppProject()) { //$NON-NLS-1$
					settings.add(new MbsBooleanPGBuildSetting(
							"ilg.gnuarmeclipse.managedbuild.cross.option.cpp.compiler.noexceptions", //$NON-NLS-1$
							true));
				}

				/* ######## Assembler Category ###### */

				if (builderMapOptions.get("Assembler.include paths") != null) { //$NON-NLS-1$
					// Split and quoted the same way as the compiler include paths, but written
					// only to the assembler include option.
					String[] paths = builderMapOptions.get("Assembler.include paths").getValue().split(";"); //$NON-NLS-1$
					for (int i = 0; i < paths.length; i++) {
						if (!paths[i].trim().contains(" ")) { //$NON-NLS-1$
							/*
							 * add quotes to each element that contains no space
							 */
							paths[i] = PluginUtils.getDoubleQuotedString(paths[i]);

						}
					}

					settings.add(new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.assembler.include", //$NON-NLS-1$
							paths, true));
				}
			}
		}

		IPGBuildSetting[] arrays = settings.toArray(new IPGBuildSetting[0]);
		Assert.isNotNull(arrays);
		return arrays;
	}

	/**
	 * Writes the same two option ids as setLibgen with fixed newlib and prebuilt values, matching
	 * what setLibgen gives when both model flags are false.
	 */
	private void setNoLibgen(ArrayList<IPGBuildSetting<?>> settings) {
		settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.selectlibrary", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.newLib")); //$NON-NLS-1$

		settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.libraryType", //$NON-NLS-1$
				"com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType.preBuilt")); //$NON-NLS-1$
	}

	/**
	 * Both options are always added: optimized library sources pick the optimized library over
	 * newlib, and the project-built flag picks projectBuilt over preBuilt.
	 */
	private void setLibgen(RzProjectGenerationModel pgModel, ArrayList<IPGBuildSetting<?>> settings) {

		settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.selectlibrary", //$NON-NLS-1$
				pgModel.getLibrarySourceOptimized()
						? "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.optimized" //$NON-NLS-1$
						: "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.selectLibrary.newLib")); //$NON-NLS-1$

		settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.gcc.rz.option.libraryType", //$NON-NLS-1$
				pgModel.getLibraryTypePBuild()
						? "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType.projectBuilt" //$NON-NLS-1$
						: "com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.settings.libraryType.preBuilt")); //$NON-NLS-1$

	}

	/**
	 * Checks in priority order. Device R9A06G043 gives Cortex-R4F whatever its group. A group
	 * containing RZ/T gives Cortex-M3 for project type cm3 and Cortex-R4F otherwise. A missing
	 * device, a null group or any other group gives Cortex-A9.
	 */
	private String getFamily(RzProjectGenerationModel pgModel) {

		IManagedBuildProjectGenerationModel model = pgModel;
		IPGDevice device = model.getDevice();

		if (device != null) {
			if ("R9A06G043".equals(device.getBuilderDeviceName())) { //$NON-NLS-1$
				return "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-r4f"; //$NON-NLS-1$
			}

			/*
			 * RZ/T devices: Cortex-M3 for "cm3" projects, Cortex-R4F otherwise
			 */
			String devGroup = DeviceNameUtils.getDeviceGroup(device.getBuilderDeviceName());
			if (devGroup != null) {
				if (devGroup.contains("RZ/T") && "cm3".equals(model.getProjectType())) { //$NON-NLS-1$ //$NON-NLS-2$
					return "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-m3"; //$NON-NLS-1$
				}

				else if (devGroup.contains("RZ/T")) { //$NON-NLS-1$
					return "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-r4f"; //$NON-NLS-1$
				}
			}
		}

		return "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.mcpu.cortex-a9"; //$NON-NLS-1$
	}


	/**
	 * Forces Thumb for the same RZ/T plus cm3 case that getFamily maps to Cortex-M3, and otherwise
	 * returns the model's instruction set value. The device name is read directly, so the model
	 * must have a device, and it must have an instruction set outside that case.
	 */
	private String getInstructionSet(RzProjectGenerationModel pgModel) {

		IManagedBuildProjectGenerationModel model = pgModel;
		IPGDevice device = model.getDevice();

		String devGroup = DeviceNameUtils.getDeviceGroup(device.getBuilderDeviceName());
		if (devGroup != null) {
			if (devGroup.contains("RZ/T") && "cm3".equals(model.getProjectType())) { //$NON-NLS-1$ //$NON-NLS-2$
				return "ilg.gnuarmeclipse.managedbuild.cross.option.arm.target.instructionset.thumb"; //$NON-NLS-1$
			}
		}

		return pgModel.getInstructionSet().getValue();
	}
}
