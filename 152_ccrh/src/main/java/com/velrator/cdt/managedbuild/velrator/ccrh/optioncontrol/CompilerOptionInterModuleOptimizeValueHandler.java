/*
 * Filters which global optimization enum values are offered. The value handler resolves the
 * configuration, maps the display value to its enum id, and checks the resource-configuration and
 * C++-nature conditions. handleValue and isDefaultValue do nothing and return false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrh.internal.CCRHMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;

/**
 * Value handler for compiler option : Perform global optimization.
 * For file level options or projects with C++ nature, only the None and Level1 values are appropriate.
 */
public class CompilerOptionInterModuleOptimizeValueHandler implements IManagedOptionValueHandler{
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue)
	{
		try {
			IConfiguration config =  VelratorToolUtilities.getCurrentConfig(configuration);
			// The display value is converted to its id, so the comparison below uses ids, not
			// names.
			String enumID = option.getEnumeratedId(enumValue);
			IProject project = config.getOwner().getProject();
			if ((configuration instanceof IResourceConfiguration) || 
					(CoreModel.hasCCNature(project))) { // File level options or C++ projects
						// Comparisons call equals on the literal ids, so a null enumID matches
						// neither and is rejected in this branch.
						if(("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.none".equals(enumID)) 
								|| ("com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level1".equals(enumID)))
						{
							return true; // Only None and Level1 values are allowed here.
						}
						return false;
					}
			// Project-level objects in projects without C++ nature accept every value.
			return true;
		} catch (Exception e) {
			String errorString = "Error checking compiler inter-module optimization value";
			CCRHMBPluginUtils.logException(errorString, e);
		}
		// The error path also returns true. A failure anywhere in the check, including a null
		// configuration, therefore never removes a value from the list.
		return true;
	}
}
