/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.api.ISdmConfigurationService): the OSGi service that writes a project's system design model file and applies an imported one to the project. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.api;

import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface ISdmConfigurationService {

	void generateSdm(String projectName, IPath projectLocation, String projectGrid, IPath outputSdmPath,
			IPath componentLibraryPath) throws CoreException;

	void applySdm(String projectName, IPath projectLocation, String projectGrid, InputStream inputSdm,
			IPath componentLibraryPath, boolean interactive) throws CoreException;
}
