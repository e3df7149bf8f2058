/*
 * Decides whether linker section and memory-type options appear on the command line and are
 * editable. All three checks rest on one helper test of the current configuration, which is
 * whether the subcommand output file type and section check are available. Options whose base id
 * starts with the stack prefix get an extra rule when the compiler is in map-build mode. In that
 * case they are left out of the first build.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LinkerSectionMemoryTypeApplicationCalculator implements
		IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// The prefix test catches every option id that begins with the stack id, not just one
		// exact id.
		if (option.getBaseId().startsWith(
				"com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.stack")) { //$NON-NLS-1$
			ITool compiler = VelratorToolUtilities
					.getToolBySuperClassId(
							configuration,
							"com.velrator.cdt.managedbuild.velrator.ccrx.base.compiler"); //$NON-NLS-1$
			// In map-build mode a stack option goes on the command line only when the option is
			// valid and the build is not the first one. For example, with a valid option the first
			// build returns false and a later build returns true.
			if (CCRXApplicationCalculatorUtilities.isMapBuild(compiler)) {
				if (isOptionValid(configuration)
						&& !VelratorBuildState.isFirstBuild()) {
					return true;
				}
				return false;
			}
		}

		// Non-stack options, and stack options when the compiler is not in map-build mode, depend
		// on validity alone.
		return isOptionValid(configuration);
	}

	public boolean isOptionVisible(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		// The option stays visible even when it is disabled and left off the command line.
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration,
			IHoldsOptions holder, IOption option) {
		return isOptionValid(configuration);
	}

	/*
	 * Only enable when the subcommand output file type and section check are available
	 */
	private boolean isOptionValid(IBuildObject configuration) {
		IConfiguration currentConfig = VelratorToolUtilities
				.getCurrentConfig(configuration);
		return CCRXApplicationCalculatorUtilities
				.isSubCommandOutputFileTypeAndChecSectionAvailable(currentConfig);
	}
}
