/*
 * Applies the consequences of a new linker output file type when its option closes. If the
 * librarian generate mode builds a library, the librarian's user-specified library file is set to
 * match the type. The configuration's artifact extension is always updated, and for library
 * projects the compiler's external-variable optimization is forced to none. The steps run in this
 * order inside one try block, so an exception in any step is logged and the later steps are
 * skipped. The handler always returns false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Handle Linker>Output file>Output file type
 */
public class LinkerOptionOutputFileTypeValueHandler implements IManagedOptionValueHandler {
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, int event) {
		IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
		// Only the close event triggers any change; all other events fall straight through to
		// return false.
		if(event == IManagedOptionValueHandler.EVENT_CLOSE) {
			try {
				if(isStandardLibraryGenerate(config)) {
					// Set the Librarian Output file
					ITool libTool = VelratorToolUtilities.getToolBySuperClassId(config,"com.velrator.cdt.managedbuild.velrator.ccrx.base.librarian");
					IOption libraryFile = VelratorToolUtilities.getOptionById(config,"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userSpecifiedLibrary");
					String value ="";
					// Absolute output gives "${ArtifactName}.lib", while relocatable or any other
					// type gives "${ArtifactName}.libelf".
					if("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute".equals(option.getSelectedEnum())) {
						value = "${ArtifactName}.lib";
					} else {
						value ="${ArtifactName}.libelf";
					}
					config.setOption(libTool, libraryFile, value);
				}

				// Runs regardless of the librarian generate mode.
				setArtifactExtension(config,option);
				
				//When the project is a Library project, the Compiler.Optimization for External Variables is None.
				ITool compiler = VelratorToolUtilities.getToolBySuperClassId(config,"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler");
				IOption mapOption = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables");
				// For library projects, the option is reset to its none value, so the inter-module
				// setting cannot stay selected.
				if(CCRXApplicationCalculatorUtilities.isLibProject(config)) {
					config.setOption(compiler, mapOption, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.none");
				}
			} catch (Exception e) {
				CCRXMBPluginUtils.logException("",e);	
			}
		}
		// False is returned for every event, including a handled close.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument, String newValue) {

		// Always consider the value appropriate
		return true;
	}

	/**
	 * If the CC-RX Librarian GenerateMode is not in the "Never Generate"
	 * @param config IConfiguration
	 * @return boolean
	 */
	private boolean isStandardLibraryGenerate(IConfiguration config) {
		try {
			// Get generate option
			IOption genMode = VelratorToolUtilities.getOptionById(config,"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode");
			// Only the two modes that build the library return true. Any other mode, or a failure
			// reading the option (caught below), counts as not generating.
			if(    ! "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildLibraryEveryTime".equals(genMode.getSelectedEnum())
					&& !"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildOnlyWhenOptionsChanged".equals(genMode.getSelectedEnum())) {
				return false;
			}
			return true;
		} catch (Exception e) {
			CCRXMBPluginUtils.logException("",e);	
		}	
		return false;
	}
	/**
	 * Sets "abs" for absolute and "rel" for relocatable, and "lib" for any other selection. A
	 * BuildException propagates to handleValue's catch.
	 */
	private void setArtifactExtension(IConfiguration config, IOption option) throws BuildException {
		if("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute".equals(option.getSelectedEnum())) {
			config.setArtifactExtension("abs");
		}else if ("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.relocatable".equals(option.getSelectedEnum())) {
			config.setArtifactExtension("rel");
		}else{
			config.setArtifactExtension("lib");
		}
	}
}
