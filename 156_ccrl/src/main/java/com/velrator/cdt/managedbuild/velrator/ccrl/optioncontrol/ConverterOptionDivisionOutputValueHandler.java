package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Support for calculating the value of Converter Options "Use the Division Output" (divisionOutput).
 */
public class ConverterOptionDivisionOutputValueHandler implements IManagedOptionValueHandler {
	private static final String DOT_HEX = ".hex"; //$NON-NLS-1$
	private static final String DOT_MOT = ".mot"; //$NON-NLS-1$
	private static final String DOT_BIN = ".bin"; //$NON-NLS-1$

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#handleValue(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String, int)
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, int event) {
		// Stays null when the form matches none of the three known values, and addExtension then
		// appends the text "null".
		String ext = null;
		IOption converterFormOption = null;
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		try {
			/**
			 * Add divided output file
			 */
			String[] inputList = option.getStringListValue();
			converterFormOption = VelratorToolUtilities.getOptionById(configuration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form"); //$NON-NLS-1$
			/**
			 * Get the extension of output file: .hex, .mot or .bin, depend on
			 * the output file type
			 */
			if (converterFormOption.getSelectedEnum().equals(
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.binary")) { //$NON-NLS-1$
				ext = DOT_BIN;
			} else if (converterFormOption.getSelectedEnum().equals(
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex")) { //$NON-NLS-1$
				ext = DOT_HEX;
			} else if (converterFormOption.getSelectedEnum().equals(
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype")) { //$NON-NLS-1$
				ext = DOT_MOT;
			}
			for (int i = 0; i < inputList.length; i++) {
				inputList[i] = addExtension(inputList[i], ext);
			}
			// The list is changed in place and written back, so every entry ends up with the
			// extension of the current output form.
			currentConfig.setOption(holder, option, inputList);
			// Returning false leaves the default handling to the framework after the value is
			// stored.
			return false;
		} catch (BuildException e) {
			CCRLMBPluginUtils.logException("", e); //$NON-NLS-1$
		}

		return false;
	}

	/**
	 * Appends the extension to the output file part of an entry of the option "Use the Division Output"
	 * if that file has no extension yet.
	 * @param strValue the original entry
	 * @param ext the extension of output file: .hex, .mot or .bin
	 * @return the entry with the extension added where needed
	 */
	private String addExtension(String strValue, String ext) {
		// An empty entry is kept empty so no bare extension is added.
		if ("".equals(strValue)) { //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
		// The last '=' separates the file from its range, so an '=' inside the path stays with the
		// file part.
		int lastIndexOfEqual = strValue.lastIndexOf('=');
		String outputFile;
		String moduleName;
		if (lastIndexOfEqual < 0) {
			outputFile = strValue;
			moduleName = ""; //$NON-NLS-1$
		} else {
			// ex: "c:\output\output_01=00000100-00017fff" ->
			// "c:\output\output_01" and
			// "=00000100-00017fff"
			outputFile = strValue.substring(0, lastIndexOfEqual);
			moduleName = strValue.substring(lastIndexOfEqual);
		}
		// add the extension if the output file has none or ends with a dot
		int lastIndexOfPoint = outputFile.lastIndexOf('.');
		// Example: "out" or "out." with ".hex" becomes "out.hex" or "out..hex"; "out.mot" is left
		// as it is, even if the form changed.
		if (lastIndexOfPoint < 0
				|| lastIndexOfPoint < Math.max(outputFile.lastIndexOf('/'), outputFile.lastIndexOf('\\'))
				|| lastIndexOfPoint == outputFile.length() - 1) {
			strValue = outputFile + ext + moduleName;
		}
		return strValue;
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
			String extraArgument, String enumValue) {
		return false;
	}
}
