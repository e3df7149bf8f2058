/*
 * On the apply event, resets the MISRA-C report output directory option from its default value
 * according to the save-file selection. Both options are looked up on the holder by superclass id
 * and written through the current configuration. handleValue returns false on every path,
 * isDefaultValue reports false and every enum value is accepted.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class CompilerOptionSaveFileMisraCValueHandler implements IManagedOptionValueHandler {

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {
		try {
			if (event == IManagedOptionValueHandler.EVENT_APPLY) {
				// for "Output directory of report file" option
				IOption outputDir = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputDirMisraC"); //$NON-NLS-1$
				IOption saveFileMisraC = holder
						.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC"); //$NON-NLS-1$

				IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
				// The selection is read from the holder's save-file option, not from the option
				// passed in; eachFile appends \src, so a default of report becomes report\src.
				if ("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC.eachFile".equals(saveFileMisraC.getSelectedEnum())) { //$NON-NLS-1$
					currentConfig.setOption(holder, outputDir, outputDir.getDefaultValue().toString() + "\\src"); //$NON-NLS-1$
				} else {
					currentConfig.setOption(holder, outputDir, outputDir.getDefaultValue().toString());
				}
			}

		} catch (Exception e) {
			// Any exception while reading or writing the options is logged and not rethrown.
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
		}

		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		return true;
	}

}
