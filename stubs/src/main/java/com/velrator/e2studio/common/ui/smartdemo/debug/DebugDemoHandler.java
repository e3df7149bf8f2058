/* Stand-in for the maker's smart demo component (com.velrator.e2studio.common.ui.smartdemo): it drives
 * the workbench through guided demos. That UI automation engine is not part of this repository;
 * here each call returns a step that records the debug dialog action. */
package com.velrator.e2studio.common.ui.smartdemo.debug;

import com.velrator.e2studio.common.ui.smartdemo.DemoStep;
import com.velrator.e2studio.common.ui.smartdemo.IDemoStep;

public final class DebugDemoHandler {
	private DebugDemoHandler() {
	}

	public static IDemoStep openDebugConfigurationDialog(String namePattern, String typeEntry, boolean startDebug,
			int delay) {
		return new DemoStep("openDebugConfigurationDialog", namePattern, typeEntry, startDebug, delay); //-NLS-1$
	}

	public static IDemoStep openDebugConfigurationDialog(String namePattern, String typeEntry, String tabName,
			boolean startDebug, int delay) {
		return new DemoStep("openDebugConfigurationDialog", namePattern, typeEntry, tabName, startDebug, delay); //-NLS-1$
	}
}
