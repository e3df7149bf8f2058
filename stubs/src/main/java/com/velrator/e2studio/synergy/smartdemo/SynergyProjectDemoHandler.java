/* Stand-in for the maker's smart demo component (com.velrator.e2studio.synergy.smartdemo): its guided
 * Synergy demos are not part of this repository; here each call returns a step that records the
 * project wizard action. */
package com.velrator.e2studio.synergy.smartdemo;

import com.velrator.e2studio.common.ui.smartdemo.DemoStep;
import com.velrator.e2studio.common.ui.smartdemo.IDemoStep;

public final class SynergyProjectDemoHandler {
	private SynergyProjectDemoHandler() {
	}

	public static IDemoStep selectAndHighLightProjectType(int index, int delay) {
		return new DemoStep("selectAndHighLightProjectType", index, delay); //-NLS-1$
	}

	public static IDemoStep selectPgWizard(int delay) {
		return new DemoStep("selectPgWizard", delay); //-NLS-1$
	}
}
