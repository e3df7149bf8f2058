/*
 * Lets a filter ask its owner for the current conditions evaluator and selected SSP version.
 */
package com.velrator.cdt.synergy.module.selection.model;

import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;

public interface IComponentsFilterCallback {
	ConditionsEvaluator getConditionsEvaluator();
	String getSelectedSSPVersion();
}
