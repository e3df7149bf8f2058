package com.velrator.cdt.synergy.packs.model;

import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;

/**
 * Static helper to filter in/out modules based on conditions.
 *
 */
public class ModulesConditionFilter {
	/**
	 * Check if module to be filtered in or out based on conditions
	 * 
	 * @param module
	 * @param conditionsEvaluator
	 * @return true unless the module's condition evaluates to filtered out
	 */
	public static boolean isFilteredIn(IModuleDetails module,
			ConditionsEvaluator conditionsEvaluator) {

		// A null module, an empty condition or no evaluator leaves the module filtered in.
		boolean isFilteredIn = true;

		if ((module != null) && !module.getComponentCondition().isEmpty()
				&& (conditionsEvaluator != null)) {

			// The condition is evaluated once per pack and condition pair and reused on later
			// calls.
			if (!conditionsEvaluator.isConditionEvaluated(
					module.getParentPackName(),
					module.getComponentCondition())) {
				conditionsEvaluator.evaluateCondition(
						module.getParentPackName(),
						module.getComponentCondition());
			}

			// Only RESULT_FALSE_FILTEREDOUT filters a module out; every other result, including an
			// unknown one, keeps it in.
			ConditionSet.ConditionResultType moduleConditionResult = 
					conditionsEvaluator.getConditionResult(
								module.getParentPackName(),
								module.getComponentCondition());
			// Module is filtered in if not filtered out!
			isFilteredIn = (moduleConditionResult != 
					ConditionSet.ConditionResultType.RESULT_FALSE_FILTEREDOUT);
		}

		return isFilteredIn;
	}
}
