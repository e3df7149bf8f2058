/*
 * Finds configurations by path: hasConfig returns only a boolean, while getConfig returns the
 * configuration and may throw CoreException.
 */
package com.velrator.cdt.ddsc.r365.sdm.api;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface IDdscSdmConfigProvider {

	boolean hasConfig(IPath configPath);

	IDdscSdmConfig getConfig(IPath configPath) throws CoreException;

}
