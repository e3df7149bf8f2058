/*
 * Limits which inter-module optimization levels can be chosen. For file-level resource
 * configurations, or in projects with the C++ nature, only the "none" and "level1" choices are
 * offered. Elsewhere every choice is allowed. It does no value processing of its own and never
 * reports a value as the default.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.core.resources.IProject;

/**
 * This is to determine the value of enabled options that inter module optimization option.
 *
 */
public class CompilerOptionInterModuleOptimizeValueHandler implements IManagedOptionValueHandler{

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		// Returns false for every event, so this handler does not process option values.
		return false;
	}

	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		// Returns false unconditionally, so the option is never treated as holding its default
		// value.
		return false;
	}

	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		try {
			// The display value is mapped to its enum id so that the comparison below works on
			// stable ids.
			String enumID = option.getEnumeratedId(enumValue);
			IConfiguration config = VelratorToolUtilities.getCurrentConfig(configuration);
			IProject prj = config.getOwner().getProject();
			// The restriction applies when either condition holds: a file-level resource
			// configuration, or a project with the C++ nature.
			if ((configuration instanceof IResourceConfiguration)
					|| CCRLUtilities.hasCppNature(prj)) {
				// Only the "none" and "level1" ids pass; any other level, such as level2, is
				// rejected for these cases.
				if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.none".equals(enumID)
						|| "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level1".equals(enumID)) {
						return true;
				}
				return false;
			}
		} catch (Exception e) {
			// Any exception during the lookup is logged, and control falls through to return true,
			// so the value is allowed.
			CCRLMBPluginUtils.logException("Error checking compiler inter-module optimization value", e);
		}
		return true;
	}

}
