/* Stand-in for the maker's Eclipse helpers (com.velrator.commons.eclipse.ResourceUtils): workspace access. Only the members that are called. */
package com.velrator.commons.eclipse;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

public class ResourceUtils {
	/** The root of the running workspace. */
	public static IWorkspaceRoot getWorkspaceRoot() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}
}
