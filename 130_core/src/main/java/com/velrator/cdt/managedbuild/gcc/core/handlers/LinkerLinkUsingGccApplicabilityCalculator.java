/*
 * Builds the command-line text for the link-using-gcc option, which is hidden from the UI. When
 * the option is true, the command is -nostartfiles, preceded by a -Wl,--oformat=elf32-rx-be switch
 * when the toolchain's data-endian option selects big endian. isOptionUsedInCommandLine rewrites
 * the option's command on each call. Both it and isOptionEnabled switch the option off when the
 * command-file override selects all options.
 */
package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class LinkerLinkUsingGccApplicabilityCalculator extends AbstractHandler implements IOptionApplicability {
	/**
	 * Pieces of the emitted command; they are joined only in linkUsingGccTrue.
	 */
	private static final String NOSTARTFILES = "-nostartfiles";
	private static final String OFORMAT = "--oformat";
	private static final String ELF32_RX_BE = "elf32-rx-be";

	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		boolean optionUsed = true;
		// Reset first, so a false value or a failure leaves the plain flag rather than a
		// big-endian command from an earlier call.
		option.setCommand(NOSTARTFILES);
		IConfiguration currentConfig = getConfiguration(configuration);
		IToolChain toolchain = currentConfig.getToolChain();
		IOption ldCmdFileOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.commandFileOverride");
		// The endian setting is read from the toolchain, not the linker holder; linkUsingGccTrue
		// accepts a null here.
		IOption linkerEndianOption = toolchain.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.cpu.dataEndian");
		String endianCmd = null;

		try {
			
			if (null != ldCmdFileOption && ldCmdFileOption.getSelectedEnum().contains("allOptions")){
				optionUsed = false;
			} else {
				optionUsed = true;
			}

			// A false boolean value keeps the option off the command line whatever the override
			// says.
			if (!option.getBooleanValue()) {
				return false;
			}
			endianCmd = linkUsingGccTrue(linkerEndianOption);

			option.setCommand(endianCmd);

		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option",e);
			// Returns the override result reached so far, which is still true if the failure came
			// before it was decided.
			return optionUsed;
		}

		return optionUsed;
	}

	private String linkUsingGccTrue(IOption linkerEndianOption) throws BuildException {
		// Example: dataEndian.big yields -Wl,--oformat=elf32-rx-be -nostartfiles as one command
		// string; a null option or any other endian gives -nostartfiles alone.
		if (null != linkerEndianOption &&  linkerEndianOption.getSelectedEnum().contains("dataEndian.big")) {
			return "-Wl," + OFORMAT + "=" + ELF32_RX_BE + " " + NOSTARTFILES;
		} else {
			return NOSTARTFILES;
		}
		
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return false;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// isEnabled never changes, so the result depends only on the override; a BuildException
		// leaves the option enabled.
		boolean isEnabled = true;
		boolean optionUsed = true;

		try {
			IOption ldCmdFileOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.option.linker.other.commandFileOverride");
			if (null != ldCmdFileOption && ldCmdFileOption.getSelectedEnum().contains("allOptions")) {
				optionUsed = false;
			} else {
				optionUsed = true;
			}
		} catch (BuildException e) {
			RGccMBPluginUtils.logException("Unable to find option",e);
		}

		if (optionUsed && isEnabled) {
			return true;
		}
		return false;
	}
}
