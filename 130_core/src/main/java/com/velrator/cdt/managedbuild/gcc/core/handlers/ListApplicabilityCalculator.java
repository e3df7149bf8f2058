/*
 * Builds the assembler listing flag when the list option is asked whether it belongs on the
 * command line. The option's command is reset to "-Wa,-a". If the option is on, the commands of
 * the enabled boolean options in its category are appended, followed by a listing file name taken
 * from the source being built. Visibility and enablement are never restricted.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCategory;

/**
 * This class builds the assembler listing command of the list option
 *
 */
public class ListApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		
		StringBuilder command = new StringBuilder(); 
		// Resetting on every call stops a switched-off option from keeping the listing suffix
		// built by an earlier call.
		option.setCommand("-Wa,-a"); //$NON-NLS-1$

		IConfiguration currentConfig = getConfiguration(configuration);
		IOptionCategory cat;
		Object[][] opt;
		cat = option.getCategory();

		// List of all elements under list options category
		opt = cat.getOptions(currentConfig, holder);

		try {
			// Check if List option is enabled
			if (option.getBooleanValue()) {
				// Commands are joined in category order with no separator: enabled commands "x"
				// then "y" give xy="$(basename $(notdir $<)).lst". Null entries are skipped.
				for (Object[] element : opt) {
					IOption listOption = (IOption) element[1];
					if (listOption != null && listOption.getBooleanValue()) {
						command.append(listOption.getCommand());
					}
				}
				// For a source src/main.c the make functions yield main, so the listing goes to
				// main.lst.
				command.append("=\"$(basename $(notdir $<)).lst\""); //$NON-NLS-1$
				option.setCommand(command.toString());
				return true;
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option", e); //$NON-NLS-1$
		}
		// True is returned on every path, even when the option is off or reading a value fails.
		return true;
	}
	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return true;
	}
}
