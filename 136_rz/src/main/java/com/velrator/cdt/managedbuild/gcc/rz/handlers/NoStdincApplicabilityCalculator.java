/*
 * Keeps the compiler include path lists consistent with the library generator settings each time
 * the framework asks whether this option is enabled. If libgen is unchecked,
 * setIncludePathsWhenNoLibgen strips any "${TCINSTALL}…optlibinc" entry. If it is checked,
 * setIncludePathsForCompiler adds or strips that entry depending on whether the selected library
 * contains "optimized". Both routes end in updateIncludePaths, which rewrites the first C compiler
 * tool's include list and, for a C++ project, the first C++ compiler tool's list. The option
 * itself is always enabled, visible and used.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzUpgraderOptionUtils;
import com.velrator.cdt.managedbuild.gcc.rz.utils.RZUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class NoStdincApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// The include path update is a side effect of this query; the answer is true whichever
		// branch runs.
		IConfiguration currentConfig = getConfiguration(configuration);
		if(!RZUtils.isLibgenChecked(currentConfig)) {
			setIncludePathsWhenNoLibgen(currentConfig);
		} else {
			setIncludePathsForCompiler(currentConfig);
		}
		return true;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	/**
	 * This function takes care of path flag when Libgen is not used:
	 * We need to remove the dynamic path
	 */
	private void setIncludePathsWhenNoLibgen(IConfiguration currentConfig) {
		IToolChain toolchain = currentConfig.getToolChain();
		try {
			ITool[] compilerToolC = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c"); //$NON-NLS-1$
			// The C++ tool is updated only when RzUpgraderOptionUtils.isCpp() is true; the C tool
			// is updated in every case.
			if (RzUpgraderOptionUtils.isCpp()) {
				ITool[] compilerToolCPP = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp"); //$NON-NLS-1$
				// Passing false as isOptlib forces the removal branch of updateIncludePaths, so no
				// optimized-library include folder remains.
				updateIncludePaths(currentConfig,compilerToolCPP,false,"");	//$NON-NLS-1$
			}
			updateIncludePaths(currentConfig,compilerToolC,false,""); //$NON-NLS-1$
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
	}

	/**
	 * This function takes care of path flag while using libgen
	 * @param currentConfig
	 */
	private void setIncludePathsForCompiler(IConfiguration currentConfig) {
		IToolChain toolchain = currentConfig.getToolChain();
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen"); //$NON-NLS-1$
		IOption libType = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary"); //$NON-NLS-1$
		try {
			String libGenType = libType.getSelectedEnum();
			// Substring test on the selected enum id: a value containing "optimized" yields true
			// and the folder is added.
			Boolean isOptlib = libGenType.contains("optimized"); //$NON-NLS-1$
			// Fixed, non-empty target name, so the add-or-remove choice in updateIncludePaths
			// turns on isOptlib alone here.
			String extensibleLinkingFrmat = "arm-none-eabi"; //Default Value //$NON-NLS-1$
			ITool[] compilerToolC = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c"); //$NON-NLS-1$
			if (RzUpgraderOptionUtils.isCpp()) {
				ITool[] compilerToolCPP = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp"); //$NON-NLS-1$
				updateIncludePaths(currentConfig,compilerToolCPP,isOptlib,extensibleLinkingFrmat);
			}
			updateIncludePaths(currentConfig,compilerToolC,isOptlib,extensibleLinkingFrmat);
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
	}

	/**
	 * Rewrites the include paths of compilerTool[0], so the array must hold at least one tool; a
	 * BuildException from reading or storing the option propagates to the caller, which logs it.
	 */
	private void updateIncludePaths(IConfiguration currentConfig,ITool[] compilerTool,
									Boolean isOptlib,String extensibleLinkingFrmat) throws BuildException {
		IOption incPathsoption = compilerTool[0].
				getOptionBySuperClassId("ilg.gnumcueclipse.managedbuild.cross.option.base.dirs.include.paths"); //$NON-NLS-1$
		String[] existingIncludePaths = incPathsoption.getIncludePaths();
		// Copied into an ArrayList because Arrays.asList returns a fixed-size view that cannot
		// grow or shrink.
		List<String> newIncludePaths = new ArrayList<>(Arrays.asList(existingIncludePaths));
		List<String> dynamicPaths = new ArrayList<>();

		// Removal case: the library is not optimized, or the target name is empty.
		if (!isOptlib || extensibleLinkingFrmat.isEmpty()) {
			for (String path : newIncludePaths) {
				// Matches stored entries with their leading quote, e.g.
				// "\"${TCINSTALL}/arm-none-eabi/optlibinc\"". Because only the prefix and suffix
				// are checked, any target folder between them is caught.
				if (path.startsWith("\"${TCINSTALL}") && path.endsWith("optlibinc\"")) { //$NON-NLS-1$ //$NON-NLS-2$
					dynamicPaths.add(PluginUtils.getDoubleQuotedString(path));
				}
			}
			// Matches are collected first and removed afterwards, since removing inside the
			// for-each loop would throw ConcurrentModificationException.
			newIncludePaths.removeAll(dynamicPaths);
		} else {
			String elfPathCheck = "${TCINSTALL}/" + extensibleLinkingFrmat + "/"; //$NON-NLS-1$ //$NON-NLS-2$
			// Builds "${TCINSTALL}/arm-none-eabi/optlibinc" and wraps it with
			// getDoubleQuotedString. It is appended even if the list already holds it, and the
			// list then passes through getUniqueStringArrayFromCollection.
			newIncludePaths.add(PluginUtils.getDoubleQuotedString(elfPathCheck + "optlibinc")); //$NON-NLS-1$
		}

		String[] finalIncludePaths = PluginUtils.getUniqueStringArrayFromCollection(newIncludePaths);
		currentConfig.setOption(compilerTool[0], incPathsoption, finalIncludePaths);
	}
}
