/*
 * Builds and holds a lookup table of GCC option definitions read from a converter model, so an
 * upgrader can find an option's definition by its GNU option id. Each constructor stores the
 * project or resource configuration in a static field and, when given a Container, refills the
 * static table. Every instance and every static getter therefore sees the data from the latest
 * construction. For a single file, only tools whose kind matches the file extension feed the
 * table. Static helpers also detect C++ use from build settings or source files, and strip numeric
 * suffixes from option ids.
 */
package com.velrator.cdt.managedbuild.llvm.core.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.Container;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.ETool;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EToolchain;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.emf.common.util.EList;

public class LlvmUpgraderOptionUtils {

	/**
	 * The ".c" and ".cpp" checks are case-sensitive, while ".s" is compared after lowercasing, so
	 * "boot.S" matches an assembler tool but "main.CPP" matches no compiler tool.
	 */
	private static final String S_EXT = ".s";
	private static final String C_EXT = ".c";
	private static final String CPP_EXT = ".cpp";
	private static final String ASM_EXT = ".asm";
	private static final String ASSEMBLER = "Assembler";
	private static final String COMPILER = "Compiler";
	private static final String COMPILER_CPP = "Compiler CPP";
	private static Map<String, EOption> ecoreMap = new HashMap<>();
	/**
	 * Keyed by GNU option id; a later option with the same id replaces an earlier one, and
	 * insertion order is kept for iteration.
	 */
	private static Map<String, EOption> gccEcoreMap = new LinkedHashMap<>();
	private static IConfiguration configuration;
	private static IResourceConfiguration resourceConfiguration;

	public static final String LIBRARY = "library";

	/**
	 * Written by searchCpp as well as setCpp, so a directory scan in containsCppFiles overwrites
	 * any flag set earlier.
	 */
	private static boolean isCpp;

	public LlvmUpgraderOptionUtils(IConfiguration iConfiguration) {
		setConfiguration(iConfiguration);
	}

	/**
	 * @param iConfiguration
	 * @param container
	 */
	public LlvmUpgraderOptionUtils(IConfiguration iConfiguration, Container container) {

		populateEcoreMap(container);
		setConfiguration(iConfiguration);
	}

	/**
	 * @param rConfiguration
	 * @param container
	 */
	public LlvmUpgraderOptionUtils(IResourceConfiguration rConfiguration, Container container) {

		populateResourceEcoreMap(rConfiguration, container);
		setResourceConfiguration(rConfiguration);
	}

	public static boolean isCpp() {

		return isCpp;
	}

	public static void setCpp(boolean isCpp) {

		LlvmUpgraderOptionUtils.isCpp = isCpp;
	}

	private void populateResourceEcoreMap(IResourceConfiguration rConfiguration, Container container) {

		gccEcoreMap.clear();

		// Traversing configuration elements to get the required values.
		EList<EToolchain> toolchains = container.getEToolchain();
		for (EToolchain toolchain : toolchains) {
			EList<ETool> tools = toolchain.getETool();
			for (ETool tool : tools) {
				EList<EOption> options = tool.getEOption();
				if (isToolApplicableToResource(tool, rConfiguration)) {
					// For a ".c" file, the tool named exactly "Compiler CPP" passes the test above
					// because its name contains "Compiler", so it is excluded here and its options
					// stay out of a C file's table.
					if (!isToolApplicableToProjectResource(tool, rConfiguration)) {
						for (EOption option : options) {
							gccEcoreMap.put(option.getGNUOptionId(), option);
						}
					}
				}

			}
		}

	}

	private boolean isToolApplicableToResource(ETool tool, IResourceConfiguration rConfiguration) {

		if ((tool.getName().contains(COMPILER) && (rConfiguration.getName().endsWith(C_EXT) || rConfiguration.getName().endsWith(CPP_EXT)))
				|| (tool.getName().contains(ASSEMBLER) && (rConfiguration.getName().endsWith(ASM_EXT) || rConfiguration.getName().toLowerCase().endsWith(S_EXT)))) {
			return true;
		}

		return false;
	}

	private boolean isToolApplicableToProjectResource(ETool tool, IResourceConfiguration rConfiguration) {

		if (rConfiguration.getName().endsWith(C_EXT) && COMPILER_CPP.equals(tool.getName())) {
			return true;
		}

		return false;
	}

