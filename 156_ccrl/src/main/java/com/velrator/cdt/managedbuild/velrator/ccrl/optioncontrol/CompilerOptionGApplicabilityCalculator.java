package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.cdt.managedbuild.velrator.core.makefile.VelratorBuildState;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 * <pre>
 * {@link CompilerOptionGApplicabilityCalculator}
 * If Map file optimization is on, the -g option is ignored in first 'Build Target' command
 * but used it in 'Link Target' command.
 * In other cases, this command is always used.
 * </pre>
 *
 */
public class CompilerOptionGApplicabilityCalculator implements IOptionApplicability {

	private final static String COMPILER_OPT_G = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.g";

	/**
	 * @see IOptionApplicability#isOptionEnabled(IBuildObject, IHoldsOptions, IOption)
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	/**
	 * Only options whose base id starts with the -g id are filtered; every other option is always
	 * used.
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder,IOption option) {
		if (option.getBaseId().startsWith(COMPILER_OPT_G)) {
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			// With map file optimization on, -g is left out of the first build pass only; later
			// passes, such as linking, keep it.
			if (CCRLUtilities.isMapOptimizationSelected(config)) {
				boolean isFirstBuild = VelratorBuildState.isFirstBuild();
				if (isFirstBuild) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

}
