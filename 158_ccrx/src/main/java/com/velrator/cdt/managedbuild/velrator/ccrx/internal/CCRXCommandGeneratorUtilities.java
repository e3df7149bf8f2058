/*
 * Adjusts and queries CCRX build settings of a managed-build configuration. It checks the
 * compiler's inter-module optimization level, reads stored project-generation values, picks the
 * linker section file for a device and RTOS, and strips lib and obj entries from the linker input
 * list. Options and tools are found through VelratorToolUtilities by fixed IDs, and a missing
 * option or tool makes the related step do nothing. performChangesForLevel3Optimization rewrites
 * the input-file option first and re-evaluates the linkage-order option afterwards. BuildException
 * and CoreException are logged through CCRXMBPluginUtils instead of being thrown.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal;

import com.velrator.cdt.build.core.internal.utils.JAXBHelper;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.jdt.annotation.NonNull;

public class CCRXCommandGeneratorUtilities {

	/** List of file extensions accepted as Linker input */
	private static final List<String> LINKER_INPUT_FILE = Arrays.asList("obj", "lib", "rel", "bin");

	/**
	 * LIB and OBJ are the extensions stripped from the linker input list, and getRemovedIndexList
	 * compares them ignoring case.
	 */
	private static final String LIB = "lib";

	private static final String OBJ = "obj";

	/**
	 * Tool name used to find the linker tool when the linkage-order option is re-evaluated.
	 */
	private static final String STR_LINKER = "Linker";

	/** lib file extension */
	private static final String DOT_LIB = ".lib";

	/** abs file extension */
	private static final String DOT_ABS = ".abs";

	/** Constant for rel file extension */
	private static final String DOT_REL = ".rel";

	private CCRXCommandGeneratorUtilities() {
	}

	/**
	 * Returns true only when the configuration has a tool derived from the CCRX base compiler and
	 * the inter-module optimization option has the level-2 enum selected, compared ignoring case.
	 * A missing tool or option, or a BuildException while reading the selection, yields false.
	 */
	public static boolean isLevel2SimBuild(IConfiguration currentConfig) {
		ITool compilerTool = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
		Boolean isLevel2 = false;
		if (compilerTool != null) {
			/* Option - Enable inter-module optimization */
			IOption optInterModule = VelratorToolUtilities.getOptionById(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization");
			try {
				/* Check whether level 2 is selected */
				if (optInterModule != null
						&& "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level2"
								.equalsIgnoreCase(optInterModule.getSelectedEnum())) {
					isLevel2 = true;
				}
			} catch (BuildException e) {
				CCRXMBPluginUtils.logException("", e);
			}
		}
		return isLevel2.booleanValue();
	}

	/**
	 * Loads the project's generation model through JAXB and returns the value stored under
	 * idOption. An empty string comes back when the configuration, project or model is missing or
	 * the model class is not annotated, and null comes back when the model's map has no entry for
	 * idOption.
	 */
	public static String getDefaultValueFromXml(IBuildObject buildObject, String idOption) {
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(buildObject);
		if (config == null)
			return "";

		JAXBHelper<@NonNull CCRXProjectGenerationModel> helper = new JAXBHelper<>(CCRXProjectGenerationModel.class);

		IProject project = config.getOwner().getProject();
		if (project != null && helper.isClassAnnotated()) {
			CCRXProjectGenerationModel model = helper.loadModel(project);
			if (model != null) {
				Map<String, String> storeList = model.getValues();
				return storeList.get(idOption);
			}
		}
		return "";
	}

	/**
	 * Builds the path of an .xmi.fragment file under the project-generation support folder and
	 * reads its sections. With rtosName "None" the path is
	 * Velrator_rxc/rxc_LinkerFiles/<deviceCommand>.xmi.fragment. With any other name, such as "X",
	 * it is Velrator_rxc/X/rxc_LinkerFiles/<deviceCommand>.xmi.fragment, or default.xmi.fragment
	 * in that folder when the device file does not exist.
	 */
	public static String getCCRXLinkerScriptFile(String rtosName, String deviceCommand, boolean cppProject) {
		String projGenFolder = "";
		try {
			projGenFolder = VariablesPlugin.getDefault().getStringVariableManager()
					.performStringSubstitution("${velrator.support.base}/internal/projectgen/");
		} catch (CoreException e) {
			// If the support-base variable cannot be resolved, the folder prefix stays empty and
			// the paths below start at Velrator_rxc.
			CCRXMBPluginUtils.logException("", e);
		}
		String filePath = projGenFolder + "Velrator_rxc" + File.separator
				+ "rxc_LinkerFiles" + File.separator + deviceCommand
				+ ".xmi.fragment";
		if (rtosName.isEmpty() || !"None".equals(rtosName)) {
			/*
			 * Use the RTOS specific linker file, falling back to default.xmi.fragment
			 * when no file exists for the device.
			 */
			filePath = projGenFolder + "Velrator_rxc" + File.separator + rtosName + File.separator
					+ "rxc_LinkerFiles" + File.separator + deviceCommand
					+ ".xmi.fragment";
			File file = new File(filePath);
			if (!file.exists()) {
				filePath = projGenFolder + "Velrator_rxc" + File.separator + rtosName + File.separator
						+ "rxc_LinkerFiles" + File.separator + "default.xmi.fragment";
			}
		}

		// Only the RTOS-specific path is checked for existence; the path built for "None" is
		// passed on unchecked.
		return VelratorToolUtilities.getSectionsFromXmiFile(cppProject, filePath);
	}

	/**
	 * Removes lib and obj files from the linker input files and refreshes the
	 * linkage order option.
	 * 
	 * @param currentConfig
	 */
	public static void performChangesForLevel3Optimization(IConfiguration currentConfig) {

		try {
			IOption inputFileOption = VelratorToolUtilities.getOptionById(currentConfig,
					"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile");
			if (inputFileOption != null) {
				/* Check for values added into the table option */
				String[] fileList = inputFileOption.getStringListValue();
				// Indexes are collected in one pass and filtered in a second, and the filtered
				// array replaces the option value even when nothing was removed.
				ArrayList<Integer> removedIndex = getRemovedIndexList(fileList);
				ArrayList<String> modifiedFileList = getModifiedList(fileList, removedIndex);
				inputFileOption.setValue(modifiedFileList.toArray(new String[modifiedFileList.size()]));
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		// This call sits outside the try block, so the linkage-order option is re-evaluated even
		// if updating the input files failed.
		updateLinkageOrderList(currentConfig);
	}

	private static void updateLinkageOrderList(IConfiguration currentConfig) {
		IOption linkageOrderListOption = VelratorToolUtilities.getOptionById(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.useCustomLinkageOrder");
		String toolName = STR_LINKER;
		if (linkageOrderListOption != null) {
			IOptionApplicability optionApplicability = linkageOrderListOption.getApplicabilityCalculator();
			if (optionApplicability != null) {
				// Asks the calculator whether the option is enabled for the tool named "Linker".
				// The returned boolean is not used here.
				optionApplicability.isOptionEnabled(currentConfig, CCRXUtilities.getToolByName(currentConfig, toolName),
						linkageOrderListOption);
			}
		}
	}

	/**
	 * @param fileList
	 * @return indexes of the lib and obj files in the list
	 */
	private static ArrayList<Integer> getRemovedIndexList(String[] fileList) {
		ArrayList<Integer> removedIndex = new ArrayList<>();
		// Example: {"a.obj", "b.c", "C.LIB"} gives the indexes [0, 2], because the extensions are
		// compared ignoring case.
		for (int j = 0; j < fileList.length; j++) {
			String file = fileList[j];
			String extension = VelratorToolUtilities.getFileExtension(file);
			if (extension.equalsIgnoreCase(LIB) || extension.equalsIgnoreCase(OBJ)) {
				removedIndex.add(Integer.valueOf(j));
			}
		}
		return removedIndex;
	}

	public static boolean isRelObjLibBinExtension(String ext) {
		return LINKER_INPUT_FILE.contains(ext);
	}

	/**
	 * @param fileList
	 * @param removedIndex
	 * @return the files whose index is not in removedIndex
	 */
	private static ArrayList<String> getModifiedList(String[] fileList, ArrayList<Integer> removedIndex) {
		ArrayList<String> modifiedFileList = new ArrayList<>();
		for (int k = 0; k < fileList.length; k++) {
			// Each entry runs a linear contains over the indexes. Kept files stay in their
			// original order, so the example list with [0, 2] leaves {"b.c"}.
			if (removedIndex.contains(Integer.valueOf(k))) {
				continue;
			}
			modifiedFileList.add(fileList[k]);
		}
		return modifiedFileList;
	}

	/**
	 * Get File Linker File Extension
	 * 
	 * @param config
	 */
	public static String getFileLinkerFileExtension(IConfiguration config) {
		String extension;
		// Library projects get .rel when the linker output type is relocatable and .lib otherwise.
		// All other projects get .abs.
		if (CCRXApplicationCalculatorUtilities.isLibProject(config)) {
			extension = isOutputRelFile(config) ? DOT_REL : DOT_LIB;
		} else {
			extension = DOT_ABS;
		}
		return extension;
	}

	private static boolean isOutputRelFile(IConfiguration currentConfig) {
		IOption linkerInputType = VelratorToolUtilities.getOptionById(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
		try {
			// If reading the selected enum throws, the exception is logged and true is returned,
			// so the caller picks .rel.
			return "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.relocatable"
					.equals(linkerInputType.getSelectedEnum());
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		return true;
	}

}
