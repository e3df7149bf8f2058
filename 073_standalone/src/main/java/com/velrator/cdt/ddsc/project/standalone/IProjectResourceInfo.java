/*
 * Exposes a project's member container together with its own filesystem location and the location
 * of the enclosing workspace.
 */
package com.velrator.cdt.ddsc.project.standalone;

import com.velrator.cdt.ddsc.internal.project.resource.IDDSCContainer;

import org.eclipse.core.runtime.IPath;

public interface IProjectResourceInfo {
  IDDSCContainer getProjectMembers();
  IPath getProjectLocation();
  IPath getWorkspaceLocation();
}
