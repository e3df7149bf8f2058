/* Stand-in for the maker's smart demo component (com.velrator.e2studio.synergy.smartdemo): its guided
 * Synergy demos are not part of this repository; here each call returns a step that records the
 * threads page action. */
package com.velrator.e2studio.synergy.smartdemo;

import com.velrator.e2studio.common.ui.smartdemo.DemoStep;
import com.velrator.e2studio.common.ui.smartdemo.IDemoStep;

public final class ThreadsPageHandler {
	private ThreadsPageHandler() {
	}

	public static IDemoStep selectAndHighLightThreads(int[] indices, int delay) {
		return new DemoStep("selectAndHighLightThreads", indices, delay); //-NLS-1$
	}

	public static IDemoStep createNewThread(String threadName, int delay) {
		return new DemoStep("createNewThread", threadName, delay); //-NLS-1$
	}

	public static IDemoStep createNewThreadStack(int threadIndex, String stackName, int delay) {
		return new DemoStep("createNewThreadStack", threadIndex, stackName, delay); //-NLS-1$
	}

	public static IDemoStep selectThreadStackItem(String stackName, int delay) {
		return new DemoStep("selectThreadStackItem", stackName, delay); //-NLS-1$
	}

	public static IDemoStep showPropertiesView(int delay) {
		return new DemoStep("showPropertiesView", delay); //-NLS-1$
	}
}
