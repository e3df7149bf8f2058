/* Stand-in for the maker's support-files component (com.velrator.common.supportfiles): the
 * dynamic variables support_area_loc and velrator.support.base, the folder under which support files
 * are extracted (here the same state-area folder that SupportFilesService uses, for every base
 * location that velrator.support.base names). */
package com.velrator.common.supportfiles.internal;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;
import org.osgi.framework.FrameworkUtil;

public class SupportAreaLocationResolver implements IDynamicVariableResolver {

	@Override
	public String resolveValue(IDynamicVariable variable, String argument) {
		return Platform.getStateLocation(FrameworkUtil.getBundle(SupportAreaLocationResolver.class)).append("supportfiles").toOSString(); //$NON-NLS-1$
	}
}
