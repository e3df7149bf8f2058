/*
 * Decides whether the RX avoid-cross-boundary-prefetch compiler option is shown, enabled and
 * passed on the command line. Visibility depends only on the toolchain version. Enablement and
 * command-line use both go through isOptionAvailable, which also requires the library option to
 * select its instructions entry. So on a new enough toolchain the option is always shown, but it
 * stays disabled and off the command line until that library choice is made.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

/**
 ********************************************************************************************
 * This class provide API to handle avoidcrossboundaryprefetch option of CPU series RX
 * <p>
 * ********************************************************************************************
 */
public class CompilerOptionAvoidCrossBoundaryPrefetchApplicationCalculator implements IOptionApplicability
{
    /**
     * Minimum toolchain version, compared through VelratorToolUtilities, where only a result of
     * exactly 1 is accepted.
     */
    private static final String V207 = "v2.07.00"; //$NON-NLS-1$
    /**
     * Constructor
     */
    public CompilerOptionAvoidCrossBoundaryPrefetchApplicationCalculator()
    {
        // Constructor
    }

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {        
        return isOptionAvailable(configuration);
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, V207) == 1){
    		return true;
    	} else {
    		return false;
    	}
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option)
    {
        return isOptionAvailable(configuration);
    }

    /**
     * Check option availability
     * The option is available only when the library option is "instructions"
     * and the toolchain version is v2.07.00 or later
     *
     * @param configuration build object to check
     * @return true if the option is available
     */
    private boolean isOptionAvailable(IBuildObject configuration)
    {
    	
        // The library option is looked up by id across the whole configuration, not taken from the
        // holder passed to the public methods.
        IOption libraryOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.library");

        try
        {
            if (libraryOpt == null)
            { return false;}

            String libraryOptVal = libraryOpt.getSelectedEnum();
            // Both conditions must hold. The enum id is compared ignoring case, and repeating the
            // version check from isOptionVisible means a hidden option is never enabled.
            if ((libraryOptVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.library.instructions")) && (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, V207) == 1))
            {
                return true;
            } else return false;
            
        }
        catch (BuildException e)
        {
            // A failure reading the enum is logged and treated as unavailable, which also drops
            // the option from the command line.
            CCRXMBPluginUtils.logException("", e);
            return false;
        }

    }
}
