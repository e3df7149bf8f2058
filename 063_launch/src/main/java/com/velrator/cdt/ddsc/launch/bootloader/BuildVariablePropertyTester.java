/*
 * Property tester that succeeds when the CDT build variable named by the expected value is defined
 * for the active build configuration of the receiver's project. The property name and arguments
 * are ignored. A receiver that is not a resource, a project without a C/C++ description or active
 * configuration, and a non-string expected value all give false.
 */
package com.velrator.cdt.ddsc.launch.bootloader;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class BuildVariablePropertyTester extends PropertyTester {
	
	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (receiver instanceof IResource) {
			final IProject project = ((IResource) receiver).getProject();
			// Asks for a read-only description (false), so testing does not create or change
			// project settings.
			final ICProjectDescription d = CoreModel.getDefault().getProjectDescription(project, false);
			final ICConfigurationDescription cfg = d != null ? d.getActiveConfiguration() : null;
			if (cfg != null && expectedValue instanceof String) {
				final String varName = (String) expectedValue;
				final ICdtVariableManager varManager = CCorePlugin.getDefault().getCdtVariableManager();
				final ICdtVariable var = varManager.getVariable(varName, cfg);
				if (var != null) {
					return true;
				}
				return false;
			}
		}
		return false;
	}
}
