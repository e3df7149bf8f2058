/*
 * Reacts when a C language option is applied. It sets the linker's c99 library option to true when
 * the c99 enum is selected and to false otherwise. Then, if a librarian tool exists, is in use,
 * and has its language option set to apply the compiler's setting, it marks the librarian for
 * rebuild. Per-file resource configurations leave the linker option untouched but still reach the
 * librarian check. The result is true only when that rebuild flag was set.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CompilerOptionLangCValueHandler implements
		IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument, int event) {
		// Only EVENT_APPLY is handled; every other event returns false and changes nothing.
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}
		IConfiguration currentConfig = VelratorToolUtilities
				.getCurrentConfig(configuration);
		ITool linker = VelratorToolUtilities
				.getToolBySuperClassId(
						currentConfig,
						"com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");//$NON-NLS-1$
		IOption useC99Lib = linker
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.c99Library");//$NON-NLS-1$
		try {
			// The linker option is set for the whole configuration, so a single-file override
			// skips it.
			boolean isIndividualFile = (configuration instanceof IResourceConfiguration);
			if (!isIndividualFile) {
				// The comparison ignores case, and any other selection clears the flag instead of
				// leaving its earlier value.
				if (option
						.getSelectedEnum()
						.equalsIgnoreCase(
								"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.c99"))//$NON-NLS-1$
				{
					currentConfig.setOption(linker, useC99Lib, true);
				} else {
					currentConfig.setOption(linker, useC99Lib, false);
				}
			}
		} catch (BuildException e) {
			// A failure while setting the linker option is logged, and processing still goes on to
			// the librarian step.
			CCRLMBPluginUtils.logException("", e);//$NON-NLS-1$
		}

		ITool libGen = VelratorToolUtilities.getToolBySuperClassId(
				currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian");//$NON-NLS-1$
		if (libGen != null) {
			if (CCRLApplicationCalculatorUtilities.isLibGenUsed(configuration)) {
				IOption langOption = libGen
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang");//$NON-NLS-1$
				try {
					String langValue = langOption.getSelectedEnum();
					// Any language value other than applyCompiler means the librarian does not
					// follow this option, so nothing is marked.
					if (!langValue
							.equals("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang.applyCompiler")) {//$NON-NLS-1$
						return false;
					}
					// The rebuild state makes the librarian's output get regenerated after the
					// compiler language changes.
					libGen.setRebuildState(true);
					return true;

				} catch (BuildException e) {
					CCRLMBPluginUtils.logException(
							"Error getting value of option", e);//$NON-NLS-1$
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument) {
		// Returning false for every input means this handler never reports any value as the
		// default.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {
		// Every enum value is accepted, so none is filtered out of the choices.
		return true;
	}

}
