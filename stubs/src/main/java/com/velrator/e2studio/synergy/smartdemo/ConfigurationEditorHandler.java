/* Stand-in for the maker's smart demo component (com.velrator.e2studio.synergy.smartdemo): its guided
 * Synergy demos are not part of this repository; here each call returns a step that records the
 * configuration editor action. */
package com.velrator.e2studio.synergy.smartdemo;

import com.velrator.e2studio.common.ui.smartdemo.DemoStep;
import com.velrator.e2studio.common.ui.smartdemo.IDemoStep;

public final class ConfigurationEditorHandler {
	private ConfigurationEditorHandler() {
	}

	public static IDemoStep clickGenerateProjectContent(int delay) {
		return new DemoStep("clickGenerateProjectContent", delay); //-NLS-1$
	}
}
