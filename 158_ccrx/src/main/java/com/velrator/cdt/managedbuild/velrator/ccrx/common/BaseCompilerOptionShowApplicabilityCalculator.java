/*
 * Decides how one compiler option is shown. The option never reaches the command line through this
 * class, it is always visible, and it is enabled only while the list-file option is valid.
 * Computing visibility also has a side effect that keeps the related listfileFeatures setting
 * consistent with this option.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.common;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;

public class BaseCompilerOptionShowApplicabilityCalculator implements IOptionApplicability {
	@Override
	public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		// This option's own value is never written to the command line.
		return false;
	}

	@Override
	public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		IOption listFileFeaturesOpt=holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures");
		try {
			String listFilevalue=listFileFeaturesOpt.getSelectedEnum();
			IResourceInfo resource=VelratorToolUtilities.getResourceInfoFromConfig(configuration);
			// If listfileFeatures is set to "all" (compared ignoring case) while this boolean
			// option is false, listfileFeatures is switched to "individual" in the resource info,
			// so "all" cannot stay selected with this option off.
			if("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures.all".equalsIgnoreCase(listFilevalue)&&!option.getBooleanValue()){
				resource.setOption(holder, listFileFeaturesOpt, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures.individual");
			}
		} catch (BuildException e) {
			// A failure is only logged; the option remains visible.
			CCRXMBPluginUtils.logException("", e);
		}
		return true;
	}

	@Override
	public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
		return CCRXApplicationCalculatorUtilities.islistFileValid(configuration,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfile");
	}

}
