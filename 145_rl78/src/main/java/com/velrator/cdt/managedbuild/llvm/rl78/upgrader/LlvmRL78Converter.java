/*
 * Converts an old managed-build project into the new project type by filling in the hooks of its
 * abstract converter base. updateProjectNatures checks the first configuration's legacy C++
 * settings and the project's files to decide whether the project is C++, and stores the answer in
 * a static flag of LlvmUpgraderOptionUtils. doAdditionlConfigConversion reads that same flag, so
 * it adds the C++-only tool settings only if the scan has already run. For executable projects,
 * generateCustomFiles moves the old startup and linker files to .backup names and then generates
 * new standard files. getBuildSettingsCalculator maps legacy option strings to new build settings
 * at project and resource level, and the log field is shared by these steps and by the
 * project-level option parser.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.upgrader;

import com.velrator.cdt.managedbuild.core.projectconversion.IMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBProjectConversionBuildSettingsCalculator;
import com.velrator.cdt.managedbuild.core.projectconversion.IMBResourceConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectconversion.legacy.VelratorLegacyMBConfigurationConversionModel;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.AbstractVelratorProjectConverter;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderMBOptionsData;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionParser;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.helper.LlvmUpgraderResourceOptionParser;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.ILoggingConverter;
import com.velrator.cdt.managedbuild.llvm.core.upgrader.logger.LoggerMessages;
import com.velrator.cdt.managedbuild.llvm.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.file.generation.LlvmPGConversionFilesGeneration;
import com.velrator.cdt.managedbuild.llvm.rl78.internal.RL78LlvmMBPluginUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.internal.file.generation.LlvmFileGenerationConversionUtilities;
import com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper.LlvmRL78ResourceXMLGenerator;
import com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper.LlvmRL78UpgraderConversionUtilities;
import com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper.LlvmRL78UpgraderOptionParser;
import com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper.LlvmRL78UpgraderOptionUtils;
import com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper.LlvmRL78UpgraderResourceOptionParser;
import com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper.LlvmRL78UpgraderXMLGenerator;
import com.velrator.cdt.managedbuild.llvm.rl78.utils.RL78LlvmUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;

@NonNullByDefault
public class LlvmRL78Converter extends AbstractVelratorProjectConverter<LlvmRL78ConverisonModel, LlvmRL78MBOptionsData> {

	/**
	 * Sink for conversion messages, used by generateCustomFiles, doAdditionlConfigConversion and
	 * the project-level option parser. Only the two-argument constructor or initializeLog sets it,
	 * so with the one-argument constructor initializeLog must be called before any of those run.
	 */
	private ILoggingConverter log;

	public LlvmRL78Converter(LlvmRL78ConverisonModel model) {
		// The project type id handed to the base converter names the target project type of the
		// conversion.
		super(model, "com.velrator.cdt.managedbuild.llvm.rl78.projectType.Id");

	}

	public LlvmRL78Converter(LlvmRL78ConverisonModel model, ILoggingConverter logger) {
		super(model, "com.velrator.cdt.managedbuild.llvm.rl78.projectType.Id");
		this.log = logger;

	}

	/**
	 * Returns false as soon as any configuration has the library project type id or the
	 * static-library artifact type, so a single library configuration makes the whole project
	 * non-executable. With no configurations the loop never runs and the result is true.
	 */
	public boolean isExecutableProject(LlvmRL78ConverisonModel convModel) {
		Set<IMBConfigurationConversionModel<LlvmRL78MBOptionsData>> models = convModel.getConfigurationModels();
		for (IMBConfigurationConversionModel<LlvmRL78MBOptionsData> model : models) {
			if ("projectType.lib"
					.equals(model.getOptionsData().getpType().getProjectTypeID())
					|| "org.eclipse.cdt.build.core.buildArtefactType.staticLib"
							.equals(model.getOptionsData().getpType().getArtifactType())) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void updateProjectNatures(LlvmRL78ConverisonModel model, IProject project, SubMonitor monitor)
			throws CoreException {
		model.getConfigurationModels();

		Set<IMBConfigurationConversionModel<LlvmRL78MBOptionsData>> configModels = model.getConfigurationModels();
		// The flag is static and shared, so it is reset first; otherwise a true value left by an
		// earlier conversion would carry over into this project.
		LlvmUpgraderOptionUtils.setCpp(false);

		// Only the first configuration is inspected
		for (IMBConfigurationConversionModel<LlvmRL78MBOptionsData> configModel : configModels) {
			// The options data of every configuration model here is an LlvmRL78MBOptionsData,
			// which extends LlvmUpgraderMBOptionsData, so this cast holds.
			LlvmUpgraderMBOptionsData optionsData = (LlvmUpgraderMBOptionsData) configModel.getOptionsData();

			for (IPGBuildSetting<?> setting : optionsData.getOldSettingsCPP()) {
				// One matching legacy C++ setting, or any C++ file under the project location,
				// marks the project as C++. The file check runs only inside this loop, so when the
				// configuration has no old C++ settings the flag stays false.
				if (LlvmUpgraderOptionUtils.checkCPPTrail(setting)
						|| LlvmUpgraderOptionUtils.containsCppFiles(project.getLocation().toOSString())) {
					LlvmUpgraderOptionUtils.setCpp(true);
					break;
				}
			}
			break;
		}
		monitor.done();
	}

	protected void initializeLog(ILoggingConverter logger) {
		this.log = logger;
	}

	/**
	 * Does nothing for library projects; the startup and linker files are only replaced when
	 * isExecutableProject returns true.
	 */
	@Override
	protected void generateCustomFiles(LlvmRL78ConverisonModel projectModel, IProject project, SubMonitor monitor) {

		if (isExecutableProject(projectModel)) {

			// Only these three names are looked for; any that are missing are skipped by
			// renameInitialFiles.
			String filenames[] = new String[] { "start.S", "reset_program.asm", "linker_script.ld" };
			// The old files are renamed before the new standard files are generated, so their
			// original contents survive under the .backup names.
			renameInitialFiles(projectModel, project, filenames, monitor);

			// This warning is logged whether or not any of the three files was actually found and
			// renamed.
			log.logMessage(LoggerMessages.Warning
					+ "Original assembler file was renamed and it will automatically be excluded from the build."
					+ LoggerMessages.Newline);

			LlvmPGConversionFilesGeneration migration = new LlvmPGConversionFilesGeneration(project);
			final LlvmFileGenerationConversionUtilities utils = new LlvmFileGenerationConversionUtilities(project);
			try {
				// A core failure is only logged and the default linker script warning is then not
				// written; a cancel is passed on.
				migration.createChange(utils.getAttributes(), monitor);
				log.logMessage(LoggerMessages.Warning + LoggerMessages.Default_Linker_script + LoggerMessages.Newline);
			} catch (CoreException e) {
				RL78LlvmMBPluginUtils.logException("Error when generating standard files", e);
			}
			monitor.done();
		}

	}

	/**
	 * A single try surrounds the loop, so a CoreException on one file stops the remaining renames;
	 * the error is logged and not rethrown.
	 */
	private void renameInitialFiles(LlvmRL78ConverisonModel projectModel, IProject project, String[] filenames,
			SubMonitor monitor) {
		try {
			for (String filename : filenames) {
				IResource resource = RL78LlvmUtilities.getResource(project, filename);
				if (resource != null) {
					// Appends .backup by text replacement on the full path, e.g. /proj/src/start.S
					// becomes /proj/src/start.S.backup, and the file stays in the same folder.
					Path newPath = new Path(resource.getFullPath().toString().replace(filename, filename + ".backup")); //$NON-NLS-1$
					// The force flag true lets the move go ahead even when the resource is out of
					// sync with the file system.
					resource.move(newPath, true, monitor);
				}
			}

		} catch (CoreException e) {
			RL78LlvmMBPluginUtils.logException("Error when renaming file", e);
		}
	}

	/**
	 * Applies the fixed post-conversion settings to one configuration: the needed compiler option,
	 * the CPU macro, the C++ extras when the static C++ flag is set, the toolchain info for legacy
	 * models, and finally the artifact type and extension.
	 */
	protected void doAdditionlConfigConversion(IConfiguration config,
			IMBConfigurationConversionModel<LlvmRL78MBOptionsData> configModel) throws CoreException {

		PluginUtils.addNeededOption(config);
		// The log entry records the option added by PluginUtils.addNeededOption as -fwrapv.
		this.log.logMessage(LoggerMessages.Start_Line + LoggerMessages.Option + "-fwrapv " + LoggerMessages.Option_Set //$NON-NLS-1$
				+ LoggerMessages.Newline);

		addBuiltinMacro(config);

		if (LlvmUpgraderOptionUtils.isCpp()) {
			addMissingIncludesForCPPProjects(config);
			addMissingLanguageForCPPProjects(config);
			addMacroForAssembler(config);
		}

		this.log.logMessage(
				LoggerMessages.Start_Line + LoggerMessages.Adding_Macros + LoggerMessages.Newline);

		IToolchainInstance toolchainInstance = null;
		// Only legacy configuration models have a parent project model that carries the chosen
		// toolchain. For any other model no toolchain info is stored.
		if (configModel instanceof VelratorLegacyMBConfigurationConversionModel) {
			VelratorLegacyMBConfigurationConversionModel<@NonNull LlvmRL78MBOptionsData> legacyConfigModel = (VelratorLegacyMBConfigurationConversionModel) configModel;
			// The cast goes through Object because the declared type of getParent cannot be cast
			// straight to LlvmRL78ConverisonModel.
			LlvmRL78ConverisonModel rl78ConfigModel = (LlvmRL78ConverisonModel) (Object) legacyConfigModel.getParent();

			toolchainInstance = rl78ConfigModel.getToolchain();
			// A legacy model must have a toolchain; if it is null, Assert throws instead of
			// storing a null entry.
			Assert.isNotNull(toolchainInstance);
			ToolchainInfoStore.putToolchainInfo(config, toolchainInstance);

		}

		try {
			// If setting the artifact type throws, the extension is not set either, and the
			// configuration keeps whatever values it had.
			config.setBuildArtefactType(configModel.getOptionsData().getpType().getArtifactType());
			config.setArtifactExtension(configModel.getOptionsData().getpType().getArtifactExtension());
		} catch (BuildException e) {
			// ignored
		}

	}

	/**
	 * Appends the CPPAPP symbol to the symbol defines of the first assembler tool, keeping any
	 * defines already there. This expects the toolchain to have at least one tool derived from the
	 * assembler id, because index 0 is read without a check.
	 */
	public static void addMacroForAssembler(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		ITool[] assembler = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.Assembler"); //$NON-NLS-1$
		IOption userDefines = assembler[0]
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.assembler.includes.symbolDefines"); //$NON-NLS-1$

		String[] cppMacroDefines;
		try {
			cppMacroDefines = userDefines.getBasicStringListValue();
			ArrayList<String> defines = new ArrayList<>(Arrays.asList(cppMacroDefines));
			defines.add("CPPAPP"); //$NON-NLS-1$

			ManagedBuildManager.setOption(config, assembler[0], userDefines, defines.toArray(new String[defines.size()]));
		} catch (BuildException e) {
			LlvmPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$

		}

	}

	private void addMissingIncludesForCPPProjects(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		ITool[] compilers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler"); //$NON-NLS-1$
		Set<String> includePaths = new HashSet<>();
		try {
			// Every compiler receives the union of all compilers' include paths; the set drops
			// duplicates and keeps their first-seen order.
			includePaths = setIncludes(compilers);
			// For example, if one compiler has include paths a and b and another has b and c, both
			// end up with a, b, c.
			for (ITool compiler : compilers) {

				IOption includes = compiler.getOptionBySuperClassId(
						"com.velrator.cdt.managedbuild.llvm.core.option.compiler.common.includeFileDir"); //$NON-NLS-1$
				ManagedBuildManager.setOption(config, compiler, includes, includePaths.toArray(new String[includePaths.size()]));
			}

		} catch (BuildException e) {
			RL78LlvmMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}

	}

	/**
	 * Only reads the include paths: it collects every compiler's include-directory entries into an
	 * insertion-ordered set and changes no option.
	 */
	private Set<String> setIncludes(ITool[] compilers) throws BuildException {
		Set<String> includePaths = new LinkedHashSet<>();
		for (ITool compiler : compilers) {
			IOption includes = compiler
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.compiler.common.includeFileDir"); //$NON-NLS-1$
			includePaths.addAll(Arrays.asList(includes.getIncludePaths()));
		}
		return includePaths;
	}

	/**
	 * Copies the language standard selected on the first C++ compiler tool into the
	 * source-standard option of every compiler tool. At least one C++ compiler tool must exist,
	 * because index 0 is read directly.
	 */
	private void addMissingLanguageForCPPProjects(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		ITool[] compilerCPP = toolchain
				.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.tool.cpp.compiler"); //$NON-NLS-1$
		IOption languageCPP = compilerCPP[0]
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.compiler.cpp.language"); //$NON-NLS-1$

		ITool[] compilers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler"); //$NON-NLS-1$
		try {
			// The selected enum id is read once and the same value is written to every compiler.
			String selectedLanguage = languageCPP.getSelectedEnum();
			for (ITool compiler : compilers) {

				IOption language = compiler
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.option.compiler.source.std"); //$NON-NLS-1$
				ManagedBuildManager.setOption(config, compiler, language, selectedLanguage);
			}

		} catch (BuildException e) {
			RL78LlvmMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
	}

	/**
	 * Adds the macro for the toolchain's selected CPU type to the defined symbols of each
	 * compiler. Each compiler has its own try, so a failure on one compiler is logged and the
	 * others are still updated.
	 */
	private void addBuiltinMacro(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		ITool[] compilers = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.compiler");
		IOption cpu = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuTyperl78");
		for (ITool compiler : compilers) {

			IOption macros = compiler.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.llvm.core.option.compiler.common.macroDefines");
			try {
				List<String> options = new ArrayList<>(Arrays.asList(macros.getDefinedSymbols()));
				// When the CPU type matches none of the known ids, getCpuMacro returns an empty
				// string, and that empty entry is appended as well.
				options.add(getCpuMacro(cpu));
				ManagedBuildManager.setOption(config, compiler, macros, options.toArray(new String[options.size()]));

			} catch (BuildException e) {
				RL78LlvmMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
			}
		}

	}

	/**
	 * Maps the selected CPU enum id to a predefined macro name. For example, the id ending in
	 * cpuType.s2 fails the first test, passes the second and returns that branch's macro. An
	 * unknown id, or a BuildException, gives an empty string.
	 */
	private String getCpuMacro(IOption cpu) {
		try {
			if (cpu.getSelectedEnum().equals("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuType.s1")) {
				return "__RL78_G10_";
			} else if (cpu.getSelectedEnum().equals("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuType.s2")) {
				return "__RL78_G13_";
			} else if (cpu.getSelectedEnum().equals("com.velrator.cdt.managedbuild.llvm.rl78.option.cpu.cpuType.s3")) {
				return "__RL78_G14_";
			}

		} catch (BuildException e) {
			RL78LlvmMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}

		return "";
	}

	/**
	 * Returns a calculator with two overloads: one fills the new settings of a whole configuration
	 * and the other those of a single resource configuration. Both return the options data's new
	 * settings after parsing.
	 */
	protected @NonNull IMBProjectConversionBuildSettingsCalculator<@NonNull LlvmRL78ConverisonModel, @NonNull LlvmRL78MBOptionsData> getBuildSettingsCalculator() {
		return new IMBProjectConversionBuildSettingsCalculator<LlvmRL78ConverisonModel, LlvmRL78MBOptionsData>() {

			// Collect settings for project level by parsing and getting the raw setting
			// strings
			@Override
			public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull LlvmRL78ConverisonModel projectModel,
					@NonNull IMBConfigurationConversionModel<@NonNull LlvmRL78MBOptionsData> configModel) {

				// The return value is discarded; the call is only made before the container is
				// fetched.
				LlvmRL78UpgraderXMLGenerator.getDefault();
				LlvmUpgraderOptionUtils upgraderUtils = new LlvmRL78UpgraderOptionUtils(configModel,
						LlvmRL78UpgraderXMLGenerator.getContainer());

				LlvmUpgraderOptionParser upgraderParser = new LlvmRL78UpgraderOptionParser(upgraderUtils, log);
				// The parser fills the new settings on this configuration's options data, so
				// getNewSettings is read only after the mapping has run.
				upgraderParser.initiateMapping(configModel.getOptionsData(),
						LlvmRL78UpgraderConversionUtilities.getPath());
				IPGBuildSetting<?>[] settings = configModel.getOptionsData().getNewSettings();
				// A null result fails here with an assertion error instead of being passed on to
				// the caller.
				Assert.isNotNull(settings);
				return settings;
			}

			// Collect settings for resource level by parsing and getting the raw setting
			// strings
			@Override
			public IPGBuildSetting<?> @NonNull [] getBuildSettingsForConfig(@NonNull LlvmRL78ConverisonModel projectModel,
					@NonNull IMBResourceConfigurationConversionModel<@NonNull LlvmRL78MBOptionsData> configModel) {

				LlvmRL78UpgraderXMLGenerator.getDefault();
				LlvmUpgraderOptionUtils upgraderUtils = new LlvmRL78UpgraderOptionUtils(configModel,
						LlvmRL78ResourceXMLGenerator.getContainer());

				// Unlike the project-level parser, the resource parser gets neither the log nor
				// the conversion path.
				LlvmUpgraderResourceOptionParser upgraderParser = new LlvmRL78UpgraderResourceOptionParser(
						upgraderUtils);
				upgraderParser.initiateMapping(configModel.getOptionsData());
				IPGBuildSetting<?>[] settings = configModel.getOptionsData().getNewSettings();
				Assert.isNotNull(settings);
				return settings;
			}

		};
	}

}
