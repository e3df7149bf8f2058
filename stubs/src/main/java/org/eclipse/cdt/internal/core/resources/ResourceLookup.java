/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.internal.core.resources.ResourceLookup): finds the workspace
 * file at a file system location. Only the members that are called. */
package org.eclipse.cdt.internal.core.resources;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

public class ResourceLookup {
	/** The file at the location, one in the preferred project first; null when none. */
	public static IFile selectFileForLocation(IPath location, IProject preferredProject) {
		if (location == null) {
			return null;
		}
		IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(location.toFile().toURI());
		IFile best = null;
		for (IFile file : files) {
			if (!file.isAccessible()) {
				continue;
			}
			if (preferredProject != null && preferredProject.equals(file.getProject())) {
				return file;
			}
			if (best == null) {
				best = file;
			}
		}
		return best;
	}
}
