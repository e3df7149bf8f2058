/* Stand-in for the maker's support-files component (com.velrator.common.supportfiles): the
 * dynamic variable download_area_loc, the folder that downloaded packages are put in before they
 * are installed (here a folder beside the support area in this bundle's state area). */
package com.velrator.common.supportfiles.internal;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;
import org.osgi.framework.FrameworkUtil;

public class DownloadAreaLocationResolver implements IDynamicVariableResolver {

	@Override
	public String resolveValue(IDynamicVariable variable, String argument) {
		return Platform.getStateLocation(FrameworkUtil.getBundle(DownloadAreaLocationResolver.class)).append("downloads").toOSString(); //$NON-NLS-1$
	}
}
