/* Stand-in for the maker's smart demo component (com.velrator.e2studio.common.ui.smartdemo): it drives
 * the workbench through guided demos. That UI automation engine is not part of this repository;
 * here it names the project a demo creates: the first "SmartDemo<n>" not yet in the workspace. */
package com.velrator.e2studio.common.ui.smartdemo;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

public final class ResourceHelper {
	private ResourceHelper() {
	}

	public static String getDemoProjectName() {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		int n = 1;
		while (root.getProject("SmartDemo" + n).exists()) { //-NLS-1$
			n++;
		}
		return "SmartDemo" + n; //-NLS-1$
	}
}
