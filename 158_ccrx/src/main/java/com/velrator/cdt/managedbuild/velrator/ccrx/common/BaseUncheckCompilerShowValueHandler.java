/*
 * Reacts to applying this compiler option. When it is unchecked while the compiler's
 * listfileFeatures option selects "all", listfileFeatures is set to "individual" in the
 * configuration's resource info. Other events and other selections change nothing. As with the
 * assembler counterpart, handleValue and both query methods return false.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

public class BaseUncheckCompilerShowValueHandler implements IManagedOptionValueHandler{

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {

		// Events other than EVENT_APPLY return without reading or changing any option.
		if (event != EVENT_APPLY)
			return false;
			
		IOption listFileFeaturesOpt = holder
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures");
		
				try {
					String listFilevalue = listFileFeaturesOpt.getSelectedEnum();

					// The resource info is fetched before the selection is checked, so this
					// happens even when no change is made.
					IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
					
					// The selected value is compared ignoring case, so the "all" ID matches in any
					// letter case.
					if(("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures.all").equalsIgnoreCase(listFilevalue)) {
						// Only an unchecked option triggers the switch; a checked one leaves the
						// "all" selection in place.
						if(!option.getBooleanValue()) {
							resource.setOption(holder, listFileFeaturesOpt,
									"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures.individual");
						}
					}
				} catch (BuildException e) {
					// A BuildException while reading or setting a value is logged, and the method
					// still returns false.
					CCRXMBPluginUtils.logException("", e);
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
		return false;
	}

}
