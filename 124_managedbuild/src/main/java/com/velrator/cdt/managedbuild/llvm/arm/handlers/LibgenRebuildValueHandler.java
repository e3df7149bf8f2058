/*
 * Marks the library generator tool for rebuild whenever an option change is applied. Tools are
 * looked up by the libgen superclass id in the configuration, and only the first one found is
 * flagged; other events do nothing.
 */
package com.velrator.cdt.managedbuild.llvm.arm.handlers;

import com.velrator.cdt.managedbuild.llvm.core.handlers.AbstractHandler;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LibgenRebuildValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		IConfiguration currentConfig = getConfiguration(configuration);
		ITool[] libgen = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.llvm.core.tool.libgen");
		switch (event) {
		case IManagedOptionValueHandler.EVENT_APPLY:
			// The checks cover a configuration without a library generator tool, where applying
			// changes nothing.
			if (libgen.length > 0 && libgen[0] != null) {
				libgen[0].setRebuildState(true);
			}
			break;
		default:
			break;
		}
		// Returns true for every event, whether or not a tool was flagged.
		return true;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// Every value counts as the option's default.
		return true;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		// Every enum value is accepted.
		return true;
	}
}
