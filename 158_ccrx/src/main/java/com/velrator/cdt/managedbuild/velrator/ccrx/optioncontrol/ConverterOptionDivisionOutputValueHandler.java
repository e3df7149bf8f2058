/*
 * After a division output list option changes, rewrites every entry with the file extension that
 * matches the list. The hex list gets .hex, the binary list gets .bin, and any other option gets
 * .mot. The rewritten list is stored back into the current configuration through the holder.
 * handleValue returns false, and the default-value and enum checks also answer false for every
 * input.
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

public class ConverterOptionDivisionOutputValueHandler implements IManagedOptionValueHandler {

	/**
	 * Only the option's base id decides which of these three extensions is passed to addExtension.
	 */
	private static final String DOT_HEX = ".hex";
	private static final String DOT_MOT = ".mot";
	private static final String DOT_BIN = ".bin";
	
	@Override
	public boolean handleValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		try{
			// The whole list is read first; every entry then receives the same extension.
			String[] inputList = option.getStringListValue();
			String ext = "";
			//check whether the division output is the hex, bin or Motorola option; add the appropriate extension
			if(option.getBaseId().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputHexFile"))
				ext = DOT_HEX;
			else if(option.getBaseId().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputBinaryFile"))
				ext = DOT_BIN;
			else
				ext = DOT_MOT;
			
			inputList = VelratorToolUtilities.addExtension(inputList, ext);
			
			//set new value to the option
			currentConfig.setOption(holder, option, inputList);
		} catch (BuildException e) {
			// A BuildException from reading or writing the list is logged with an empty message.
			CCRXMBPluginUtils.logException("", e);
		}
		// False is returned after success and after a logged failure alike.
		return false;
	}

	public boolean isDefaultValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument) {
		return false;
	}

	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {
		return false;
	}

}
