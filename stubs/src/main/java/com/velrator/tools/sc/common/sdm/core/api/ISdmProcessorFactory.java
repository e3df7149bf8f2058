/* Stand-in for the maker's system design model library (com.velrator.tools.sc.common.sdm.core.api.ISdmProcessorFactory): an OSGi service that creates the processor for a project path it supports. Only the members that are called. */
package com.velrator.tools.sc.common.sdm.core.api;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface ISdmProcessorFactory {

	boolean isSupported(IPath projectPath);

	ISdmProcessor createSdmProcessor(IPath projectPath) throws CoreException;
}
