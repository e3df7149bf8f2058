/*
 * Provides one shared manager instance, created lazily on the first getInstance call, that holds
 * an analysis reference.
 */
package com.velrator.cdt.debug.coverage;

import com.velrator.cdt.debug.adm.IAnalysis;

public class ADMAnalysisManager {
	private IAnalysis analysis;
	/**
	 * Stays null until getInstance first runs.
	 */
	private static ADMAnalysisManager admIAnalysisManager = null;

	/**
	 * @return instance of ADM analysis manager.
	 */
	public static ADMAnalysisManager getInstance() {
		if (admIAnalysisManager == null) {
			admIAnalysisManager = new ADMAnalysisManager();
		}
		return admIAnalysisManager;
	}

}
