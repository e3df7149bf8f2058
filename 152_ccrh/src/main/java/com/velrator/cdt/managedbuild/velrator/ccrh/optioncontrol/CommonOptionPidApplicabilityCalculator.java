/*
 * Implements the parent's enable-condition hook for an option that needs two enumerated selections
 * at once. The common tool's handleR4Register option must be set to its fix value, and the
 * compiler's map option to its no value. Both are read through one helper, which resolves the
 * current configuration, finds the tool by superclass id and compares the selected enum id.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Calculator is responsible for calculation enabled state for -pid option.
 */
public class CommonOptionPidApplicabilityCalculator extends AbstractCommonOptionVisibleFromV107ApplicabilityCalculator {

	@Override
	protected boolean isEnableConditionSatisfied(IBuildObject configuration) {
		// Both helper calls run before the results are combined, so neither lookup is skipped even
		// when the other condition already fails.
		boolean isr4OptionConditionSatisfie=  isExpectedValueSelected(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.base.common",
				"com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleR4Register", "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleR4Register.fix");
		
		boolean isMapOptConditionSatisfied = isExpectedValueSelected(configuration, "com.velrator.cdt.managedbuild.velrator.ccrh.base.compiler",
				"com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map", "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map.no");
		
		if (isr4OptionConditionSatisfie && isMapOptConditionSatisfied) {
			return true;
		}
		return false;
	}

	
	/**
	 * Returns false unless the tool and the option both exist and the selected enum id equals
	 * expectedValue, ignoring case. A BuildException is logged and leaves the result false. For
	 * example, a map option set to its no id returns true when that id is the expected value.
	 */
	private boolean isExpectedValueSelected(IBuildObject configuration, String toolId, 
				String optionId, String expectedValue) {
		boolean result = false;
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		ITool tool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, toolId);
		if (tool != null) {
			IOption option = tool.getOptionBySuperClassId(optionId);
			if (option != null) {
				try {
					result = expectedValue.equalsIgnoreCase(option.getSelectedEnum());
				} catch (BuildException e) {
					CCRHMBPluginUtils.logException("Error getting value of " + option + " option", e);
				}
			}
		}
		return result;
	}
	

}
