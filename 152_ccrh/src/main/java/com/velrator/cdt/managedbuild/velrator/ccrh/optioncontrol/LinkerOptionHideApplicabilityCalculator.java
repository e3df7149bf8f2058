package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Calculator of the applicability for linker options depending on the "-goptimize" options.<br>
 * The options are always visible. They are enabled when the project is a non-library project,
 * or when the "-goptimize" options of both compiler and assembler are not "yes".
 *
 */
public class LinkerOptionHideApplicabilityCalculator implements IOptionApplicability {

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	/**
	 * Non-library projects always get true; library projects get true only when both the compiler
	 * and the assembler -goptimize selections differ from their "yes" enum.
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// non-library project: enabled.
		// library project: enabled only if neither -goptimize option is 'yes'.
		if (CCRHUtilities.isLibraryProject(configuration)) {
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			if (isGoptimizeOtherThanYes(config, "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumGoptimize",
					"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumGoptimize.yes")
				&& isGoptimizeOtherThanYes(config, "com.velrator.cdt.managedbuild.velrator.ccrh.base.assembler",
					"com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.enumGoptimize",
					"com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.enumGoptimize.yes")) {
				return true;
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,
			IOption option) {
		// Kept equal to enablement so a disabled option never reaches the command line.
		return isOptionEnabled(configuration, holder, option);
	}

	/**
	 * Returns false when the selected enum cannot be read, so a read failure counts as "yes" and
	 * disables the option.
	 */
	private boolean isGoptimizeOtherThanYes(IConfiguration config, String toolId, String goptimizeId, String yesEnumId) {
		boolean result = false;
		ITool tool = VelratorToolUtilities.getToolBySuperClassId(config, toolId);
		// A missing tool or option is not handled here and surfaces as an exception to the caller.
		IOption goptimizeOpt = tool.getOptionBySuperClassId(goptimizeId);

		try {
			String selectEnum = goptimizeOpt.getSelectedEnum();
			result = !yesEnumId.equalsIgnoreCase(selectEnum);
		} catch (BuildException e) {
			CCRHMBPluginUtils.logException("Error getting value of " + goptimizeOpt + " option", e);
		}
		return result;
	}

}
