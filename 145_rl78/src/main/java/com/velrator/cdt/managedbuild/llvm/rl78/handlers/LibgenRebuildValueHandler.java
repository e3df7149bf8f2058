/*
 * Option value handler that, when an option change is applied, marks the configuration's first
 * library generator tool for rebuild. It reports every value as default and every enum value as
 * appropriate, so it adds no checks of its own.
 */
package com.velrator.cdt.managedbuild.llvm.rl78.handlers;

import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * This class is responsible for marking the library generator tool for
 * rebuild when the handled option is applied.
 */
public class LibgenRebuildValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, int event) {
    	IConfiguration currentConfig = getConfiguration(configuration);
    	ITool[] libgen = currentConfig.getToolsBySuperClassId(
    			"com.velrator.cdt.managedbuild.llvm.core.tool.libgen");
    	// Only the apply event sets the rebuild flag, and only the first tool found by the lookup
    	// is checked and marked.
    	if(event == IManagedOptionValueHandler.EVENT_APPLY && libgen[0] != null) {
    		libgen[0].setRebuildState(true);
    	}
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
