/*
 * Responds to a change of the library generator's library selection by updating compiler include
 * path lists. On apply, setIncludePathsForCompiler reads the selected library. If it contains
 * "optimized", a quoted "${TCINSTALL}/arm-none-eabi/optlibinc" entry is appended to both lists;
 * otherwise every "${TCINSTALL}…optlibinc" entry is removed from both. The handler reports every
 * value as handled, default and appropriate.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;
import com.velrator.cdt.managedbuild.gcc.rz.upgrader.helper.RzUpgraderOptionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class SelectLibraryValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, int event) {
		IConfiguration currentConfig = getConfiguration(configuration);
		// Only the apply event changes include paths; handleValue returns true for every event.
		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			setIncludePathsForCompiler(currentConfig);
		}
		return true;
	}

	private void setIncludePathsForCompiler(IConfiguration currentConfig) {
		IToolChain toolchain = currentConfig.getToolChain();
		// Both compiler tool lookups happen up front and both arrays are indexed at [0] later, so
		// each tool must exist in the toolchain even for a C-only project.
		ITool[] compilerTool = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.c"); //$NON-NLS-1$
		ITool[] compilerToolCPP = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp"); //$NON-NLS-1$
		// For a C++ project compilerTool is pointed at the C++ compiler, so in that case both
		// lists below are read from and written to the C++ tool.
		if (RzUpgraderOptionUtils.isCpp()) {
			compilerTool = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.rz.tool.compiler.cpp"); //$NON-NLS-1$
		}
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen"); //$NON-NLS-1$
		IOption libType = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary"); //$NON-NLS-1$
		try {
			String libGenType = libType.getSelectedEnum();
			// Substring test: a selected id containing "optimized" gives true and selects the add
			// branch below.
			Boolean isOptlib = libGenType.contains("optimized"); //$NON-NLS-1$
			String extensibleLinkingFrmat = "arm-none-eabi"; //Default Value //$NON-NLS-1$
			IOption incPathsoption = compilerTool[0].
					getOptionBySuperClassId("ilg.gnumcueclipse.managedbuild.cross.option.base.dirs.include.paths"); //$NON-NLS-1$
			IOption incPathsoptionCpp = compilerToolCPP[0].
					getOptionBySuperClassId("ilg.gnumcueclipse.managedbuild.cross.option.base.dirs.include.paths"); //$NON-NLS-1$
			String[] existingIncludePaths = incPathsoption.getIncludePaths();
			String[] existingIncludePathsCPP = incPathsoptionCpp.getIncludePaths();
			List<String> newIncludePaths = new ArrayList<>(Arrays.asList(existingIncludePaths));
			List<String> newIncludePathsCPP = new ArrayList<>(Arrays.asList(existingIncludePathsCPP));
			// One shared collection of matched entries serves both lists, so an entry found in
			// either list is removed from both.
			List<String> dynamicPaths = new ArrayList<>();

			// extensibleLinkingFrmat is a fixed non-empty string, so the branch depends on
			// isOptlib alone.
			if (!isOptlib || extensibleLinkingFrmat.isEmpty()) {
				for (String path : newIncludePaths) {
					if (path.startsWith("\"${TCINSTALL}") && path.endsWith("optlibinc\"")) { //$NON-NLS-1$ //$NON-NLS-2$
						dynamicPaths.add(PluginUtils.getDoubleQuotedString(path));
					}
				}
				for (String path : newIncludePathsCPP) {
					if (path.startsWith("\"${TCINSTALL}") && path.endsWith("optlibinc\"")) { //$NON-NLS-1$ //$NON-NLS-2$
						dynamicPaths.add(PluginUtils.getDoubleQuotedString(path));
					}
				}
				// Removal runs after both loops, because removing during for-each iteration would
				// throw ConcurrentModificationException.
				newIncludePaths.removeAll(dynamicPaths);
				newIncludePathsCPP.removeAll(dynamicPaths);
			} else {
				String elfPathCheck = "${TCINSTALL}/" + extensibleLinkingFrmat + "/"; //$NON-NLS-1$ //$NON-NLS-2$
				newIncludePaths.add(PluginUtils.getDoubleQuotedString(elfPathCheck + "optlibinc")); //$NON-NLS-1$
				newIncludePathsCPP.add(PluginUtils.getDoubleQuotedString(elfPathCheck + "optlibinc")); //$NON-NLS-1$
			}

			// The lists are stored one after the other; a BuildException from the first setOption
			// skips the second.
			String[] finalIncludePaths = PluginUtils.getUniqueStringArrayFromCollection(newIncludePaths);
			currentConfig.setOption(compilerTool[0], incPathsoption, finalIncludePaths);

			String[] finalIncludePathsCPP = PluginUtils.getUniqueStringArrayFromCollection(newIncludePathsCPP);
			currentConfig.setOption(compilerToolCPP[0], incPathsoptionCpp, finalIncludePathsCPP);
		} catch (BuildException e) {
			RzGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
	}
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// Always true, so the option is treated as being at its default value whatever it holds.
		return true;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

}
