/*
 * Process-wide holder, created lazily on the first getInstance call, for one list of timer nodes;
 * getTimers returns that live list, so callers' changes and removeTimers both act on the same
 * list.
 */
package com.velrator.cdt.debug.perfanalysis.model;

import java.util.ArrayList;
import java.util.List;

public class LoadedDataPerfAnalysisModel {

	private static LoadedDataPerfAnalysisModel instance;

	public static LoadedDataPerfAnalysisModel getInstance() {
		if (instance == null) {
			instance = new LoadedDataPerfAnalysisModel();
		}
		return instance;
	}

	private List<TimerDetailsNode> timers = new ArrayList<TimerDetailsNode>();

	public List<TimerDetailsNode> getTimers() {
		return this.timers;
	}

	public void removeTimers() {
		timers.clear();
	}
	
	public void addTimer(TimerDetailsNode timer) {
		this.timers.add(timer);
	}
}
