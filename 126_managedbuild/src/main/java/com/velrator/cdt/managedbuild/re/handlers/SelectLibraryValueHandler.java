/*
 * Keeps the C compiler's include path list in step with the library generator's selected library.
 * When the selected enum id contains "optimized", an optlibinc directory under
 * ${TCINSTALL}/arm-none-eabi is appended; otherwise entries of that form are stripped. handleValue
 * triggers this only on EVENT_APPLY. It reads the first C compiler tool's include paths, edits a
 * copy and writes the resulting array back through the configuration.
 */
package com.velrator.cdt.managedbuild.re.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.re.internal.AsspMBPluginUtils;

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

	/**
	 * On apply, adds the optimized library include path to the C compiler when
	 * an optimized library is selected, and removes it otherwise.
	 *
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		// The configuration is resolved for every event, though only apply uses it.
		IConfiguration currentConfig = getConfiguration(configuration);
		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			setIncludePathsForCompiler(currentConfig);
		}
		// Returns true for every event.
		return true;
	}

	private void setIncludePathsForCompiler(IConfiguration currentConfig) {
		IToolChain toolchain = currentConfig.getToolChain();
		ITool[] compilerTool = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.assp.tool.compiler.c");
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		IOption libType = libgen[0].getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary");
		try {
			String libGenType = libType.getSelectedEnum();
			// Substring test on the enum id, so any id containing "optimized" counts.
			Boolean isOptlib = libGenType.contains("optimized");
			String extensibleLinkingFrmat = "arm-none-eabi";
			IOption incPathsoption = compilerTool[0].getOptionBySuperClassId(
					"ilg.gnumcueclipse.managedbuild.cross.option.base.dirs.include.paths");
			String[] existingIncludePaths = incPathsoption.getIncludePaths();
			// A mutable copy is needed, since the list from Arrays.asList is fixed-size and cannot
			// take add or removeAll.
			List<String> newIncludePaths = new ArrayList<>(Arrays.asList(existingIncludePaths));
			List<String> dynamicPaths = new ArrayList<>();

			if (isOptlib && !extensibleLinkingFrmat.isEmpty()) {
				// With the fixed value this yields ${TCINSTALL}/arm-none-eabi/optlibinc, which is
				// passed through getDoubleQuotedString before being added.
				String elfPathCheck = "${TCINSTALL}/" + extensibleLinkingFrmat + "/";
				newIncludePaths.add(PluginUtils.getDoubleQuotedString(elfPathCheck + "optlibinc"));
			} else {
				for (String path : newIncludePaths) {
					// Matches on the quoted form: an entry must begin with a quote followed by
					// ${TCINSTALL} and end with optlibinc followed by a closing quote.
					if (path.startsWith("\"${TCINSTALL}") && path.endsWith("optlibinc\"")) {
						dynamicPaths.add(PluginUtils.getDoubleQuotedString(path));
					}
				}
				// Matches are collected first and removed afterwards, because removing from
				// newIncludePaths while iterating over it would throw
				// ConcurrentModificationException.
				newIncludePaths.removeAll(dynamicPaths);
			}
			String[] finalIncludePaths = PluginUtils.getUniqueStringArrayFromCollection(newIncludePaths);
			currentConfig.setOption(compilerTool[0], incPathsoption, finalIncludePaths);
		} catch (BuildException e) {
			AsspMBPluginUtils.logException("Unable to find option", e);
		}
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// Reports the option as holding its default value in every case.
		return true;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

}
