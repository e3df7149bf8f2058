/*
 * On apply, marks the compiler tool for rebuild when the compiler's control flow integrity option
 * has its depend-on-linker entry selected, tying changes to this linker option to a compiler
 * rebuild. It returns true only in that case. A configuration with no toolchain, no compiler tool,
 * no such option or another selected entry returns false, and a BuildException is logged and also
 * gives false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LinkerOptionCFIValueHandler implements IManagedOptionValueHandler {
	@Override
	public boolean handleValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument, int event) {
		try {
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

			// A null current configuration or any event other than apply falls through to false.
			if (event == IManagedOptionValueHandler.EVENT_APPLY && currentConfig != null)
			{
				// A configuration without a toolchain is left alone.
				if(VelratorToolChainVersion.isNoToolchainInConfig(currentConfig))
					return false;

				ITool compiler;
				IOption compilerCfiOption;

				compiler = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
						"com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler");

				if(compiler == null)
					return false;

				compilerCfiOption = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.newControlFlowIntegrity");

				// A missing option and any other selected entry are treated alike, and nothing is
				// rebuilt.
				if (compilerCfiOption == null || !"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.newControlFlowIntegrity.dependOnLinker".equals(compilerCfiOption.getSelectedEnum()))
					return false;

				// Only the compiler tool is flagged, and returning true reports that the handler
				// acted.
				compiler.setRebuildState(true);
				return true;
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("Error getting value of -control_flow_integrity option", e);
		}
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {
		return true;
	}


}
