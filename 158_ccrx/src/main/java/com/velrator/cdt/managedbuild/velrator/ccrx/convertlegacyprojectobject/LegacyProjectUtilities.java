package com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyprojectobject;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.velrator.ccrx.convertlegacyproject.VelratorCCRXLegacyProjectConversionModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXRTOSUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyDataOption;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyOptionObject;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyToolObject;
import com.velrator.cdt.managedbuild.velrator.core.section.LinkerSectionUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.linkerSection.model.LinkerSection.LinkerSectionPackage;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * LegacyProjectUtilities.<br>
 * The class provide utilities for method processing legacy properties.
 *
 */
public class LegacyProjectUtilities {
	/** The Constant mapping config <OldId, NewId> */
	private static final Map<String, String> mapConfigList = createToolIdMap();

	/** The constant list Boolean option. */
	private static final List<String> abnormalBooleanOptList = createBooleanOptionList();

	/** The Constant string value -ri600_preinit_mrc */
	private static final String RTOS_RI600_SETTING = "-ri600_preinit_mrc"; //$NON-NLS-1$

	/** The workspace location path. */
	private static final String WORKSPACE_LOC = "${workspace_loc:/${ProjName}/${ConfigName}}"; //$NON-NLS-1$

	/** The Constant CONFIGDIR. */
	private static final String CONFIGDIR = "${CONFIGDIR}"; //$NON-NLS-1$

	/** The Constant string value -nologo. this string is being used for some options. */
	private static final String HYPHEN_NOLOGO = "-nologo"; //$NON-NLS-1$
	/** The Constant string value -logo. this string is being used for some options. */
	private static final String HYPHEN_LOGO = "-logo"; //$NON-NLS-1$

	/**
	 * Instantiates a new Legacy Project Utilities.
	 */
	private LegacyProjectUtilities() {

	}


	/**
	 * Creates the boolean option list which have value abnormal.
	 *
	 * @return the unmodifiable boolean option list which have value abnormal
	 */
	private static List<String> createBooleanOptionList() {
		// Options listed here store their value with the opposite sense. setBooleanOption negates
		// any value written to them, so a legacy true becomes false.
		List<String> abnormalList = new ArrayList<>();
		abnormalList.add("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.message"); //$NON-NLS-1$
		abnormalList.add("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.message"); //$NON-NLS-1$
		abnormalList.add("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.message"); //$NON-NLS-1$
		abnormalList.add("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.nousePid"); //$NON-NLS-1$
		return Collections.unmodifiableList(abnormalList);
	}

