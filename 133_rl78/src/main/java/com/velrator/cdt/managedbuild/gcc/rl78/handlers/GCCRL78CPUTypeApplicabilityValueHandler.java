package com.velrator.cdt.managedbuild.gcc.rl78.handlers;

import com.velrator.cdt.managedbuild.gcc.core.handlers.AbstractHandler;
import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

/**
 * This class resets the CPU Type of the toolchain to the default value when
 * the handled option is unchecked and the CPU Type is not g10
 */
public class GCCRL78CPUTypeApplicabilityValueHandler extends AbstractHandler implements IManagedOptionValueHandler {

	 /**
	  *
	  * @param configuration
	  * @param holder
	  * @param option
	  * @param extraArgument
	  * @param event
	  * @return this method returns true if the CPU Type was reset, else returns false
	  */

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		// Reset rule: on apply, an unchecked option sets the toolchain CPU type to the default id,
		// except when it is already the g10 id.
		IConfiguration currentConfig = getConfiguration(configuration);
		final IToolChain toolchain = currentConfig.getToolChain();
		IOption cpuType = toolchain
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.cpuTyperl78"); //$NON-NLS-1$
		/**
		 * If event type is EVENT_APPLY and the option is unchecked, set the CPU type to the default unless it is g10.
		 */
		if (event == IManagedOptionValueHandler.EVENT_APPLY) {
			try {

				// A checked option leaves the CPU type unchanged, and the method returns false.
				if (option.getBooleanValue()) {
					return false;
				}
				// The g10 CPU type is kept as chosen even when the option is unchecked.
				if ("com.velrator.cdt.managedbuild.gcc.rl78.option.cpu.cpuType.g10".equals(cpuType.getStringValue())) { //$NON-NLS-1$
					return false;
				}

				ManagedBuildManager.setOption(currentConfig, toolchain, cpuType,
						"com.velrator.cdt.managedbuild.gcc.rl78.option.cpu.cpuType.default"); //$NON-NLS-1$

                // True is returned only when the CPU type was actually reset; every other event
                // and any BuildException return false.
                return true;
			} catch (BuildException e) {
				RGccMBPluginUtils.logException("Error getting value from option", e); //$NON-NLS-1$
			}
		}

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