	/**
	 * Populate the Eoption maps.
	 *
	 */
	public void populateEcoreMap(Container container) {

		// Clearing first keeps options from a previous resource or container out of the shared
		// table.
		gccEcoreMap.clear();

		// Traversing configuration elements to get the required values.
		EList<EToolchain> toolchains = container.getEToolchain();
		for (EToolchain toolchain : toolchains) {
			EList<ETool> tools = toolchain.getETool();
			for (ETool tool : tools) {
				EList<EOption> options = tool.getEOption();
				for (EOption option : options) {
					gccEcoreMap.put(option.getGNUOptionId(), option);
				}
			}
		}

	}

	/**
	 * @return LLVM EOptions
	 */
	public Map<String, EOption> getEcoreMap() {

		return ecoreMap;
	}

	/**
	 * @return GCC EOptions
	 */
	public Map<String, EOption> getGccEcoreMap() {

		return gccEcoreMap;
	}

	/**
	 * @param optionId
	 * @return EOption
	 */
	public EOption getEOption(String optionId) {

		return ecoreMap.get(optionId);
	}

	/**
	 * @param gnuOptionId
	 * @return GCCEOption
	 */
	public EOption getGccEOption(String gnuOptionId) {

		return gccEcoreMap.get(gnuOptionId);
	}

	public static IConfiguration getConfiguration() {

		return configuration;
	}

	private static void setConfiguration(IConfiguration configuration) {

		LlvmUpgraderOptionUtils.configuration = configuration;
	}

	public static IResourceConfiguration getResourceConfiguration() {

		return resourceConfiguration;
	}

	public static void setResourceConfiguration(IResourceConfiguration resourceConfiguration) {

		LlvmUpgraderOptionUtils.resourceConfiguration = resourceConfiguration;
	}

	/**
	 * @param setting
	 * @return true if the setting indicates a C++ project
	 */
	public static boolean checkCPPTrail(IPGBuildSetting<?> setting) {

		String[] values;
		// The value is cast to String[], so settings with these ids must carry string arrays; a
		// match needs an exact element such as "stdc++", not a substring.
		if (setting.getBaseId().contains("archiveLibraryFiles")) {
			values = (String[]) setting.getValue();
			if (Arrays.asList(values).contains("stdc++")) {
				return true;
			}
		}

		if (setting.getBaseId().contains("includes.macroDefines")) {
			values = (String[]) setting.getValue();
			if (Arrays.asList(values).contains("CPPAPP")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param fullPath
	 * @return true if the path is or contains a C++ source file
	 */
	public static boolean containsCppFiles(String fullPath) {

		File f = new File(fullPath);
		boolean isCpp = false;
		// ".C" is compared case-sensitively, so "main.C" counts as C++ while "main.c" does not.
		if (f.isDirectory()) {
			isCpp = searchCpp(f);
		} else if (f.getName().endsWith(CPP_EXT) || f.getName().endsWith(".C")) {
			isCpp = true;
		}
		return isCpp;
	}

	/**
	 * @param f
	 */
	private static boolean searchCpp(File f) {

		isCpp = false;
		// Depth-first: a subdirectory is searched before its own name is tested, and the loop
		// stops at the first match, leaving true in the shared flag.
		for (File file : f.listFiles()) {
			if (file.isDirectory()) {
				isCpp = searchCpp(file);
				if (isCpp == true) {
					break;
				}
			}
			isCpp = file.getName().endsWith(CPP_EXT) || file.getName().endsWith(".C");
			if (isCpp) {
				break;
			}
		}
		return isCpp;
	}

	public static String removeSessionID(String optionId) {

		String tempStr = optionId.substring(optionId.lastIndexOf('.') + 1);
		String modifiedID = optionId;

		// Only the last dot-separated segment is tested: "a.b.option.1234" becomes "a.b.option",
		// while "a.b.option" and "a.b.v2" come back unchanged.
		if (tempStr.matches("[0-9]+")) {
			modifiedID = optionId.substring(0, optionId.lastIndexOf('.'));
			return modifiedID;
		}
		return modifiedID;
	}

}
