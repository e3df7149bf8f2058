package com.velrator.cdt.ddsc.module.selection.model;

import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;

/**
 * Interface for the component filter data callback
 */
public interface IComponentsFilterCallback {

	/**
	 * Get the selected FSP version string.
	 * @return the selected FSP version.
	 */
	public String getSelectedFSPVersion();
	
	/**
	 * Get the conditions evaluator for filtering.
	 * @return the conditions evaluator for filtering.
	 */
	public ConditionsEvaluator getConditionsEvaluator();
}
