package com.velrator.cdt.managedbuild.gcc.core.handlers;

import com.velrator.cdt.managedbuild.gcc.core.internal.RGccMBPluginUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * 
 *  This class used custom value handler for ( -Wstack-usage ) Warn if stack usage is larger than this number of bytes.
 *  User can modify only Hex value, this value handler rejects values that are not Hex. 
 *  
 *
 */ 
public class WarnStackUsageValueHandler extends AbstractHandler implements
		IManagedOptionValueHandler {

	/**
	 * Last loaded or accepted hex value per project configuration, restored when the user enters
	 * an invalid one; a configuration without one gets the empty value.
	 */
	private final Map<String, String> previousValues = new HashMap<>();

	private static String configKey(IConfiguration config) {
		return String.valueOf(config.getOwner()) + "/" + config.getId(); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#handleValue(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String, int)
	 */
	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder,
			IOption option, String extraArgument, int event) {
		IConfiguration currentConfig = null;
		currentConfig = getConfiguration(configuration);
		// Loading or opening remembers the stored value if it is valid hex.
		if (event == IManagedOptionValueHandler.EVENT_OPEN || event == IManagedOptionValueHandler.EVENT_LOAD) {
			try {
				String storedValue = option.getStringValue();
				if (storedValue != null && isHexValue(storedValue.trim())) {
					previousValues.put(configKey(currentConfig), storedValue.trim());
				}
			} catch (Exception e) {
				RGccMBPluginUtils.logException("Error", e);    //$NON-NLS-1$
			}
		}
		// Only event 4 validates; all other events pass through and return true.
		if (event == 4) {
			try {
				IToolChain toolchain = currentConfig.getToolChain();
				// Assumes at least one compiler tool exists, since index 0 is used without a
				// check.
				ITool[] compilerTool = toolchain.getToolsBySuperClassId("com.velrator.cdt.managedbuild.gcc.core.tool.compiler");
				String stkSizeValue = option.getStringValue().trim();
				Boolean result = isHexValue(stkSizeValue);
				// Valid input is remembered before being written to the compiler tool.
				if(result){
					previousValues.put(configKey(currentConfig), stkSizeValue);
				    currentConfig.setOption(compilerTool[0], option, stkSizeValue);
				}else {
					// Invalid input shows an error dialog, then reverts the option to the previous
					// value.
					MessageDialog.openError(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell(), "e2 studio",
							"Please specify valid 8 digit Hex value for '-Wstack-usage' option.");
					ManagedBuildManager.setOption(currentConfig, compilerTool[0],
							option, previousValues.getOrDefault(configKey(currentConfig), "")); //$NON-NLS-1$
					
				}
			} catch (Exception e) {
				RGccMBPluginUtils.logException("Error", e);    //$NON-NLS-1$
				}

			}
		return true; 

	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#isDefaultValue(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String)
	 */
	@Override
	public boolean isDefaultValue(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument) {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler#isEnumValueAppropriate(org.eclipse.cdt.managedbuilder.core.IBuildObject, org.eclipse.cdt.managedbuilder.core.IHoldsOptions, org.eclipse.cdt.managedbuilder.core.IOption, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration,
			IHoldsOptions holder, IOption option, String extraArgument,
			String enumValue) {
		return true;
	}
	
	public boolean isHexValue(String string) {
		// Accepts zero to eight hex digits, so the empty string is valid; "1FFFFFFFF" with nine
		// digits is rejected.
		Pattern p = Pattern.compile("^[0-9a-fA-F]{0,8}+$");
		Matcher m = p.matcher(string);
		return m.find();
	}
}
