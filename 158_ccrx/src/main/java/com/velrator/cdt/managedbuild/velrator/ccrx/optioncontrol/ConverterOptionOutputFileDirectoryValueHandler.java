/*
 * Reacts to an apply of a boolean converter option by passing the same event on to the value
 * handler of whichever output-type option then governs the output: the linker's when the option is
 * off, the converter's own when it is on. The configuration, holder, extra argument and event are
 * handed through unchanged, so the delegated handler sees the same context. Build errors while
 * reading values are logged.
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
import org.eclipse.cdt.managedbuilder.core.ITool;

public class ConverterOptionOutputFileDirectoryValueHandler implements IManagedOptionValueHandler{
		
	@Override
	public boolean handleValue(IBuildObject configuration,IHoldsOptions holder,IOption option,String extraArgument, int event) 
	{
		// only the value handler event with id 4 is handled
		if (event != IManagedOptionValueHandler.EVENT_APPLY) return false;
		
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
		ITool linker = VelratorToolUtilities.getToolBySuperClassId(currentConfig,
				"com.velrator.cdt.managedbuild.velrator.ccrx.base.linker");
		try
		{
			// Unchecked: the linker's output-type option takes over, and its handler is called
			// with the holder received here, not with the linker tool.
			if(!option.getBooleanValue()){
				IOption linkerFormOptoin = linker.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption");
				IManagedOptionValueHandler optionFormValueHandler = linkerFormOptoin.getValueHandler();		
				// When the target option has no value handler, nothing is propagated.
				if(optionFormValueHandler!=null){
					optionFormValueHandler.handleValue(configuration, holder, linkerFormOptoin, extraArgument, event);
				}
			}
			else{
				// Checked: the output-type option is looked up on the holder itself, so the holder
				// is expected to carry the converter's form option.
				IOption converterFormOption =holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOfOutputFile");
				IManagedOptionValueHandler optionFormValueHandler = converterFormOption.getValueHandler();		
				if(optionFormValueHandler!=null){
					optionFormValueHandler.handleValue(configuration, holder, converterFormOption, extraArgument, event);
				}
				
			}
		} catch (BuildException e) {
			CCRXMBPluginUtils.logException("", e);
		}
		// False is returned in every case, including after a logged exception.
		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration,IHoldsOptions holder,IOption option,String extraArgument) {
		// The option's value is never reported as a default.
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,IHoldsOptions holder,IOption option,	String extraArgument, String enumValue) {
		// Every enumerated value is accepted.
		return true;
	}
	

}
