/*
 * Turns a root path into a list of standalone projects, reporting any failure as a CoreException.
 */
package com.velrator.cdt.ddsc.project.standalone;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface IStandaloneBundleChainResolver {
  List<StandaloneDDSCProject> resolve(IPath rootPath) throws CoreException;
}
