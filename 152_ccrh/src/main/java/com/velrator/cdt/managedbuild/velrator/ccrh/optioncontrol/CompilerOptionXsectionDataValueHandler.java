/*
 * Filters the choices for the -Xsection=data enumerated option against three other options, each
 * governing one pair of section choices. ebss needs the map option set to "no". sbss needs R4
 * register handling set to "fix". zbss needs pid off. Other choices are always offered, and errors
 * also leave the choice offered. The handleValue and isDefaultValue hooks only return false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class CompilerOptionXsectionDataValueHandler implements IManagedOptionValueHandler {

	/**
	 * Returning false leaves value handling to the default mechanism.
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		return false;
	}

	/**
	 * Never reports the current value as the default.
	 */
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	/**
	 * Called for each candidate value. It maps the value to its id and checks which section pair
	 * it belongs to.
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {

		try {
			String enumId = option.getEnumeratedId(enumValue);

			if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.ebss".equals(enumId)
					|| "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.ebss23".equals(enumId)) {
				
				// The map option must select its "no" id, compared case-insensitively; any other
				// map selection hides both ebss and ebss23.
				IOption mapOption = VelratorToolUtilities.getOptionById(configuration, 
						"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map");
				
				return "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map.no"
						.equalsIgnoreCase(mapOption.getSelectedEnum());
				
			} else if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.sbss"
					.equals(enumId)
					|| "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.sbss23"
							.equals(enumId)) {
				
				// sbss and sbss23 are offered only while the R4 register handling option selects
				// "fix".
				IOption r4Option = VelratorToolUtilities.getOptionById(configuration, 
						"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleR4Register");
				
				return "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleR4Register.fix"
						.equalsIgnoreCase(r4Option.getSelectedEnum());
				
			} else if ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.zbss"
					.equals(enumId)
					|| "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.zbss23"
							.equals(enumId)) {
				
				// zbss and zbss23 are offered only while the pid boolean option is unchecked.
				IOption pidOption = VelratorToolUtilities.getOptionById(configuration, 
						"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.pid");
				
				return !pidOption.getBooleanValue();
				
			} else {
				return true;
			}

		} catch (Exception e) {
			CCRHMBPluginUtils.logException("Error when handle option value for option -Xsection=data", e);
		}

		return true;
	}
}
