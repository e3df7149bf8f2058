package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Acts on the output form drop-down as a one-shot trigger: it moves the division list, checks the
 * matching separated form, then resets the drop-down.
 */
public class ConverterOptionFormValueHandler implements IManagedOptionValueHandler {
	private static final String DOT_HEX = ".hex";
	private static final String DOT_MOT = ".mot";
	private static final String DOT_BIN = ".bin";

	@Override
	public boolean handleValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		try {
			
			IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
			IOption form;
			IOption separatedFormOpt = null;
			// Each form maps to its own division output list and its own separated form checkbox;
			// none changes nothing; anything other than hex, binary or none is handled as Motorola.
			if(option.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.none"))
				return true;
			if(option.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.hexFile")){
				form = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputHexFile");
				ConverterOptionFormValueHandler.this.relocateDivisionOutputValues(currentConfig, holder, form, DOT_HEX);
				separatedFormOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.hexFile");
			}
			else if(option.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.binaryFile")){
				form = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputBinaryFile");
				ConverterOptionFormValueHandler.this.relocateDivisionOutputValues(currentConfig, holder, form, DOT_BIN);
				separatedFormOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.binaryFile");
			}
			else{
				//Motorola
				form = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput");
				ConverterOptionFormValueHandler.this.relocateDivisionOutputValues(currentConfig, holder, form, DOT_MOT);
				separatedFormOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.motorolaFile");
			}
			
			
			//if "output" option is enabled
			//we need to enable the containing separated form 
			IOption outputHexFileOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputHexFile");
			// The separated form is checked only when output is on and no form is checked yet, so
			// an existing form choice is never overridden.
			if(outputHexFileOpt.getBooleanValue() && //if the value is already true
					!CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(currentConfig) && //and none of the forms is checked
					!CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(currentConfig) &&
					!CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(currentConfig))
			{
				currentConfig.setOption(holder, separatedFormOpt, true);
			}

			// Resets the drop-down to none after the move, so choosing the same form again fires
			// the handler again.
			currentConfig.setOption(holder, option, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.none");
				
		} catch (Exception e) {
			// Errors are logged and swallowed; the handler still reports true.
			CCRXMBPluginUtils.logException("Error handling value of drop-down -form option", e);
		}

		// Always returns true, whether or not the form change succeeded.
		return true;

	}

	/**
	 * - takes the list of division output(motorola), append the extension using extension parameter
	 * - set the list to be the value of divisionOutputOptDest
	 * - finally, clear the motorola division output list if the destination is another option
	 * - note: if user choose motorola as format => the list stays in place, only the extension is added. 
	 */
	private void relocateDivisionOutputValues(IConfiguration currentConfig, IHoldsOptions holder, IOption divisionOutputOptDest, String ext){
		// The Motorola list serves as the source for every form, so lists moved to hex or binary
		// must be re-entered there before they can move again.
		try{
			//get motorola division output list
			IOption dividedOutputMotOpt = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput");
			String[] divisionOutputList = dividedOutputMotOpt.getStringListValue();
			
			// With an empty source list nothing is written, so the destination keeps whatever
			// values it already had.
			if(divisionOutputList.length == 0)
				return;
			
			// For example, a list of "a" with ext ".hex" becomes "a.hex" in the hex division
			// option.
			divisionOutputList = VelratorToolUtilities.addExtension(divisionOutputList, ext);
			//division output list based on selected form
			currentConfig.setOption(holder, divisionOutputOptDest, divisionOutputList);
			
			//motorola division output list: remove the list
			if(!"com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput".equalsIgnoreCase(divisionOutputOptDest.getBaseId()))
				currentConfig.setOption(holder, dividedOutputMotOpt, new String[]{});
			
		}catch(Exception e){
			// Failures are logged and swallowed; the list may already be half-moved if the second
			// setOption fails.
			CCRXMBPluginUtils.logException("Error relocating division output fie option", e);
		}
		
	}

	public boolean isDefaultValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument) {

		return false;
	}

	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {

		// Every enum value is accepted, none is filtered out.
		return true;
	}

}
