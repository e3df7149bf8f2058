/*
 * When the library-selection option is applied, rewrites the include directories of every compiler
 * tool in the toolchain. If the first library generator selects an optimized library and the
 * toolchain name yields a non-empty format name, an optlibinc directory under the
 * toolchain-install macro is appended. Otherwise, entries that begin with that macro are removed.
 * Each compiler's list is converted through PluginUtils and written back with
 * ManagedBuildManager.setOption, and any BuildException is logged.
 */
package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;
import com.velrator.cdt.managedbuild.gcc.rx.internal.RxGccMBPluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class SelectLibraryValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		IConfiguration currentConfig = getConfiguration(configuration);
		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			setIncludePathsForCompiler(currentConfig);
		}
		// Returns true whatever the event, reporting the value as handled.
		return true;
	}

	private void setIncludePathsForCompiler(IConfiguration config) {
		IToolChain toolchain = config.getToolChain();
		ITool[] compilerTool = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.compiler");
		ITool[] libgen = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		
		// A null tool array ends the update with no change. The library type is always read from
		// the first library generator.
		if(compilerTool == null || libgen == null) {
			return;
		}
		IOption libType = libgen[0].getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.librarygenerator.common.selectLibrary");
		
		try {
			String libGenType = libType.getSelectedEnum();
			// A substring match on the selected enum id decides between the optimized and the
			// other library choice.
			Boolean isOptlib = libGenType.contains("optimized");

			// The format name is derived from the toolchain name. If it is empty, no optimized
			// include path is added, and control takes the removal branch instead.
			String extensibleLinkingFrmat = PluginUtils.getExtensibleLinkingFormat(toolchain.getName());
			
			for(ITool compiler:compilerTool) {
				
				IOption incPathsoption = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.compiler.common.includeFileDir");
				String[] existingIncludePaths = incPathsoption.getIncludePaths();
				
				List<String> newIncludePaths = new ArrayList<>();
				// Each existing path is passed through getDoubleQuotedString so that the prefix
				// test below looks for the quoted macro form.
				for(String path: existingIncludePaths) { newIncludePaths.add(PluginUtils.getDoubleQuotedString(path));}
				
				List<String> dynamicPaths = new ArrayList<>();
				for(String path:newIncludePaths) {
					System.out.println(path);
					// Only entries starting with the quoted install macro are collected here. They
					// are used only by the removal branch.
					if(path.startsWith("\"${TCINSTALL}")) {
						dynamicPaths.add(PluginUtils.getDoubleQuotedString(path));
					}
				}
				if(isOptlib && !extensibleLinkingFrmat.isEmpty()) {
						// For a format name F, the appended entry is built from
						// ${TCINSTALL}/F/optlibinc.
						String elfPathCheck = "${TCINSTALL}/"+extensibleLinkingFrmat+"/";
						newIncludePaths.add(PluginUtils.getDoubleQuotedString(elfPathCheck+"optlibinc")); 
				}else {
					// removeAll drops every occurrence of each string collected in dynamicPaths.
					newIncludePaths.removeAll(dynamicPaths);
				}
             
				// The result replaces the compiler's include-path value for this configuration, so
				// any path removed above disappears from the option.
				String[] finalIncludePaths = PluginUtils.getUniqueStringArrayFromCollection(newIncludePaths);		
				ManagedBuildManager.setOption(config ,compiler, incPathsoption, finalIncludePaths);
				
			}
		}catch (BuildException e) {
			RxGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
		
	}
	
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		// Reports every value as the default.
		return true;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, String enumValue) {
		return true;
	}

}
