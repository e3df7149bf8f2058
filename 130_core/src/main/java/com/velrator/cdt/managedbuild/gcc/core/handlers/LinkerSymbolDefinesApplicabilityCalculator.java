/*
 * Adjusts the linker symbol-define option to the link driver. When linking through gcc, its
 * command and each non-empty value get a Wl prefix; otherwise every Wl is stripped from them.
 * isOptionUsedInCommandLine writes the values back into the configuration and replaces the
 * command, so switching link-using-gcc converts them in place. When the command-file override
 * selects all options, nothing is rewritten and false is returned. The option is always visible
 * and enabled.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class LinkerSymbolDefinesApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {
	/**
	 * A field, reset at the start of each call so a value from an earlier call is not reused.
	 */
	private boolean optionUsed = false;

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		optionUsed = false;
		IConfiguration currentConfig = getConfiguration(configuration);
		IOption linkUsingGcc = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.common.linkUsingGcc");
		IOption commandFileOverride = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.commandFileOverride");

		try {
			if (!commandFileOverride.getSelectedEnum().contains("allOptions")) {
				// Trimmed before the prefix test and given one trailing space afterwards, so
				// repeated calls do not pile up spaces.
				String tempCmd = option.getCommand().trim();
				String[] symDefines = option.getStringListValue();
				if (linkUsingGcc.getBooleanValue()) {
					for (int i = 0; i < symDefines.length; i++) {
						// Example: sym=1 becomes Wlsym=1; an empty entry stays empty.
						if (!symDefines[i].isEmpty() && !symDefines[i].startsWith("Wl")) {
							// Run on every call while linking with gcc; values already
							// carrying the prefix are left as they are.
							symDefines[i] = "Wl" + symDefines[i];
						}
					}
					tempCmd = (tempCmd.startsWith("Wl") ? tempCmd : "Wl" +  tempCmd) + " ";
				} else {
					// replace strips every Wl, not only a leading one, so a value AWlB becomes AB.
					tempCmd = tempCmd.replace("Wl", "");
					for (int i = 0; i < symDefines.length; i++) {
						if (symDefines[i].contains("Wl")) {
							symDefines[i] = symDefines[i].replace("Wl", "");
						}
					}
					tempCmd = tempCmd + " ";
				}

				// Set before setOption, so a failure while storing the values still returns true.
				optionUsed = true;

				// The edited array is what gets stored, and the command is swapped only after the
				// values are written.
				ManagedBuildManager.setOption(currentConfig, holder, option, symDefines);
				option.setCommand(tempCmd);
			}

		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option",e);
		}

		return optionUsed;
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
