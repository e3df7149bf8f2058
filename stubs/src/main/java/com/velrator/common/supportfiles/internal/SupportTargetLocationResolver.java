/* Stand-in for the maker's support-files component (com.velrator.common.supportfiles): the
 * dynamic variables velrator.support.targetLoc and velrator.support.groupPath, the folder of the
 * support-files target (or group) named by its argument (under the same support area as
 * SupportAreaLocationResolver, installed or not). */
package com.velrator.common.supportfiles.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;
import org.osgi.framework.FrameworkUtil;

public class SupportTargetLocationResolver implements IDynamicVariableResolver {

	@Override
	public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
		if (argument == null || argument.isEmpty()) {
			throw new CoreException(Status.error(variable.getName() + " needs the id of a support-files target")); //$NON-NLS-1$
		}
		return Platform.getStateLocation(FrameworkUtil.getBundle(SupportTargetLocationResolver.class)).append("supportfiles").append(argument).toOSString(); //$NON-NLS-1$
	}
}
