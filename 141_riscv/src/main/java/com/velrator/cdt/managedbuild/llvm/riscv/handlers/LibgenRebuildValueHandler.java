/*
 * Marks the library generator tool of the current configuration for rebuild when the option's
 * dialog closes, so changed settings take effect at the next build.
 */
package com.velrator.cdt.managedbuild.llvm.riscv.handlers;

import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LibgenRebuildValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, int event) {
        IConfiguration currentConfig = getConfiguration(configuration);

        ITool[] libgen = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.libgen");

        // Only the close event triggers the rebuild flag; other events are ignored, but the tool
        // lookup above still runs.
        if (event == IManagedOptionValueHandler.EVENT_CLOSE) {
            // Only the first matching tool is flagged.
            if (libgen[0] != null) {
                libgen[0].setRebuildState(true);
            }
        }
        // Reports the event as handled in every case.
        return true;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
        // Every value is reported as default, and every enum value below is accepted.
        return true;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
            String extraArgument, String enumValue) {
        return true;
    }
}
