/*
 * When an option using this handler is applied, the first library-generator tool of the
 * configuration is marked for rebuild. The default-value and enum-value checks accept any input.
 */
package com.velrator.cdt.managedbuild.gcc.rx.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LibgenRebuildValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		IConfiguration currentConfig = getConfiguration(configuration);
		ITool[] libgen = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen"); //$NON-NLS-1$
		// Only the apply event sets the rebuild flag. Other handler events leave the tool's state
		// as it is.
		if (event == IManagedOptionValueHandler.EVENT_APPLY && libgen[0] != null) {
			libgen[0].setRebuildState(true);
		}
		// Returns true on every event, which tells the managed build framework that the value was
		// handled here.
		return true;
	}

	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return true;
	}

	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

}
