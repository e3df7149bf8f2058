package com.velrator.cdt.managedbuild.gcc.core.handlers;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * LibgenRebuildValueHandler class used to Rebuild the tool
 *
 */
@SuppressWarnings("restriction")
public class LibgenRebuildValueHandler extends AbstractHandler implements IManagedOptionValueHandler {
	/**
	 * This function returns a value indicating whether the value has been successfully handled or not.
	 * This method is invoked when the user interacts with any buildObject.
	 * It takes input buildObject, buildObject's options, option under which buildobject choose its option, extraArgument and event are arguments.
	 * @param configuration
	 * @param holder
	 * @param option
	 * @param extraArgument
	 * @param event
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		IConfiguration currentConfig = getConfiguration(configuration);
		//set libgen rebuild state as true
		ITool[] libgen = currentConfig.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.libgen");
		// Only event 4 marks a rebuild, and only the first libgen tool found is flagged.
		if ((event == 4) && (libgen.length > 0) && (libgen[0] != null)) {
			libgen[0].setRebuildState(true);
		}
		return true;
	}
	
	/**
	 * This function returns a value indicating whether the specified value in the current configuration is default or not.
	 * It takes input buildObject, buildObject's options, option under which buildobject choose its option and extraArgument
	 * @param configuration
	 * @param holder
	 * @param option
	 * @param extraArgument
	 */
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		// Every value counts as default.
		return true;
	}
	
	/**
	 * Checks if given value is appropriate or not. If the value is not
	 * appropriate then it could be hidden from the option's value
	 * list. Return true if it is an appropriate value for option and return false otherwise.
	 * It takes input buildObject, buildObject's options, option under which buildobject choose its option, extraArgument and enumeratedValue
	 * @param configuration
	 * @param holder
	 * @param option
	 * @param extraArgument
	 * @param enumValue
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		// No enum value is ever hidden.
		return true;
	}
}
