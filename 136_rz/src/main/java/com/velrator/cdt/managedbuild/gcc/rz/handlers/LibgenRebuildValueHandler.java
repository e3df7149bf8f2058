/*
 * Marks the configuration's libgen tool for rebuild when an option using this handler is applied.
 * It reports every value as default and accepts every enum value.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Class to update value of rebuild state option for libgen
 * 
 */
public class LibgenRebuildValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
        IConfiguration currentConfig = getConfiguration(configuration);
        // Looks the tool up by superclass id and uses only the first match.
        ITool[] libgen = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");

        // Only EVENT_APPLY sets the rebuild state. Load, open, close and other events skip
        // straight to returning true.
        if (event == IManagedOptionValueHandler.EVENT_APPLY && libgen[0] != null) {
            libgen[0].setRebuildState(true);
        }

        return true;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        return true;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
            String enumValue) {
        return true;
    }

}
