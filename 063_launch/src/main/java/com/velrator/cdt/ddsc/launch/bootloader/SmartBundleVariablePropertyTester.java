/*
 * Property tester that succeeds when the file named by a CDT build variable is absent for the
 * active build configuration of the receiver's project. The expected value names the variable, and
 * the property name and arguments are ignored. It returns true when the variable is undefined, its
 * path does not exist, or its value cannot be read. It returns false when the file exists or when
 * the receiver, configuration or expected value does not qualify.
 */
package com.velrator.cdt.ddsc.launch.bootloader;

import com.velrator.cdt.ddsc.launch.BundleUtils;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class SmartBundleVariablePropertyTester extends PropertyTester {
	
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof IResource) {
			final IProject project = ((IResource) receiver).getProject();
			final ICProjectDescription d = CoreModel.getDefault().getProjectDescription(project, false);
			final ICConfigurationDescription cfg = d.getActiveConfiguration();
			if (cfg != null && expectedValue instanceof String) {
				final String varName = (String) expectedValue;
				final ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
				final ICdtVariable var = varManager.getVariable(varName, cfg);
				if (var != null) {
					try {
						final IPath sbdPath = new Path(var.getStringValue());
						return !sbdPath.toFile().exists();
					} catch (CdtVariableException e) {
						BundleUtils.logException("Error getting variable value", e); //$NON-NLS-1$
						// A failure to read the value is logged and handled like a missing file.
						return true; // Consider the test as successful when an exception occurs.
					}
				}
				return true;
			}
		}
		return false;
	}
	
}
