/*
 * Reacts to an apply event on the linker sub-command options by re-running the value handler of
 * the output-form option that currently governs the output. With an external sub-command in use
 * and a non-empty file path, it forwards the event to the linker output-file-type handler.
 * Otherwise, if the converter's hex output is set and enabled, it forwards the event to the
 * converter's output-file-type handler. The method returns false in every case.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class LinkerOptionSubcommandValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, int event) {
		// Every event other than apply returns at once, before any tool or option lookup.
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			return false;
		}

		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// The converter tool, hex option and its calculator are all fetched outside the try block.
		ITool converter = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
		IOption externalSubCommand = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.useExternalSubCommand");
		IOption externalSubCommandFilePath = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.subCommandFilePath");
		IOption outputHexFile = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputHexFile");
		IOptionApplicability outputHexFileCal = outputHexFile.getApplicabilityCalculator();

		try {
			// The linker branch takes precedence: once the external sub-command is on with a path,
			// the converter branch is skipped even if hex output is set.
			if (externalSubCommand.getBooleanValue() && !externalSubCommandFilePath.getStringValue().isEmpty()) {
				IOption linkerFormOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
				IManagedOptionValueHandler optionFormLinkerValueHandler = linkerFormOption.getValueHandler();
				if (optionFormLinkerValueHandler != null) {
					optionFormLinkerValueHandler.handleValue(configuration, holder, linkerFormOption, extraArgument, event);
				}
			} else if (outputHexFile.getBooleanValue() && outputHexFileCal.isOptionEnabled(currentConfig, converter, outputHexFile)) {
				IOption converterFormOption = converter.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOfOutputFile");
				IManagedOptionValueHandler optionFormConverterValueHandler = converterFormOption.getValueHandler();
				if (optionFormConverterValueHandler != null) {
					// The converter is passed as holder here, because the form option belongs to
					// the converter rather than to the linker holder.
					optionFormConverterValueHandler.handleValue(configuration, converter, converterFormOption, extraArgument, event);
				}
			}
		} catch (BuildException e) {
			// Lookup or read failures are logged and the method still returns false.
			CCRXMBPluginUtils.logException("", e);
		}
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		// Never reports the value as default.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument, String enumValue) {
		// Accepts every enum value.
		return true;
	}
}
