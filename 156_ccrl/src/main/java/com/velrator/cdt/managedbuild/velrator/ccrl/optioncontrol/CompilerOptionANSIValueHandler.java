/*
 * On apply, copies this boolean option's value into the strict standard option of the base
 * compiler tool in the current configuration, so the two stay in step. Other events change
 * nothing. The handler never reports a value as default, nor any enum value as appropriate.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class CompilerOptionANSIValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		// Only EVENT_APPLY writes. Load, open and every other event return false without touching
		// the compiler option.
		if (event != IManagedOptionValueHandler.EVENT_APPLY)
			return false;

		// Any exception is logged and swallowed, so the apply still completes. This includes a
		// NullPointerException when the tool or option lookup finds nothing.
		try {
			IConfiguration configCurrent = VelratorToolUtilities.getCurrentConfig(configuration);
			IHoldsOptions cppHolder = VelratorToolUtilities.getToolBySuperClassId(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.base.compiler");
			IOption adjustedOption = cppHolder
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.strictStd");
			// Mirror this option's value into the compiler's strict standard option
			configCurrent.setOption(cppHolder, adjustedOption, option.getBooleanValue());
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e);
		}
		// false is returned on every path, including after a successful copy.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return false;
	}
}
