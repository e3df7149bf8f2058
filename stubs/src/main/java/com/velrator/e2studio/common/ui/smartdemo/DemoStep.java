/* Stand-in for the maker's smart demo component (com.velrator.e2studio.common.ui.smartdemo): it drives
 * the workbench through guided demos. That UI automation engine is not part of this repository;
 * here a step records its action (a name and its arguments) and the steps appended to it. */
package com.velrator.e2studio.common.ui.smartdemo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DemoStep implements IDemoStep {
	private final String action;
	private final List<IDemoStep> following = new ArrayList<>();

	public DemoStep(String name, Object... args) {
		this.action = name + Arrays.deepToString(args);
	}

	@Override
	public IDemoStep add(IDemoStep step) {
		following.add(step);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(action);
		for (IDemoStep step : following) {
			sb.append(" -> ").append(step);
		}
		return sb.toString();
	}
}
