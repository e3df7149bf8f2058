package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * The class to define DisablePreprocessorApplicabilityCalculator to be used as ApplicabilityCalculator.
 *
 */
@SuppressWarnings("restriction")
public class DisablePreprocessorApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {
	/**
	 * This method is invoked from the GUI to determine whether this option should be enabled, based on the
	 * settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IConfiguration currentConfig = null;
		currentConfig = getConfiguration(configuration);
		IOption assembly ;
		// If any compiler has the assembly option (compiler.source.assembly) set,
		// clear and disable this option
		ITool[] compilers = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.compiler");
		for (ITool compiler : compilers) {
			assembly = compiler.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.compiler.source.assembly");
			try {
				// A null option from the lookup would throw NullPointerException here, which the
				// catch does not handle.
				if (!assembly.getBooleanValue()) {
					continue;
				}
				// The option is cleared before it is disabled so that a stale true value does not
				// reach the build.
				ManagedBuildManager.setOption(currentConfig, holder, option, false);
				// The first compiler with the assembly option set decides; the remaining compilers
				// are not examined.
				return false;
			} catch (BuildException e) {
				// A failed read on one compiler is logged and the loop continues with the next.
				RGccMBPluginUtils.logException("Unable to find option", e);
			}
		}
		return true;
	}
	
	/**
	 * This method is invoked when the buildObject generates the command line.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// This option never contributes to the command line, whatever its value.
		return false;
	}
	
	/**
	 * This method is invoked from the GUI to determine whether this option should be visible, based on the settings of other options.
	 * @param configuration
	 * @param holder
	 * @param option
	 */
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

}
