/*
 * Controls a linker option that is available from toolchain v2.06 and ties optimization to the
 * entry setting. Visibility depends on the version alone. The option is enabled, and then also
 * written to the command line, only under three conditions. The linker's optimize and entry
 * options must both be enabled by their own applicability calculators, optimize must be on, and
 * entry must hold a non-blank string. isOptionEnabled resolves the configuration and hands it to
 * isOptionValid, which does the lookups.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LinkerOptionAllowOptimizeEntryApplicationCalculator implements IOptionApplicability {

	public LinkerOptionAllowOptimizeEntryApplicationCalculator() {
		// Nothing to do
	}
	
    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
    	return isOptionEnabled(configuration, holder, option);
    }

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// Visible from toolchain v2.06
	    if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.06") == 1)
			return true;
		
		return false;
	}
    
	// The option will be enabled for linker if all conditions below are satisfied
	// -] # Enabling condition:
	// -] The visible conditions must be satisfied.
	// -] -goptimize = ON
	// -] -entry = "fixed value"
	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
	    if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v2.06") == 1) {
	        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
	        // A build object that resolves to no configuration leaves the option disabled.
	        if (currentConfig != null) {
	            return isOptionValid(currentConfig);
	        }
		}
		
		return false;
	}
	
	private boolean isOptionValid(IConfiguration currentConfig) {
        ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrh.base.linker");
        IOption linkerOptimizationOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.optimize");
		IOption linkerEntryOpt = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.ENTry");
		
		IOptionApplicability linkerOptimizationTypeApplicability = linkerOptimizationOpt.getApplicabilityCalculator();
		IOptionApplicability linkerEntryApplicability = linkerEntryOpt.getApplicabilityCalculator();
		// A missing calculator counts as not applicable. Because of short-circuit evaluation,
		// isOptionEnabled on either dependency runs only when both calculators exist.
		if (linkerOptimizationTypeApplicability != null && 
				linkerEntryApplicability != null && 
				linkerOptimizationTypeApplicability.isOptionEnabled(currentConfig, linker, linkerOptimizationOpt) &&
				linkerEntryApplicability.isOptionEnabled(currentConfig, linker, linkerEntryOpt)) {
			
			try {
				boolean isOptimize = linkerOptimizationOpt.getBooleanValue();
				// isBlank treats a whitespace-only string as empty, so an entry of "   " keeps the
				// option disabled.
				boolean isEntryEmpty = linkerEntryOpt.getStringValue().isBlank();
				// Example: optimize true with entry "start" gives true; optimize true with an
				// empty entry, or optimize false, gives false.
				return (isOptimize && !isEntryEmpty);
			} catch (BuildException e) {
				// A failure while reading either value is logged and falls through to false.
				CCRHMBPluginUtils.logException("Error when getting value of -optimize and -entry options", e);
			}
		}
		
		return false;
	}
}
