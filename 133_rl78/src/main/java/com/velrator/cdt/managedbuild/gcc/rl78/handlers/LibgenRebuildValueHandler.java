package com.velrator.cdt.managedbuild.gcc.rl78.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * This class is a handler that marks the libgen tool for rebuild when the option is applied
 *
 */
public class LibgenRebuildValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

    /**
    *
    * @param configuration
    * @param holder
    * @param option
    * @param extraArgument
    * @param event
    * @return this method always returns true.
    */

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            int event) {
        IConfiguration currentConfig = getConfiguration(configuration);
        // Assumes at least one libgen tool; an empty array would throw at index 0.
        final ITool[] libgen = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen"); //$NON-NLS-1$

        // Marking libgen for rebuild makes a changed option take effect on the next build.
        if (event == IManagedOptionValueHandler.EVENT_APPLY && libgen[0] != null) {
            libgen[0].setRebuildState(true);
        }
        // True is returned for every event, including events other than apply.
        return true;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument) {
        return true;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue) {
        return true;
    }
}