	/**
	 * Creates the tool id map.
	 *
	 * @return the unmodifiable Map of tool id (Old tool id - New tool id)
	 */
	private static Map<String, String> createToolIdMap() {
		// The map is built once and wrapped unmodifiable, so lookups need no locking. Ids are
		// matched exactly, including spelling: library projects use "converter" where other
		// projects use "convertor", and they have no RtosConfig tool.
		Map<String, String> result = new HashMap<>();
		/* OLD projects */
		result.putIfAbsent("com.velrator.cdt.rxc.debug.win32.tool.dsp.Id", "Dsp"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.debug.win32.tool.compiler.Id", "Compiler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.debug.win32.tool.assembler.Id", "Assembler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.debug.win32.tool.linker.Id", "Linker"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.debug.win32.tool.libgen.Id", "Librarian"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.debug.win32.tool.convertor.Id", "Converter"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.debug.win32.tool.config.Id", "RtosConfig"); //$NON-NLS-1$ //$NON-NLS-2$

		result.putIfAbsent("com.velrator.cdt.rxc.hardwaredebug.win32.tool.dsp.Id", "Dsp"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hardwaredebug.win32.tool.compiler.Id", "Compiler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hardwaredebug.win32.tool.assembler.Id", "Assembler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hardwaredebug.win32.tool.linker.Id", "Linker"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hardwaredebug.win32.tool.libgen.Id", "Librarian"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hardwaredebug.win32.tool.convertor.Id", "Converter"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hardwaredebug.win32.tool.config.Id", "RtosConfig"); //$NON-NLS-1$ //$NON-NLS-2$

		result.putIfAbsent("com.velrator.cdt.rxc.release.win32.tool.dsp.Id", "Dsp"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.release.win32.tool.compiler.Id", "Compiler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.release.win32.tool.assembler.Id", "Assembler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.release.win32.tool.linker.Id", "Linker"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.release.win32.tool.libgen.Id", "Librarian"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.release.win32.tool.convertor.Id", "Converter"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.release.win32.tool.config.Id", "RtosConfig"); //$NON-NLS-1$ //$NON-NLS-2$

		result.putIfAbsent("com.velrator.cdt.rxc.hewdebug.win32.tool.dsp.Id", "Dsp"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hewdebug.win32.tool.compiler.Id", "Compiler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hewdebug.win32.tool.assembler.Id", "Assembler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hewdebug.win32.tool.linker.Id", "Linker"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hewdebug.win32.tool.libgen.Id", "Librarian"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hewdebug.win32.tool.convertor.Id", "Converter"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.hewdebug.win32.tool.config.Id", "RtosConfig"); //$NON-NLS-1$ //$NON-NLS-2$

		result.putIfAbsent("com.velrator.cdt.rxc.customdebug.win32.tool.dsp.Id", "Dsp"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.customdebug.win32.tool.compiler.Id", "Compiler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.customdebug.win32.tool.assembler.Id", "Assembler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.customdebug.win32.tool.linker.Id", "Linker"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.customdebug.win32.tool.libgen.Id", "Librarian"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.customdebug.win32.tool.convertor.Id", "Converter"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.customdebug.win32.tool.config.Id", "RtosConfig"); //$NON-NLS-1$ //$NON-NLS-2$

		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.debug.win32.tool.dsp.Id", "Dsp"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.debug.win32.tool.compiler.Id", "Compiler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.debug.win32.tool.assembler.Id", "Assembler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.debug.win32.tool.linker.Id", "Linker"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.debug.win32.tool.libgen.Id", "Librarian"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.debug.win32.tool.converter.Id", "Converter"); //$NON-NLS-1$ //$NON-NLS-2$

		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.hardwaredebug.win32.tool.dsp.Id", "Dsp"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.hardwaredebug.win32.tool.compiler.Id", "Compiler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.hardwaredebug.win32.tool.assembler.Id", "Assembler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.hardwaredebug.win32.tool.linker.Id", "Linker"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.hardwaredebug.win32.tool.libgen.Id", "Librarian"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.hardwaredebug.win32.tool.converter.Id", "Converter"); //$NON-NLS-1$ //$NON-NLS-2$

		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.release.win32.tool.dsp.Id", "Dsp"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.release.win32.tool.compiler.Id", "Compiler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.release.win32.tool.assembler.Id", "Assembler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.release.win32.tool.linker.Id", "Linker"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.release.win32.tool.libgen.Id", "Librarian"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.release.win32.tool.converter.Id", "Converter"); //$NON-NLS-1$ //$NON-NLS-2$

		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.customdebug.win32.tool.dsp.Id", "Dsp"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.customdebug.win32.tool.compiler.Id", "Compiler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.customdebug.win32.tool.assembler.Id", "Assembler"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.customdebug.win32.tool.linker.Id", "Linker"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.customdebug.win32.tool.libgen.Id", "Librarian"); //$NON-NLS-1$ //$NON-NLS-2$
		result.putIfAbsent("com.velrator.cdt.rxc.libraryProject.customdebug.win32.tool.converter.Id", "Converter"); //$NON-NLS-1$ //$NON-NLS-2$

		return Collections.unmodifiableMap(result);
	}

	/**
	 * Create a Map includes tool Id and array list option in the tool Id.
	 *
	 * @param config
	 * @return Map<String, List<IOption>>
	 */
	public  Map<String, List<IOption>> processOptionForTool(final IConfiguration config) {
		Map<String, List<IOption>> listOptions = new HashMap<>();
		ITool[] toolsList = config.getFilteredTools();
		for (ITool tool : toolsList) {
			// Keys are the tools' base ids. If two filtered tools share a base id, the later
			// tool's options replace the earlier ones.
			listOptions.put(tool.getBaseId(), Arrays.asList(tool.getOptions()));
		}
		return listOptions;
	}
	/**
	 * Gets the new tool id.
	 *
	 * @param oldToolId the old tool id
	 * @return the new tool id
	 */
	public static String getNewToolId(final String oldToolId) {
		// Returns null for any id not in the table. subCalculateOptionSettings treats null as
		// "nothing to convert".
		return mapConfigList.get(oldToolId);
	}
	/**
	 * Calculate the build setting from LegacyDataOption objects.
	 *
	 * @param settings the list of build settings
	 * @param optionsData the list of LegacyDataOption objects
	 * @param toolId the new tool id
	 * @param legacyProjectCalculateUltilites old legacy project
	 * @param projectModel the project conversion object
	 * @param isProjectLevel whether the settings are calculated at project level
	 */
	public static void subCalculateOptionSettings(final List<IPGBuildSetting<?>> settings,
													final List<LegacyDataOption> optionsData,
													final String toolId,
													final LegacyProjectCalculateUtilites legacyProjectCalculateUltilites,
													final VelratorCCRXLegacyProjectConversionModel projectModel,
													final boolean isProjectLevel) {
		// An unknown legacy tool id maps to null, so that tool's options are skipped entirely.
		if (toolId == null) {
			return;
		}
		LegacyToolObject legacyToolObject = getLegacyTool(toolId, legacyProjectCalculateUltilites);
		// The special-case handlers run before the generic loop below. Several of them remove the
		// legacy entries they consume from optionsData, so the loop does not convert those entries
		// a second time. Moving any of them after the loop would produce duplicate or conflicting
		// settings.
		setDefaultValueMisraCOpt(settings, optionsData, toolId, projectModel);
		setDefaultValueDefineCompilerOpt(settings, optionsData, toolId);
		setDefaultValueLinkerFormOpt(settings, optionsData, toolId);
		setDefaultValueLinkerDivisionOutputOpt(settings, optionsData, toolId);
		setDefaultValueOutputOpt(settings, optionsData, toolId);
		setDefaultValueFpuOpt(settings, optionsData, toolId, isProjectLevel);
		setDefaultValueMathOpt(settings, optionsData, toolId, isProjectLevel);
		// The "specific" variants run before the "all" variants of the same option. They only
		// consume the legacy entries when the list of message numbers is empty; otherwise the
		// entries are left for the generic loop to convert.
		setDefaultSpecificMessageValue(settings, optionsData, "Compiler", toolId, //$NON-NLS-1$ //$NON-NLS-2$
										Arrays.asList("com.velrator.cdt.velrator.Compiler.option.warnToInfo", //$NON-NLS-1$
														"com.velrator.cdt.velrator.Compiler.option.warnToInfo.specific", //$NON-NLS-1$
														"com.velrator.cdt.velrator.Compiler.option.numWarnToInfo"), //$NON-NLS-1$
														null, false);
		setDefaultSpecificMessageValue(settings, optionsData, "Compiler", toolId, //$NON-NLS-1$ //$NON-NLS-2$
										Arrays.asList("com.velrator.cdt.velrator.Compiler.option.errorToWarn", //$NON-NLS-1$
														"com.velrator.cdt.velrator.Compiler.option.errorToWarn.specific", //$NON-NLS-1$
														"com.velrator.cdt.velrator.Compiler.option.numErrorToWarn"), //$NON-NLS-1$
														null, false);
		setDefaultSpecificMessageValue(settings, optionsData, "Compiler", toolId, //$NON-NLS-1$ //$NON-NLS-2$
										Arrays.asList("com.velrator.cdt.velrator.Compiler.option.infoWarnToError", //$NON-NLS-1$
														"com.velrator.cdt.velrator.Compiler.option.infoWarnToError.specific", //$NON-NLS-1$
														"com.velrator.cdt.velrator.Compiler.option.numInfoWarnToError"), //$NON-NLS-1$
														null, false);

		setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId, //$NON-NLS-1$ //$NON-NLS-2$
												Arrays.asList("com.velrator.cdt.velrator.Linker.option.warnToInfo", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.warnToInfo.specific", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.numWarnToInfo"), //$NON-NLS-1$
																null, false);
		setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId, //$NON-NLS-1$ //$NON-NLS-2$
												Arrays.asList("com.velrator.cdt.velrator.Linker.option.errorToWarn", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.errorToWarn.specific", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.numErrorToWarn"), //$NON-NLS-1$
																null, false);
		setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId, //$NON-NLS-1$ //$NON-NLS-2$
												Arrays.asList("com.velrator.cdt.velrator.Linker.option.infoWarnToError", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.infoWarnToError.specific", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.numInfoWarnToError"), //$NON-NLS-1$
																null, false);

		setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId, //$NON-NLS-1$ //$NON-NLS-2$
				Arrays.asList("com.velrator.cdt.velrator.Converter.option.warnToInfo", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.warnToInfo.specific", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.numWarnToInfo"),null, false); //$NON-NLS-1$

		setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId, //$NON-NLS-1$ //$NON-NLS-2$
				Arrays.asList("com.velrator.cdt.velrator.Converter.option.errorToWarn", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.errorToWarn.specific", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.numErrorToWarn"),null, false); //$NON-NLS-1$

		setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId, //$NON-NLS-1$ //$NON-NLS-2$
				Arrays.asList("com.velrator.cdt.velrator.Converter.option.infoWarnToError", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.infoWarnToError.specific", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.numInfoWarnToError"),null, false); //$NON-NLS-1$


		// An "all" selection becomes a single boolean option, and both the enum entry and its
		// number-list entry are consumed.
		setDefaultSpecificMessageValue(settings, optionsData, "Compiler", toolId, //$NON-NLS-1$ //$NON-NLS-2$
											Arrays.asList("com.velrator.cdt.velrator.Compiler.option.warnToInfo", //$NON-NLS-1$
															"com.velrator.cdt.velrator.Compiler.option.warnToInfo.all", //$NON-NLS-1$
															"com.velrator.cdt.velrator.Compiler.option.numWarnToInfo"), //$NON-NLS-1$
															"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageInfo", true); //$NON-NLS-1$

		setDefaultSpecificMessageValue(settings, optionsData, "Compiler", toolId, //$NON-NLS-1$ //$NON-NLS-2$
												Arrays.asList("com.velrator.cdt.velrator.Compiler.option.errorToWarn", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Compiler.option.errorToWarn.all", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Compiler.option.numErrorToWarn"), //$NON-NLS-1$
																"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageWarning", true); //$NON-NLS-1$

		setDefaultSpecificMessageValue(settings, optionsData, "Compiler", toolId, //$NON-NLS-1$ //$NON-NLS-2$
												Arrays.asList("com.velrator.cdt.velrator.Compiler.option.infoWarnToError", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Compiler.option.infoWarnToError.all", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Compiler.option.numInfoWarnToError"), //$NON-NLS-1$
																"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageError", true); //$NON-NLS-1$


		setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId, //$NON-NLS-1$ //$NON-NLS-2$
												Arrays.asList("com.velrator.cdt.velrator.Linker.option.warnToInfo", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.warnToInfo.all", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.numWarnToInfo"), //$NON-NLS-1$
																"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.changeMessage", true); //$NON-NLS-1$

		setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId, //$NON-NLS-1$ //$NON-NLS-2$
												Arrays.asList("com.velrator.cdt.velrator.Linker.option.errorToWarn", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.errorToWarn.all", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.numErrorToWarn"), //$NON-NLS-1$
																"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.changeMessageWarning", true); //$NON-NLS-1$

		setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId, //$NON-NLS-1$ //$NON-NLS-2$
												Arrays.asList("com.velrator.cdt.velrator.Linker.option.infoWarnToError", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.infoWarnToError.all", //$NON-NLS-1$
																"com.velrator.cdt.velrator.Linker.option.numInfoWarnToError"), //$NON-NLS-1$
																"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.changeMessageError", true); //$NON-NLS-1$


		setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId, //$NON-NLS-1$ //$NON-NLS-2$
				Arrays.asList("com.velrator.cdt.velrator.Converter.option.warnToInfo", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.warnToInfo.all", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.numWarnToInfo"), //$NON-NLS-1$
								"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageInform", true); //$NON-NLS-1$

		setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId, //$NON-NLS-1$ //$NON-NLS-2$
				Arrays.asList("com.velrator.cdt.velrator.Converter.option.errorToWarn", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.errorToWarn.all", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.numErrorToWarn"), //$NON-NLS-1$
								"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageWarning", true); //$NON-NLS-1$

		setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId, //$NON-NLS-1$ //$NON-NLS-2$
				Arrays.asList("com.velrator.cdt.velrator.Converter.option.infoWarnToError", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.infoWarnToError.all", //$NON-NLS-1$
								"com.velrator.cdt.velrator.Converter.option.numInfoWarnToError"), //$NON-NLS-1$
								"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageError", true); //$NON-NLS-1$

		// Runs after the message handlers because it may look for a compiler userAfter setting
		// that earlier steps have already added to settings.
		setDefaultValueCheckRtosOption(settings, optionsData, toolId);

		// Runs before the generic loop, which strips -nologo and -logo from user-defined values.
		// This method therefore has to see those flags first.
		handleLogoRelatedOptionProcess(settings, optionsData, toolId);

		// optionsData now holds only the entries that no handler above consumed.
		for (LegacyDataOption option : optionsData) {
			try {
				// A BuildException on one option is logged and the loop moves on, so one bad
				// option does not stop the rest of the tool from converting.
				subProccessEachOption(settings, option, legacyToolObject, isProjectLevel);
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Handle Logo related options processing of tools (Assembler, Linker, Librarian, Converter, Compiler).
	 *
	 * @param settings
	 * @param optionsData
	 * @param toolId
	 */
	private static void handleLogoRelatedOptionProcess(final List<IPGBuildSetting<?>> settings,
													   final List<LegacyDataOption> optionsData,
													   final String toolId) {
		// toolId is never null here because subCalculateOptionSettings returns early on null.
		// Tools without a no-logo option fall through to default.
		switch (toolId) {
		case "Assembler": //$NON-NLS-1$
			handleLogoRelatedOptionSubprocess(settings, optionsData,
											  "com.velrator.cdt.velrator.Assembler.option.userDefineBefore", //$NON-NLS-1$
											  "com.velrator.cdt.velrator.Assembler.option.userDefine", //$NON-NLS-1$
											  "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.noLogo"); //$NON-NLS-1$
			break;
		case "Compiler": //$NON-NLS-1$
			handleLogoRelatedOptionSubprocess(settings, optionsData,
											  "com.velrator.cdt.velrator.Compiler.option.UserDefBefore", //$NON-NLS-1$
											  "com.velrator.cdt.velrator.Compiler.option.UserDef", //$NON-NLS-1$
											  "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.noLogo"); //$NON-NLS-1$
			break;
		case "Converter": //$NON-NLS-1$
			handleLogoRelatedOptionSubprocess(settings, optionsData,
											  "com.velrator.cdt.velrator.Converter.option.userDefinedBefore", //$NON-NLS-1$
											  "com.velrator.cdt.velrator.Converter.option.userDefined", //$NON-NLS-1$
											  "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.noLogo"); //$NON-NLS-1$
			break;
        case "Librarian": //$NON-NLS-1$
            handleLogoRelatedOptionSubprocess(settings, optionsData,
                    "com.velrator.cdt.velrator.StandardLibrary.option.UserDefBefore", //$NON-NLS-1$
                    "com.velrator.cdt.velrator.StandardLibrary.option.userDef", //$NON-NLS-1$
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.noLogo"); //$NON-NLS-1$
            break;
		case "Linker": //$NON-NLS-1$
			handleLogoRelatedOptionSubprocess(settings, optionsData,
					"com.velrator.cdt.velrator.Linker.option.userDefinedBefore", //$NON-NLS-1$
					"com.velrator.cdt.velrator.Linker.option.userDefined", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.nologo"); //$NON-NLS-1$
			break;
		default:
			break;
		}
	}

	/**
	 * Handle logo related option sub process.
	 * The last -nologo/-logo found in the user defined options decides whether the new
	 * no-logo option is ticked; once the "after" option has one, the "before" option is ignored.
	 *
	 * @param settings
	 * @param optionsData
	 * @param legacyUserDefBeforeID
	 * @param legacyUserDifineID
	 * @param newUserDefineID
	 */
	private static void handleLogoRelatedOptionSubprocess(final List<IPGBuildSetting<?>> settings,
			final List<LegacyDataOption> optionsData,
			final String legacyUserDefBeforeID,
			final String legacyUserDifineID,
			final String newUserDefineID) {
		// The result depends on the order of optionsData. The last -nologo or -logo seen wins,
		// except that after the "after" option has supplied a flag, any later "before" option is
		// skipped.
		boolean userDefAfterIsProcessed = false;
		boolean willTick = true;
		for ( LegacyDataOption legacyDataOption: optionsData) {
			String baseId = legacyDataOption.getBaseId();
			// A "before" option is read only while no flag has yet come from the "after" option.
			if (   (baseId.equalsIgnoreCase(legacyUserDefBeforeID) && !userDefAfterIsProcessed)
				|| (baseId.equalsIgnoreCase(legacyUserDifineID)) ) {
				@SuppressWarnings("unchecked")
				ArrayList<String> valueArrayList = (ArrayList<String>) legacyDataOption.getValue();
				for (String value: valueArrayList) {
					if (HYPHEN_NOLOGO.equals(value)) {
						willTick = false;
						// Only a flag found in the "after" option locks out later "before"
						// options. A flag from a "before" option leaves the lock unchanged.
						userDefAfterIsProcessed = baseId.equalsIgnoreCase(legacyUserDifineID) ? true : userDefAfterIsProcessed;
						continue;
					} else if (HYPHEN_LOGO.equals(value)) {
						willTick = true;
						userDefAfterIsProcessed = baseId.equalsIgnoreCase(legacyUserDifineID) ? true : userDefAfterIsProcessed;
						continue;
					}
				}
			}
		}
		// With no flag present at all, the no-logo option is still ticked. It is left unset only
		// when the last flag that counts is -nologo.
		if (willTick) {
			MbsBooleanPGBuildSetting outputCopywright = new MbsBooleanPGBuildSetting(newUserDefineID, true);
			settings.add(outputCopywright);
		}
	}

	/**
	 * Sets the default value check RTOS option.
	 *
	 * @param settings the list of build settings
	 * @param optionsData the list of LegacyDataOption objects
	 * @param toolId the new tool Id
	 */
	public static void setDefaultValueCheckRtosOption(final List<IPGBuildSetting<?>> settings,
													  final List<LegacyDataOption> optionsData,
													  final String toolId) {
		// Only the RtosConfig tool carries these options.
		if (!"RtosConfig".equalsIgnoreCase(toolId)) { //$NON-NLS-1$
			return;
		}
		LegacyDataOption rtosNameData = null;
		LegacyDataOption rtosPathData = null;
		LegacyDataOption cfgPath = null;
		LegacyDataOption rtosCfgFilePath = null;

		for (LegacyDataOption legacyDataOption : optionsData) {
			if (legacyDataOption.getBaseId().endsWith("Configurator.option.rtosName")) { //$NON-NLS-1$
				rtosNameData = legacyDataOption;
			} else if (legacyDataOption.getBaseId().endsWith("Configurator.option.rtosPath")) { //$NON-NLS-1$
				rtosPathData = legacyDataOption;
			} else if (legacyDataOption.getBaseId().endsWith("Configurator.option.cfgPath")) { //$NON-NLS-1$
				cfgPath = legacyDataOption;
			} else if (legacyDataOption.getBaseId().endsWith("Configurator.option.cfgFilePath")) { //$NON-NLS-1$
				rtosCfgFilePath = legacyDataOption;
			}
		}
		// Both the name and the path must be present. Otherwise nothing is added and the legacy
		// entries stay for the generic loop.
		if (rtosNameData == null || rtosPathData == null) {
			return;
		}

		String rtosNameValue = (String) rtosNameData.getValue();
		boolean useRtos = false;
		// An empty name and the exact, case-sensitive string "None" both mean no RTOS is used.
		if (!rtosNameValue.isEmpty() && !"None".equals(rtosNameValue)) { //$NON-NLS-1$
			useRtos = true;
			settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.checkRtos", "useRtos")); //$NON-NLS-1$ //$NON-NLS-2$
			// If the legacy project gives no cfg file, the default is the quoted
			// "../src/${ProjName}.cfg".
			if (rtosCfgFilePath == null) {
				settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.cfgFilePath", //$NON-NLS-1$
						VelratorToolUtilities.doubleQuotePath("../src/${ProjName}.cfg"))); //$NON-NLS-1$
			}
		}

		settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosName", rtosNameValue)); //$NON-NLS-1$
		// The path written is taken from the locally installed RTOS list, not from the legacy
		// value. It is "" when none is found.
		settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosPath", getRtosPath())); //$NON-NLS-1$
		// These entries are consumed here so the generic loop does not convert them again. cfgPath
		// may be null, and the cfg file path entry is not removed.
		optionsData.remove(rtosNameData);
		optionsData.remove(rtosPathData);
		optionsData.remove(cfgPath);
		if (useRtos) {
			MbsStringListPGBuildSetting ri600Setting = null;
			for (IPGBuildSetting<?> setting: settings) {
				// Looks for a compiler userAfter setting that was already added. The existing
				// entry stays in settings; the entry added below repeats its values with the RTOS
				// flag appended.
				if (!"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userAfter".equals(setting.getBaseId())) { //$NON-NLS-1$
					continue;
				}
				if (setting instanceof MbsStringListPGBuildSetting) {
					// Example: an existing value {"-a"} becomes {"-a", "-ri600_preinit_mrc"}.
					String[] currentVal = (String[]) setting.getValue();
					ArrayList<String> newValues = new ArrayList<>(Arrays.asList(currentVal));
					newValues.add(RTOS_RI600_SETTING);
					ri600Setting = new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userAfter", //$NON-NLS-1$
							newValues.toArray(new String[newValues.size()]), true);
					break;
				}
			}
			// With no existing userAfter setting, the flag becomes the only value.
			if (ri600Setting == null) {
				ri600Setting = new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userAfter", //$NON-NLS-1$
						new String[] { RTOS_RI600_SETTING }, true);
			}
			settings.add(ri600Setting);
		}
	}

	/**
	 * Gets the rtos path.
	 *
	 * @return the rtos path
	 */
	protected static String getRtosPath() {
		// The cast requires the utility to return an ArrayList.
		ArrayList<String> listRtos = (ArrayList<String>) CCRXRTOSUtilities.getListRtosInstall();
		if (listRtos.isEmpty()) {
			return ""; //$NON-NLS-1$
		}
		for (String rtosStream : listRtos) {
			// Each installed entry is expected to be three newline-separated fields, with the path
			// in the third. The first well-formed entry wins; entries in any other shape are
			// skipped.
			String[] rtosInfo = rtosStream.split("\n"); //$NON-NLS-1$
			if ((rtosInfo.length == 3) && (rtosInfo[0] != null)
					&& (rtosInfo[1] != null) && (rtosInfo[2] != null)) {
				String rtosPathValue = rtosInfo[2];
				if (rtosPathValue != null) {
					return rtosPathValue;
				}
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Gets the legacy tool.
	 *
	 * @param id the new tool Id (new id)
	 * @param legacyProjectCalculateUltilites
	 * @return the legacy tool
	 */
	private static LegacyToolObject getLegacyTool(final String id, final LegacyProjectCalculateUtilites legacyProjectCalculateUltilites) {
		LegacyToolObject legacyToolObject = null;

		// Mirrors the new tool names used in the id map. Any other id yields null.
		switch (id) {
		case "Assembler": //$NON-NLS-1$
			legacyToolObject = legacyProjectCalculateUltilites.getAssemblerTool();
			break;
		case "Compiler": //$NON-NLS-1$
			legacyToolObject = legacyProjectCalculateUltilites.getCompilerTool();
			break;
		case "Converter": //$NON-NLS-1$
			legacyToolObject = legacyProjectCalculateUltilites.getConverterTool();
			break;
		case "Dsp": //$NON-NLS-1$
			legacyToolObject = legacyProjectCalculateUltilites.getDspTool();
			break;
		case "Linker": //$NON-NLS-1$
			legacyToolObject = legacyProjectCalculateUltilites.getLinkerTool();
			break;
		case "Librarian": //$NON-NLS-1$
			legacyToolObject = legacyProjectCalculateUltilites.getLibraryTool();
			break;
		case "RtosConfig": //$NON-NLS-1$
			legacyToolObject = legacyProjectCalculateUltilites.getRtosTool();
			break;
		default:
			break;
		}
		return legacyToolObject;
	}

	/**
	 * Sets the default value for Option which has value type 'Boolean' or Combo or String...
	 *
	 * @param settings the settings
	 * @param optionId the optionId
	 * @param value the value
	 * @param typeValue
	 */
	private static void setDefaultValue(final List<IPGBuildSetting<?>> settings,
										final String optionId, final Object value, final int typeValue) {
		/* For old STring option */
		setStringOption(settings, optionId, value, typeValue);
		/* For old boolean option */
		setBooleanOption(settings, optionId, value, typeValue);
		// All three setters are called every time. Each acts only on its own range of typeValue,
		// so one call adds at most one setting.
		setOthersOption(settings, optionId, value, typeValue);
	}

	/**
	 * Sets the string option.
	 *
	 * @param settings the build setting list
	 * @param optionId the option id
	 * @param value the data
	 * @param typeValue
	 */
	public static void setStringOption(final List<IPGBuildSetting<?>> settings,
			final String optionId, final Object value, final int typeValue) {
		// Types 1 and 2 are string-valued. Empty or null strings add nothing, except for the DSP
		// section option, which keeps an empty string.
		if (typeValue == IOption.STRING || typeValue == IOption.ENUMERATED) {
			String stringValue = (String) value;
			if (stringValue != null && !stringValue.isEmpty()) {
				MbsStringPGBuildSetting commonStringOpt = new MbsStringPGBuildSetting(optionId,
						stringValue.replace(CONFIGDIR, WORKSPACE_LOC));
				settings.add(commonStringOpt);
			} else if ("com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.dspSection".equals(optionId) && stringValue != null) { //$NON-NLS-1$
				MbsStringPGBuildSetting commonStringOpt = new MbsStringPGBuildSetting(optionId, stringValue);
				settings.add(commonStringOpt);
			}
		}
	}

	/**
	 * Sets the boolean option.
	 *
	 * @param settings the build setting list
	 * @param optionId the option id
	 * @param value the data
	 * @param typeValue
	 */
	private static void setBooleanOption(final List<IPGBuildSetting<?>> settings,
			final String optionId, final Object value, final int typeValue) {
		if (typeValue == IOption.BOOLEAN) {
			MbsBooleanPGBuildSetting commonBooleanOpt;
			boolean valueOpt;
			// The value may arrive as a String such as "true" or as a Boolean. Any other String
			// converts to false. A null Boolean would fail when unboxed.
			valueOpt = (value instanceof String) ? Boolean.valueOf((String) value) : (Boolean) value;
			// Options in this list store the opposite sense, so the legacy value is inverted.
			if (abnormalBooleanOptList.contains(optionId)) {
				commonBooleanOpt = new MbsBooleanPGBuildSetting(optionId, !valueOpt);
			} else {
				commonBooleanOpt = new MbsBooleanPGBuildSetting(optionId, valueOpt);
			}
			settings.add(commonBooleanOpt);
		}
	}

	/**
	 * Sets the others option.
	 *
	 * @param settings the build setting list
	 * @param optionId the option id
	 * @param value the data
	 * @param typeValue the int value of type.
	 */
	private static void setOthersOption(final List<IPGBuildSetting<?>> settings,
			final String optionId, final Object value, final int typeValue) {
		/* List typed option values */
		switch (typeValue) {
		// Type codes that hold lists of strings. Codes not listed here add nothing.
		case IOption.UNDEF_MACRO_FILES:
		case IOption.UNDEF_LIBRARY_FILES:
		case IOption.UNDEF_INCLUDE_FILES:
		case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
		case IOption.UNDEF_INCLUDE_PATH:
		case IOption.STRING_LIST:
		case IOption.INCLUDE_PATH:
		case IOption.PREPROCESSOR_SYMBOLS:
		case IOption.INCLUDE_FILES:
		case IOption.LIBRARY_FILES:
		case IOption.MACRO_FILES:
			setStringListOption(settings, optionId, value);
			break;
		default:
		}
	}

	/**
	 * Sets the string list option.
	 *
	 * @param settings the build setting list
	 * @param optionId the option id
	 * @param value the data
	 */
	private static void setStringListOption(final List<IPGBuildSetting<?>> settings, final String optionId,
			final Object value) {
		MbsStringListPGBuildSetting commonStringListOpt;
		if (value instanceof List<?>) {
			@SuppressWarnings("unchecked")
			ArrayList<String> valueList = (ArrayList<String>) value;
			String[] stockArr = new String[valueList.size()];
			for (int i = 0; i < valueList.size(); i++) {
				// Each element gets the same CONFIGDIR substitution as single string options.
				stockArr[i] = valueList.get(i).replace(CONFIGDIR, WORKSPACE_LOC);
			}
			// An empty list adds no setting, so the new option keeps its default.
			if (stockArr.length != 0) {
				commonStringListOpt = new MbsStringListPGBuildSetting(optionId, stockArr, true);
				settings.add(commonStringListOpt);
			}
		} else if (value instanceof String[]) {
			if (((String[]) value).length == 0) {
				return;
			} else {
				String[] currentValues = (String[]) value;
				for (int i = 0; i < currentValues.length; i++) {
					currentValues[i] = currentValues[i].replace(CONFIGDIR, WORKSPACE_LOC);
				}
				commonStringListOpt = new MbsStringListPGBuildSetting(optionId, currentValues, true);
				settings.add(commonStringListOpt);
			}
		} else {
			// Any other value is wrapped as a one-element list.
			commonStringListOpt = new MbsStringListPGBuildSetting(optionId, new String[] { (String) value }, true);
			settings.add(commonStringListOpt);
		}
	}

	/**
	 * Sub calculation to get MbsOption from LegacyOptionObject.
	 *
	 * @param settings the list setting
	 * @param option the LegacyDataOption
	 * @param legacyToolObject the old tool obj
	 * @param isProjectLevel
	 * @throws BuildException the build exception
	 */
	private static void subProccessEachOption(final List<IPGBuildSetting<?>> settings,
													final LegacyDataOption option,
													final LegacyToolObject legacyToolObject,
													final boolean isProjectLevel) throws BuildException {

		// The match is by suffix. The first map entry whose key ends the id is used, so the result
		// follows the map's iteration order when several keys could match.
		LegacyOptionObject legacyOptionObj = getLegacyOptionObject(legacyToolObject.getNormalValueList(),
				option.getBaseId().trim());
		if (legacyOptionObj == null) {
			return;
		}
		String newID = legacyOptionObj.getNewId();
		// Common options are converted only at project level. For anything else they are dropped.
		if (newID.startsWith("com.velrator.cdt.managedbuild.velrator.ccrx.common.option") && !isProjectLevel) { //$NON-NLS-1$
			return;
		}
		// An abnormal enum converted to boolean: the convertible map turns the selected value into
		// either a sub-option id or a "true"/"false" string.
		if (legacyOptionObj.isAbnormalOption() && legacyOptionObj.isEnumType()
				&& legacyOptionObj.getConvertedType() == 0) {
			String newSubBooleanId = legacyOptionObj.getConvertibleMap().get(option.getValue().toString());
			// With no target id, the mapped sub-option is itself the boolean that gets set to
			// true.
			if (newID.isEmpty() || "None".equalsIgnoreCase(newID)) { //$NON-NLS-1$
				setDefaultValue(settings, newSubBooleanId, true, IOption.BOOLEAN);
			} else {
				// Otherwise the mapped string is parsed as the boolean value. A missing mapping
				// parses as false.
				setDefaultValue(settings, newID, Boolean.valueOf(newSubBooleanId), IOption.BOOLEAN);
			}
		} else if (!legacyOptionObj.isAbnormalOption() && !legacyOptionObj.isEnumType()) {
			// The logo flags were already turned into the no-logo option by
			// handleLogoRelatedOptionProcess, so they are removed from the user-defined list here.
			// This changes the legacy entry's own list.
			if (option.getValue().toString().contains(HYPHEN_NOLOGO) || option.getValue().toString().contains(HYPHEN_LOGO)) {
				@SuppressWarnings("unchecked")
				ArrayList<String> optionValue = (ArrayList<String>) option.getValue();
				// remove only drops the first occurrence, so the loop repeats until every copy is
				// gone.
				while (optionValue.contains(HYPHEN_NOLOGO) || optionValue.contains(HYPHEN_LOGO)) {
					optionValue.remove(HYPHEN_NOLOGO);
					optionValue.remove(HYPHEN_LOGO);
				}
				setDefaultValue(settings, newID, optionValue, option.getValueType());
			} else {
				setDefaultValue(settings, newID, option.getValue(), option.getValueType());
			}
		} else {
			// A plain enum is written as a string (type 1). An abnormal non-boolean enum uses its
			// declared converted type. An unmapped value becomes null, and the string setter then
			// adds nothing.
			int typeConvert = (legacyOptionObj.isAbnormalOption()) ? legacyOptionObj.getConvertedType() : 1;
			String value = legacyOptionObj.getConvertibleMap().get(option.getValue().toString());
			setDefaultValue(settings, newID, value, typeConvert);
		}
	}

	/**
	 * Sets the data from dot-linker file to Linker Section option in the new project Manifest.
	 *
	 * @param project the selected project
	 * @param configName the configuration name (Debug_HEW/...)
	 * @param settings the list of build settings
	 * @throws IOException
	 */
	public static void setDataLinkerSectionOption(final IProject project, final String configName,
			final List<IPGBuildSetting<?>> settings) throws IOException {
		// If the file is missing or unreadable, getSectionContainer returns null and no linker
		// section setting is added.
		String dotLinkerFilePath = getLinkerFilePath(project, configName);
		// From value of dot-linker file to convert to data link section
		SectionContainer sectionContainer = getSectionContainer(dotLinkerFilePath);
		if (sectionContainer != null) {
			String linkerData = LinkerSectionUtilities.getSerializeSections(sectionContainer);
			setStringOption(settings,
					"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.linkerSection", linkerData, //$NON-NLS-1$
					2);
		}
	}

	/**
	 * Gets the the linker file path in the parameter.<br>
	 * The file is named "." + configuration name without spaces + "linker" in the project folder.
	 * @param currentProject - the selected project
	 * @param configName - the configuration name (example: Debug_HEW, Release_HEW, ...)
	 * @return String file path of dot-linker file
	 */
	private static String getLinkerFilePath(final IProject currentProject, final String configName) {
		String projectPath = currentProject.getLocation().toOSString();
		// Example: configuration "Debug HEW" gives <project>/.DebugHEWlinker.
		return projectPath + File.separator + "." + configName.replace(" ", "") + "linker"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Gets the data linker section option from the dot-linker file.
	 *
	 * @param dotFilePath
	 * @return the section container type object
	 */
	private static SectionContainer getSectionContainer(final String dotFilePath) {
		try {
			// Touching the package instance registers the EMF model before the resource is loaded,
			// so the file can be read as section objects.
			LinkerSectionPackage.eINSTANCE.eClass();
			ResourceSet resSet = new ResourceSetImpl();
			Resource resource = resSet.getResource(URI.createFileURI(dotFilePath), true);
			// The first root object is taken as the container. Any failure, including an empty
			// resource or the wrong root type, is logged and results in null.
			return (SectionContainer) resource.getContents().get(0);
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Gets the LegacyObjectOption element object with the key (OldOptionId).
	 *
	 * @param listData
	 * @param id OldOptionId
	 * @return the legacy option object
	 */
	private static LegacyOptionObject getLegacyOptionObject(final Map<String, LegacyOptionObject> listData,
			final String id) {
		// Null entries are skipped. The first key that is a suffix of id wins.
		for (Map.Entry<String, LegacyOptionObject> entry : listData.entrySet()) {
			if (entry != null) {
				if (id.endsWith(entry.getKey())) {
					return entry.getValue();
				}
			}
		}
		return null;
	}

	/**
	 * Sets the default value of the MISRA-C check option.
	 *
	 * @param settings the list of build settings
	 * @param optionsData the list of LegacyDataOption objects
	 * @param toolId the new tool Id
	 * @param projectModel
	 */
	public static void setDefaultValueMisraCOpt(final List<IPGBuildSetting<?>> settings,
			final List<LegacyDataOption> optionsData, final String toolId,
			final VelratorCCRXLegacyProjectConversionModel projectModel) {
		if (!"Compiler".equalsIgnoreCase(toolId)) { //$NON-NLS-1$
			return;
		}

		// These flags record only whether each option is present in the legacy data, not its
		// value.
		boolean isModifiedMisraC = false;
		boolean isModifiedApplyRule = false;
		boolean isMisraRuleNoneSelected = false;
		LegacyDataOption misraOptLegacy = null;
		for (LegacyDataOption legacyDataOption : optionsData) {
			if (legacyDataOption.getBaseId().endsWith("misraC")) { //$NON-NLS-1$
				isModifiedMisraC = true;
				misraOptLegacy = legacyDataOption;
			} else if (legacyDataOption.getBaseId().endsWith("misraApplyRule")) { //$NON-NLS-1$
				isModifiedApplyRule = true;
				if ("com.velrator.cdt.rxc.HardwareDebug.Compiler.option.misraApplyRule.none".equals(legacyDataOption.getValue())) { //$NON-NLS-1$
					isMisraRuleNoneSelected = true;
				}
			}
		}
		// An apply-rule option is set but there is no MISRA entry and the rule is not "none". The
		// MISRA version is then chosen from the toolchain: v2.04 or later gives 2012, v1.02 or
		// later gives 2004, and anything older adds nothing.
		if (!isModifiedMisraC && isModifiedApplyRule && !isMisraRuleNoneSelected) {
			IToolchainInstance toolchainInstance = projectModel.getToolchain();
			// With no toolchain on the model, no MISRA setting is added.
			if (toolchainInstance != null) {
				String toolchainVersion = toolchainInstance.getVersion().getVersionString();
				if (VelratorToolChainVersion.compareTwoToolchainVersion(toolchainVersion, "v2.04") >= 0) { //$NON-NLS-1$
					MbsStringPGBuildSetting misraCOpt = new MbsStringPGBuildSetting(
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC", //$NON-NLS-1$
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012"); //$NON-NLS-1$
					settings.add(misraCOpt);
				} else if (VelratorToolChainVersion.compareTwoToolchainVersion(toolchainVersion, "v1.02") >= 0) { //$NON-NLS-1$
					MbsStringPGBuildSetting misraCOpt = new MbsStringPGBuildSetting(
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC", //$NON-NLS-1$
						"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004"); //$NON-NLS-1$
					settings.add(misraCOpt);
				}
			}
		} else if (!isModifiedMisraC && isMisraRuleNoneSelected
				|| isModifiedMisraC && !isModifiedApplyRule) {
			MbsStringPGBuildSetting misraCOpt = new MbsStringPGBuildSetting(
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC", //$NON-NLS-1$
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no"); //$NON-NLS-1$
			settings.add(misraCOpt);

			// The MISRA entry is consumed only in this branch. In the other cases it is left for
			// the generic loop.
			if (misraOptLegacy != null) {
				optionsData.remove(misraOptLegacy);
			}
		}
	}

	/**
	 * Adds the default define option when no legacy define option exists.
	 *
	 * @param settings the list of build settings
	 * @param optionsData the list of LegacyDataOption objects
	 * @param toolId the new tool Id
	 */
	public static void setDefaultValueDefineCompilerOpt(final List<IPGBuildSetting<?>> settings,
			final List<LegacyDataOption> optionsData, final String toolId) {
		if (!"Compiler".equalsIgnoreCase(toolId)) {//$NON-NLS-1$
			return;
		}
		// Any legacy define entry, even an empty one, suppresses the default.
		for (LegacyDataOption legacyDataOption : optionsData) {
			if (legacyDataOption.getBaseId().endsWith("option.defines")) { //$NON-NLS-1$
				return;
			}
		}
		MbsStringListPGBuildSetting defineOpt;
		defineOpt = new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.define", //$NON-NLS-1$
				new String[] { "__RX=1" }, true); //$NON-NLS-1$
		settings.add(defineOpt);
	}

	/**
	 * Converts the legacy linker output file type option.
	 *
	 * @param settings the list of build settings
	 * @param optionsData the list of LegacyDataOption objects
	 * @param toolId the new tool Id
	 */
	public static void setDefaultValueLinkerFormOpt(final List<IPGBuildSetting<?>> settings,
			final List<LegacyDataOption> optionsData, final String toolId) {
		if (!"Linker".equalsIgnoreCase(toolId)) { //$NON-NLS-1$
			return;
		}
		LegacyDataOption linkerOutputFileDataInput = null;
		for (LegacyDataOption legacyDataOption : optionsData) {
			if (legacyDataOption.getBaseId().endsWith("option.typeOfOutputFileOption")) { //$NON-NLS-1$
				linkerOutputFileDataInput = legacyDataOption;
				break;
			}
		}
		if (linkerOutputFileDataInput == null) {
			return;
		}
		String linkerFormSelectedId = ""; //$NON-NLS-1$
		String convertOutputFileSelectedId = ""; //$NON-NLS-1$
		boolean checkOutputHexFile = false;

		// A legacy value can be stored either as an option id or as its display label, so each
		// list accepts both forms.
		List<String> absoluteList = new ArrayList<>(
				Arrays.asList("com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.ELF", //$NON-NLS-1$
						"com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.SYSROF", //$NON-NLS-1$
						"Absolute (ELF)", //$NON-NLS-1$
						"Absolute (SYSROF)")); //$NON-NLS-1$
		List<String> relocatableList = new ArrayList<>(
				Arrays.asList("com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.relocatable", //$NON-NLS-1$
						"Relocatable")); //$NON-NLS-1$
		List<String> systemList = new ArrayList<>(
				Arrays.asList("com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.systemLibrary", //$NON-NLS-1$
						"System library")); //$NON-NLS-1$
		List<String> userList = new ArrayList<>(
				Arrays.asList("com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.UserLibrary", //$NON-NLS-1$
						"User library")); //$NON-NLS-1$
		List<String> hexList = new ArrayList<>(
				Arrays.asList("com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.hexViaAbsoulate", //$NON-NLS-1$
						"Hex via absolute")); //$NON-NLS-1$
		List<String> stypeList = new ArrayList<>(
				Arrays.asList("com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.stypeViaAbsolute", //$NON-NLS-1$
						"Stype via absolute")); //$NON-NLS-1$
		List<String> binaryList = new ArrayList<>(
				Arrays.asList("com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.binaryViaAbsolute", //$NON-NLS-1$
						"Binary via absolute")); //$NON-NLS-1$

		// Values not in any list leave both ids empty. The legacy entry is then kept and nothing
		// is added.
		String linkerOutputFileData = linkerOutputFileDataInput.getValue().toString().trim();
		if (absoluteList.contains(linkerOutputFileData)) {
			linkerFormSelectedId = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute"; //$NON-NLS-1$
		} else if (relocatableList.contains(linkerOutputFileData)) {
			linkerFormSelectedId = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.relocatable"; //$NON-NLS-1$
		} else if (systemList.contains(linkerOutputFileData)) {
			linkerFormSelectedId = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.systemLibrary"; //$NON-NLS-1$
		} else if (userList.contains(linkerOutputFileData)) {
			linkerFormSelectedId = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.userLibrary"; //$NON-NLS-1$
		} else if (hexList.contains(linkerOutputFileData)) {
			// The hex, S-type and binary "via absolute" forms all link as absolute and move the
			// file format to a converter boolean.
			linkerFormSelectedId = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute"; //$NON-NLS-1$
			convertOutputFileSelectedId = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.hexFile"; //$NON-NLS-1$
			checkOutputHexFile = true;
		} else if (stypeList.contains(linkerOutputFileData)) {
			linkerFormSelectedId = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute"; //$NON-NLS-1$
			convertOutputFileSelectedId = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.motorolaFile"; //$NON-NLS-1$
			checkOutputHexFile = true;
		} else if (binaryList.contains(linkerOutputFileData)) {
			linkerFormSelectedId = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute"; //$NON-NLS-1$
			convertOutputFileSelectedId = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.binaryFile"; //$NON-NLS-1$
			checkOutputHexFile = true;
		}
		subProcessSetDefaultLinkerFormValue(checkOutputHexFile, convertOutputFileSelectedId,
											linkerFormSelectedId, settings, linkerOutputFileDataInput,
											optionsData);
	}

	/**
	 * Adds the linker output form setting and, if needed, the converter output form setting.
	 *
	 * @param checkOutputHexFile
	 * @param convertOutputFileSelectedId
	 * @param linkerFormSelectedId
	 * @param settings the list of build settings
	 * @param linkerOutputFileDataInput
	 * @param optionsData the list of LegacyDataOption objects
	 */
	public static void subProcessSetDefaultLinkerFormValue(final boolean checkOutputHexFile,
															final String convertOutputFileSelectedId,
															final String linkerFormSelectedId,
															final List<IPGBuildSetting<?>> settings,
															final LegacyDataOption linkerOutputFileDataInput,
															final List<LegacyDataOption> optionsData) {
		// The legacy entry is consumed only when it was recognised.
		if (!linkerFormSelectedId.isEmpty()) {
			settings.add(new MbsStringPGBuildSetting(
					"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption", linkerFormSelectedId)); //$NON-NLS-1$
			optionsData.remove(linkerOutputFileDataInput);
		}

		if (checkOutputHexFile && !convertOutputFileSelectedId.isEmpty()) {
			settings.add(new MbsBooleanPGBuildSetting(convertOutputFileSelectedId, Boolean.valueOf(true)));
		}
	}

	/**
	 * Splits the legacy linker division output option into the converter hex, motorola and binary options.
	 *
	 * @param settings the list of build settings
	 * @param optionsData the list of LegacyDataOption objects
	 * @param toolId the new tool Id
	 */
	public static void setDefaultValueLinkerDivisionOutputOpt(final List<IPGBuildSetting<?>> settings,
			final List<LegacyDataOption> optionsData, final String toolId) {
		if (!"Linker".equalsIgnoreCase(toolId)) {//$NON-NLS-1$
			return;
		}
		LegacyDataOption outputDivisionLinkerData = null;
		for (LegacyDataOption legacyDataOption : optionsData) {
			// Unlike the other lookups, this one needs the full id, matched ignoring case.
			if ("com.velrator.cdt.velrator.Linker.option.linkerDivisionOutput".equalsIgnoreCase(legacyDataOption //$NON-NLS-1$
					.getBaseId())) {
				outputDivisionLinkerData = legacyDataOption;
				break;
			}
		}
		if (outputDivisionLinkerData == null) {
			return;
		}
		MbsStringListPGBuildSetting linkerDivisionBinaryOpt;
		MbsStringListPGBuildSetting linkerDivisionHexOpt;
		MbsStringListPGBuildSetting linkerDivisionMotorolaOpt;

		// The entry is consumed before the emptiness check, so an empty value is dropped without
		// adding any setting.
		optionsData.remove(outputDivisionLinkerData);
		List<String> valueList = new ArrayList<>();
		if (outputDivisionLinkerData.getValue() instanceof ArrayList<?>) {
			for (Object element : (ArrayList<?>) outputDivisionLinkerData.getValue()) {
				// Non-String elements are ignored.
				if (element instanceof String) {
						valueList.add((String) element);
				}
			}
		}
		if (valueList.isEmpty()) {
			return;
		}
		List<String> hexList = new ArrayList<>();
		List<String> motList = new ArrayList<>();
		List<String> binList = new ArrayList<>();
		for (String item : valueList) {
			// Classification is by extension: .hex and .bin in any case go to their own lists, and
			// every other extension, or none, goes to the Motorola list.
			String extension = CCRXUtilities.getValueExtensionOfDivisionOutputFile(item);
			if (".hex".equalsIgnoreCase(extension)) { //$NON-NLS-1$
				hexList.add(item);
				continue;
			} else if (".bin".equalsIgnoreCase(extension)) { //$NON-NLS-1$
				binList.add(item);
				continue;
			} else {
				motList.add(item);
			}
		}
		// All three settings are added even when their list is empty, so each converter division
		// option is set explicitly.
		linkerDivisionHexOpt = new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputHexFile", //$NON-NLS-1$
				hexList.toArray(new String[hexList.size()]), false);
		settings.add(linkerDivisionHexOpt);

		linkerDivisionMotorolaOpt = new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput", //$NON-NLS-1$
				motList.toArray(new String[motList.size()]), false);
		settings.add(linkerDivisionMotorolaOpt);

		linkerDivisionBinaryOpt = new MbsStringListPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputBinaryFile", //$NON-NLS-1$
				binList.toArray(new String[binList.size()]), false);
		settings.add(linkerDivisionBinaryOpt);
	}

	/**
	 * Converts the legacy compiler output file type option.
	 *
	 * @param settings the list of build settings
	 * @param optionsData the list of LegacyDataOption objects
	 * @param toolId the new tool Id
	 */
	public static void setDefaultValueOutputOpt(final List<IPGBuildSetting<?>> settings,
												final List<LegacyDataOption> optionsData,
												final String toolId) {
		if (!"Compiler".equalsIgnoreCase(toolId)) {//$NON-NLS-1$
			return;
		}
		LegacyDataOption outputCompilerData = null;
		for (LegacyDataOption legacyDataOption : optionsData) {
			if (legacyDataOption.getBaseId().endsWith("Compiler.option.outputFileType")) { //$NON-NLS-1$
				outputCompilerData = legacyDataOption;
				break;
			}
		}
		if (outputCompilerData == null) {
			return;
		}
		MbsBooleanPGBuildSetting outputCompilerPreOpt;
        MbsBooleanPGBuildSetting outputCompilerSuppressOpt;
		String selectedID = (String) outputCompilerData.getValue();
		// Any other selection adds nothing, but the entry is still removed below.
		switch (selectedID) {
		case "com.velrator.cdt.velrator.Compiler.option.outputFileType.preprocessedSourceFile": //$NON-NLS-1$
			outputCompilerPreOpt = new MbsBooleanPGBuildSetting(
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputPreprocessed", //$NON-NLS-1$
					Boolean.valueOf(true));
			settings.add(outputCompilerPreOpt);
			break;
		case "com.velrator.cdt.velrator.Compiler.option.outputFileType.suppressLine": //$NON-NLS-1$
			outputCompilerPreOpt = new MbsBooleanPGBuildSetting(
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputPreprocessed", //$NON-NLS-1$
					Boolean.valueOf(true));
			settings.add(outputCompilerPreOpt);
            outputCompilerSuppressOpt = new MbsBooleanPGBuildSetting(
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.supressOutput", //$NON-NLS-1$
                    Boolean.valueOf(true));
            settings.add(outputCompilerSuppressOpt);
			break;
		default:
			break;
		}
		// The entry is always consumed here, so the generic loop never converts it.
		optionsData.remove(outputCompilerData);
	}

	/**
	 * Sets the default specific message value.
	 *
	 * @param settings the list of build settings
	 * @param optionsData the list of LegacyDataOption
	 * @param toolIdCompare the name of tool desired
	 * @param toolId is the name of current tool
	 * @param arrayParameters the array parameter length is 3
	 * @param newBooleanIdOpt the new boolean opt id
	 * @param needSetValue
	 */
	public static void setDefaultSpecificMessageValue(final List<IPGBuildSetting<?>> settings,
														final List<LegacyDataOption> optionsData,
														final String toolIdCompare,
														final String toolId,
														final List<String> arrayParameters,
														final String newBooleanIdOpt,
														final boolean needSetValue) {
		if (!toolIdCompare.equalsIgnoreCase(toolId)) {
			return;
		}
		LegacyDataOption legacyEnumData = null;
		LegacyDataOption legacyStringData = null;
		for (LegacyDataOption legacyDataOption : optionsData) {
			// Both lookups match by suffix, and the last matching entry wins.
			if (legacyDataOption.getBaseId().endsWith(arrayParameters.get(0))) {
				legacyEnumData = legacyDataOption;
			}
			if (legacyDataOption.getBaseId().endsWith(arrayParameters.get(2))) {
				legacyStringData = legacyDataOption;
			}

		}
		if (legacyEnumData == null) {
			return;
		}
		// The enum's value is compared by suffix against the expected selection, for example
		// ".all" or ".specific".
		if (((String) legacyEnumData.getValue()).endsWith(arrayParameters.get(1))) {
			// The "all" form: a single boolean replaces both legacy entries.
			if (needSetValue) {
				MbsBooleanPGBuildSetting specificMessageOpt;
				specificMessageOpt = new MbsBooleanPGBuildSetting(newBooleanIdOpt, Boolean.valueOf(true));
				settings.add(specificMessageOpt);
				if (legacyStringData != null) {
					optionsData.remove(legacyStringData);
				}
				optionsData.remove(legacyEnumData);
			} else {
				// The "specific" form: the entries are dropped only when the number list is empty.
				// Otherwise they stay so the generic loop can convert them.
				if (legacyStringData != null && ((String) legacyStringData.getValue()).isEmpty()) {
					optionsData.remove(legacyStringData);
					optionsData.remove(legacyEnumData);
				}
			}
		}

	}

	/**
	 * Converts the legacy floating point instruction option.
	 *
	 * @param settings the list of build settings
	 * @param optionsData the list of LegacyDataOption objects
	 * @param toolId the new tool Id
	 * @param isProjectLevel
	 */
	public static void setDefaultValueFpuOpt(final List<IPGBuildSetting<?>> settings,
													final List<LegacyDataOption> optionsData,
													final String toolId, final boolean isProjectLevel) {
		// The FPU option is converted only for the compiler at project level.
		if (!"Compiler".equalsIgnoreCase(toolId) || !isProjectLevel) { //$NON-NLS-1$
			return;
		}
		LegacyDataOption floatOptionData = null;
		for (LegacyDataOption legacyDataOption : optionsData) {
			// Both the library-scoped id and the plain id are accepted, and the first one found is
			// used.
			if (legacyDataOption.getBaseId().endsWith("Compiler.option.library.floatIns") //$NON-NLS-1$
					|| legacyDataOption.getBaseId().endsWith("Compiler.option.floatIns")) { //$NON-NLS-1$
				floatOptionData = legacyDataOption;
				break;
			}
		}
		if (floatOptionData == null) {
			return;
		}
		String selectedCommonFpuOpt;
		String selectedCompilerFpuOpt;
		String selectedID = (String) floatOptionData.getValue();
		// Default and disable are recognised by id suffix or by label, ignoring case. Any other
		// value, including an unknown one, enables the FPU.
		if (selectedID.endsWith("Compiler.option.floatIns.library.default") //$NON-NLS-1$
				|| selectedID.endsWith("Compiler.option.floatIns.default") //$NON-NLS-1$
				|| "Default".equalsIgnoreCase(selectedID)) { //$NON-NLS-1$
			selectedCommonFpuOpt = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.dependMicro"; //$NON-NLS-1$
			selectedCompilerFpuOpt = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.depend"; //$NON-NLS-1$

		} else if (selectedID.endsWith("Compiler.option.floatIns.library.disable") //$NON-NLS-1$
					|| selectedID.endsWith("Compiler.option.floatIns.disable") //$NON-NLS-1$
					|| "Disable".equalsIgnoreCase(selectedID)) { //$NON-NLS-1$
			selectedCommonFpuOpt = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.no"; //$NON-NLS-1$
			selectedCompilerFpuOpt = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.no"; //$NON-NLS-1$

		} else {
			selectedCommonFpuOpt = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes"; //$NON-NLS-1$
			selectedCompilerFpuOpt = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.yes"; //$NON-NLS-1$

		}
		// The choice is written to both the common option and the compiler option so the two stay
		// consistent.
		settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns", //$NON-NLS-1$
				selectedCommonFpuOpt));
		settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu", //$NON-NLS-1$
				selectedCompilerFpuOpt));
		optionsData.remove(floatOptionData);

	}

	/**
	 * Enables the math header option when no legacy math option exists.
	 *
	 * @param settings the list of build settings
	 * @param optionsData the list of LegacyDataOption objects
	 * @param toolId the new tool Id
	 * @param isProjectLevel
	 */
	public static void setDefaultValueMathOpt(final List<IPGBuildSetting<?>> settings,
			final List<LegacyDataOption> optionsData, final String toolId, final boolean isProjectLevel) {
		// Applies only to the librarian at project level.
		if (!"Librarian".equalsIgnoreCase(toolId) || !isProjectLevel) { //$NON-NLS-1$
			return;
		}
		LegacyDataOption mathOptionData = null;
		for (LegacyDataOption legacyDataOption : optionsData) {
			if (legacyDataOption.getBaseId().endsWith("StandardLibrary.option.mathc89")) { //$NON-NLS-1$
				mathOptionData = legacyDataOption;
				break;
			}
		}
		// The math header is enabled only when the legacy project has no math entry. An existing
		// entry is left for the generic loop.
		if (mathOptionData == null) {
			setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headMath", true, //$NON-NLS-1$
					IOption.BOOLEAN);
		}
	}
}
