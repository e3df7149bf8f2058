/* Stand-in for the maker's smart demo component (com.velrator.e2studio.common.ui.smartdemo): it drives
 * the workbench through guided demos. That UI automation engine is not part of this repository;
 * here each call returns a step that records the project action. */
package com.velrator.e2studio.common.ui.smartdemo.project;

import com.velrator.e2studio.common.ui.smartdemo.DemoStep;
import com.velrator.e2studio.common.ui.smartdemo.IDemoStep;

public final class ProjectHandler {
	private ProjectHandler() {
	}

	public static IDemoStep openFileInProject(String fileName, String projectName, int delay) {
		return new DemoStep("openFileInProject", fileName, projectName, delay); //-NLS-1$
	}
}
