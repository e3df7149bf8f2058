package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.utils.PluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.core.runtime.ILog;

/**
 * DebugFormatValueHandler class is used to handle value of Debug format option. It checks
 * to see if the current value is applicable or not.
 *
 */

@SuppressWarnings("restriction")
public class DebugFormatValueHandler extends AbstractHandler implements IManagedOptionValueHandler {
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
		// Accepts every value change without side effects.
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
		// Never reports a value as default, so the value is always treated as user-set.
		return false;
	}
	
	/**
	 * Checks if given value is appropriate or not. If the value is not
	 * appropriate then it could be hidden from the option's value
	 * list. Return result according to whether selected Toolchain version is greater than 8.3.0 or less than or equal to 8.3.0.
	 * The DWARF 5 debug format is offered only if the selected Toolchain version is greater than 8.3.0.
	 * It takes input buildObject, buildObject's options, option under which buildobject choose its option, extraArgument and enumeratedValue
	 * @param configuration
	 * @param holder
	 * @param option
	 * @param extraArgument
	 * @param enumValue
	 * @return boolean
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue){
		boolean returnValue;
		IConfiguration currentConfig = null;
		// A resource, folder, tool or tool chain is resolved up to its owning configuration before
		// the version check.
		currentConfig = getConfiguration(configuration);
		// With a toolchain newer than 8.3.0, every debug format is offered, including DWARF 5.
		if (PluginUtils.isToolchainGreaterThan(currentConfig, "8.3.0")) {
			returnValue = true;
		} else {
			try {
				String enumerated = option.getEnumeratedId(enumValue);
				// On 8.3.0 or older, only the DWARF 5 entry is hidden; it is matched by enumerated
				// id, not by display name.
				if ("com.velrator.cdt.managedbuild.gcc.core.option.debug.debugFormat.debugwithdwarf5".equals(enumerated)) {
					returnValue = false;
				} else {
					returnValue = true;
				}
			} catch (BuildException e) {
				// If the id lookup fails, the value stays listed so the user is never left without
				// a choice.
				ILog.of(DebugFormatValueHandler.class).error("Error getting option data for \"Debug Format\"", e);
				returnValue = true;
			}
		}
		return returnValue;
		
	}
}
