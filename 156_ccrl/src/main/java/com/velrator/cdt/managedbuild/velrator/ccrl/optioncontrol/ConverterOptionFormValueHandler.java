package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Support for calculating the value of Converter Options "Output file type" (form).
 */
public class ConverterOptionFormValueHandler implements IManagedOptionValueHandler{
	private static final String HEX = "hex"; //$NON-NLS-1$
	private static final String MOT = "mot"; //$NON-NLS-1$
	private static final String BIN = "bin"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#handleValue(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String, int)
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, int event) {
		/* only handle apply events */
		if (event != IManagedOptionValueHandler.EVENT_APPLY) {
			// Only apply events are handled; other events leave the related options untouched.
			return false;
		}

		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		// Without hex output enabled, the output path and division list are left unchanged.
		if (!CCRLApplicationCalculatorUtilities.isOutputHexFile(configuration)) {
			return false;
		}

		/* Get the value of the option: Output type */
		try {
			String outputTypeValue = option.getSelectedEnum();
			String ext;
			if (outputTypeValue.equals("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex")) { //$NON-NLS-1$
				ext = HEX;
			} else if (outputTypeValue.equals("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype")) { //$NON-NLS-1$
				ext = MOT;
			} else {
				// Any form other than hex or S-type is treated as binary.
				ext = BIN;
			}
			// The output path is reset to the artifact path under the config folder with the new
			// extension.
			updateOutputFileDirectoryOption(currentConfig, holder, ext);
			// Division entries are updated separately because that option may sit on a different
			// holder.
			updateDividedOutputOption(configuration, currentConfig, holder);
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return false;
	}

	/**
	 * Method name: updateOutputFileDirectoryOption.
	 * 
	 *  Sets the converter output file path option to the artifact path with the extension
	 *  of the selected output type.
	 * @param currentConfig config of current build 
	 * @param holder  is an IHoldsOption
	 * @param ext option value get from selected option 
	 */
	private void updateOutputFileDirectoryOption(IConfiguration currentConfig,
			IHoldsOptions holder, String ext) {
		try {
			IOption outputFile = holder
					.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputFilePath"); //$NON-NLS-1$
			currentConfig.setOption(holder, outputFile,
					"${workspace_loc:/${ProjName}/${ConfigName}/${ArtifactName}}." + ext); //$NON-NLS-1$
		} catch (Exception e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * Method name: updateDividedOutputOption.
	 * 
	 * Adds the extension of the selected output type to the file names of the divided output option.
	 * 
	 * @param currentConfig config of current build
	 * @param holder is an IHoldsOption
	 */
	private void updateDividedOutputOption(IBuildObject configuration,
			IConfiguration currentConfig, IHoldsOptions holder) {
		try {
			IOption dividedOutputOption = VelratorToolUtilities.getOptionById(configuration,"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput"); //$NON-NLS-1$
			ArrayList<String> dividedOutputValue = new ArrayList<>();
			// Copied into a new list so the option's stored value is not modified in place.
			dividedOutputValue.addAll((Collection<String>) dividedOutputOption.getValue());
			currentConfig.setOption(holder, dividedOutputOption, VelratorToolUtilities.addExtension(dividedOutputValue.toArray(new String[0]), "." + getExtension(currentConfig))); //$NON-NLS-1$
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
	}

	/**
	 * method getExtension.
	 * 
	 * Return corresponding extension file to output type option value.
	 * If option output type is "Intel HEX File (.hex)", extension file will be "hex".
	 * If option output type is "Binary File (.bin)", extension file will be "bin".
	 * Otherwise, extension file will be "mot".
	 * @param currentConfig
	 * @return extension file of corresponding type it depends on Output type option value. 
	 */
	private String getExtension(IConfiguration currentConfig) {
		// S-type is the default extension, also when the form cannot be read.
		String extension = MOT;
		try {
			IOption converterFormOption = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form"); //$NON-NLS-1$
			/* get extension file*/
			if (converterFormOption.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.binary")) { //$NON-NLS-1$
				extension = BIN;
			} else if (converterFormOption.getSelectedEnum().equals(
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex")) { //$NON-NLS-1$
				extension = HEX;
			}
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}
		return extension;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#isDefaultValue(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String)
	 */
	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument) {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#isEnumValueAppropriate(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue)
	{
		// Every value of the output form is accepted.
		return true;
	}
}
