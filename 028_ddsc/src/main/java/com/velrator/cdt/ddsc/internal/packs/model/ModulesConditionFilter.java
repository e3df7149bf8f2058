package com.velrator.cdt.ddsc.internal.packs.model;

import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;

/**
 * Tests modules whether the component condition is honoured by the device family context, useful
 * for eliminating unwanted modules from a list.
 *
 */
public class ModulesConditionFilter {

    /**
     * Return whether a module is filtered in by the condition.
     * 
     * @param module
     * @param conditionsEvaluator
     * @return true if module filtered in, else false if filtered out
     */
    public static boolean isFilteredIn(IModuleDetails module, ConditionsEvaluator conditionsEvaluator) {
        // A null module, an empty condition or a missing evaluator all leave the module filtered
        // in.
        boolean isFilteredIn = true;
        if (module != null) {
            if (!module.getComponentCondition().isEmpty() && conditionsEvaluator != null) {
                // Evaluates the condition lazily, once per pack and condition pair. Later calls
                // read the stored result.
                if (!conditionsEvaluator.isConditionEvaluated(module.getParentPackName(),
                    module.getComponentCondition())) {
                    conditionsEvaluator.evaluateCondition(module.getParentPackName(), module.getComponentCondition());
                }
                ConditionSet.ConditionResultType moduleConditionResult = conditionsEvaluator
                    .getConditionResult(module.getParentPackName(), module.getComponentCondition());
                // Only an explicit filtered-out result excludes the module. Any other result type
                // keeps it.
                isFilteredIn = moduleConditionResult != ConditionSet.ConditionResultType.RESULT_FALSE_FILTEREDOUT;
            }
        }
        return isFilteredIn;
    }

}
