/*
 * Option value handler for the flash output format. When the binary choice is applied on a
 * folder-level build object, it appends "--gap-fill 0xff" to the other-options list of every
 * create-flash tool in the toolchain, unless an entry there already mentions --gap-fill. Other
 * events, other choices and other kinds of build object leave the settings untouched.
 */
package com.velrator.cdt.managedbuild.gcc.rz.handlers;

import com.velrator.cdt.managedbuild.gcc.rz.internal.RzGccMBPluginUtils;

import java.util.Arrays;
import java.util.LinkedList;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.internal.core.FolderInfo;

/**
 * Adds the --gap-fill default parameter to the other options of the create flash tool
 * when the binary output format is selected
 *
 */
public class FlashOutputFileFormatOptionValueHandler extends ManagedOptionValueHandler {
	private static final String GAP_FILL = "--gap-fill";
	private static final String GAP_FILL_DEFAULT = "0xff";

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		// Only EVENT_APPLY on a FolderInfo is handled; the tool options are set on the folder's
		// parent configuration.
		if (event == IManagedOptionValueHandler.EVENT_APPLY
				&& configuration instanceof FolderInfo) {
			IConfiguration config = ((FolderInfo) configuration)
					.getParent();
			final IToolChain toolchain = config.getToolChain();
			final ITool[] createFlashTools = toolchain.getToolsBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.tool.createflash");
			for(ITool createFlashTool : createFlashTools) {
				final IOption createFlashToolOtherOption = createFlashTool.getOptionBySuperClassId("ilg.gnuarmeclipse.managedbuild.cross.option.createflash.other");
				try {
					String[] createFlashToolOtherOptionValue = createFlashToolOtherOption.getStringListValue();
					// A null list is skipped rather than created.
					if("ilg.gnuarmeclipse.managedbuild.cross.option.createflash.choice.binary".equals(option.getValue()) && createFlashToolOtherOptionValue != null) {
						LinkedList<String> flashValues = new LinkedList<String>(Arrays.asList(createFlashToolOtherOptionValue));
						boolean optionIsPresent = false;
						for(String value : flashValues) {
							// The match is by substring, so a user entry such as "--gap-fill=0x00"
							// also counts, and the user's fill value is kept.
							if (value.contains(GAP_FILL)) {
								optionIsPresent = true;
								break;
							}
						}
						if (!optionIsPresent) {
							// Flag and value go in as a single list entry, "--gap-fill 0xff",
							// placed after the existing entries.
							flashValues.add(GAP_FILL + " " + GAP_FILL_DEFAULT);
							config.setOption(createFlashTool, createFlashToolOtherOption, flashValues.toArray(new String[flashValues.size()]));
						}
					}
				} catch (BuildException e) {
					RzGccMBPluginUtils.logException("Unable to find option", e);
				}
			}
		}
		// Returns false whatever was done above, including after the option was updated.
		return false;
	}
}
