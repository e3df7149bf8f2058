/*
 * Tests ConditionsEvaluator against one condition set, "cond" in pack PACK, over two selected
 * modules: a CMSIS CORE module and a HAL UART module. The project proxy answers only
 * getDeviceFamily ("RA6") and getDFPUEnum (NO_FPU), and returns null for any other call. The
 * evaluator helper fills the set with items under a single rule, wraps the modules in a provider
 * and registers the set before each test evaluates it. The tests cover filtering with deselection,
 * the warning phrases for require, deny and accept rules, and multiple-version conflicts that
 * follow the current selection.
 */
package com.velrator.cdt.ddsc.packscore.conditions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionItem;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionResultType;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionRule;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEnum.DFPUEnum;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModuleDetails;
import com.velrator.cdt.ddsc.packscore.model.interfaces.IModulesProvider;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConditionsEvaluatorTest {

	/**
	 * Pack id of both modules and of the condition set, and the key under which the set is
	 * registered; every lookup in the tests must use it.
	 */
	private static final String PACK = "Acme.RA.1.0.0.pack";

	/** A project on an RA6 device without FPU. */
	private static final IProjectCmsisInfoProvider PROJECT = (IProjectCmsisInfoProvider) Proxy.newProxyInstance(
			IProjectCmsisInfoProvider.class.getClassLoader(), new Class<?>[] { IProjectCmsisInfoProvider.class },
			(proxy, method, args) -> Map.<String, Object>of("getDeviceFamily", "RA6", "getDFPUEnum", DFPUEnum.NO_FPU)
					.get(method.getName()));

	/**
	 * JUnit creates a new test instance per method by default, so each test starts with fresh
	 * modules. The core's ninth argument is empty and the driver's is "cond", and only the driver
	 * is expected to be deselected when "cond" filters out.
	 */
	private final ModuleDetails core = new ModuleDetails(PACK, "Acme", "CMSIS", "CORE", "", "", "1.0.0", "", "", "");
	private final ModuleDetails driver = new ModuleDetails(PACK, "Acme", "HAL", "UART", "", "", "1.0.0", "", "cond", "");

	/**
	 * Each list passed in becomes one ConditionItem, and all items get the same rule. Both modules
	 * are marked selected on every call, so a second evaluator built in the same test also starts
	 * with both selected.
	 */
	private ConditionsEvaluator evaluator(ConditionRule rule, List<StringPair>... items) {
		ConditionSet set = new ConditionSet(PACK, "cond", null);
		List<ConditionItem> list = new ArrayList<>();
		for (List<StringPair> item : items) {
			list.add(new ConditionItem(set, rule, item));
		}
		switch (rule) {
			case ACCEPT -> set.setAcceptConditions(list);
			case REQUIRE -> set.setRequireConditions(list);
			// DENY, and any other rule value, lands in the deny list.
			default -> set.setDenyConditions(list);
		}
		core.setSelected(true);
		driver.setSelected(true);
		// Both methods return both modules whatever their selected flag. Each call returns a new
		// mutable copy, so a caller that changes the list does not affect the next call.
		IModulesProvider modules = new IModulesProvider() {
			@Override
			public List<IModuleDetails> getAllModules() {
				return new ArrayList<>(List.of(core, driver));
			}

			@Override
			public List<IModuleDetails> getSelectedModules() {
				return new ArrayList<>(List.of(core, driver));
			}
		};
		ConditionsEvaluator evaluator = new ConditionsEvaluator(modules, PROJECT);
		// The map key must equal PACK, the pack id that getConditionResult and evaluateCondition
		// are later asked for.
		evaluator.addPacksConditions(Map.of(PACK, List.of(set)));
		return evaluator;
	}

	@Test
	void moduleForAnotherDeviceFamilyIsFilteredOutAndDeselected() {
		// RA2 does not match the project's RA6 family.
		ConditionsEvaluator evaluator = evaluator(ConditionRule.REQUIRE, List.of(new StringPair("Dfamily", "RA2")));
		// The expected outcome is a filtered-out result, the driver deselected, the core
		// untouched, and no displayable failure for a filtered-out condition.
		evaluator.evaluateModulesAll();
		assertEquals(ConditionResultType.RESULT_FALSE_FILTEREDOUT, evaluator.getConditionResult(PACK, "cond"));
		assertFalse(driver.getSelected());
		assertTrue(core.getSelected());
		assertTrue(evaluator.getDisplayableConditionFailures(PACK, "cond").isEmpty());
	}

	@Test
	void unmatchedOptionWarnsWithTheRulePhrase() {
		// DP_FPU does not match the project's NO_FPU, so the result is a warning rather than a
		// filter.
		ConditionsEvaluator evaluator = evaluator(ConditionRule.REQUIRE, List.of(new StringPair("Dfpu", "DP_FPU")));
		assertEquals(ConditionResultType.RESULT_FALSE_WARNING, evaluator.evaluateCondition(PACK, "cond"));
		assertEquals(List.of("This component requires the FPU option of the condition"),
				evaluator.getDisplayableConditionFailures(PACK, "cond"));
		// After a warning has been produced, the evaluator reports that it holds failures.
		assertTrue(evaluator.hasConditionFailures());
	}

	@Test
	void componentRuleMatchesSelectedModulesAndDenyInvertsIt() {
		// Both attributes sit in one item and match the core module's class "CMSIS" and group
		// "CORE". The deny message names the core as class and group joined by "-".
		List<StringPair> coreComponent = List.of(new StringPair("Cclass", "CMSIS"), new StringPair("Cgroup", "CORE"));
		assertEquals(ConditionResultType.RESULT_TRUE,
				evaluator(ConditionRule.REQUIRE, coreComponent).evaluateCondition(PACK, "cond"));

		// The same matching item under DENY turns a true result into a warning.
		ConditionsEvaluator deny = evaluator(ConditionRule.DENY, coreComponent);
		assertEquals(ConditionResultType.RESULT_FALSE_WARNING, deny.evaluateCondition(PACK, "cond"));
		assertEquals(List.of("This component is not compatible with the component \"CMSIS-CORE\""),
				deny.getDisplayableConditionFailures(PACK, "cond"));
	}

	@Test
	void acceptNeedsOneMatchingItemAndListsEachMissOtherwise() {
		List<StringPair> rtos = List.of(new StringPair("Cclass", "RTOS"));
		List<StringPair> hal = List.of(new StringPair("Cclass", "HAL"));
		// "RTOS" matches neither module, but "HAL" matches the driver's class, so one matching
		// item is enough.
		assertEquals(ConditionResultType.RESULT_TRUE, evaluator(ConditionRule.ACCEPT, rtos, hal).evaluateCondition(PACK, "cond"));

		ConditionsEvaluator evaluator = evaluator(ConditionRule.ACCEPT, rtos, List.of(new StringPair("Cclass", "USB")));
		assertEquals(ConditionResultType.RESULT_FALSE_WARNING, evaluator.evaluateCondition(PACK, "cond"));
		// All misses arrive as one multi-line string: a header line, then one indented line per
		// item in the order the items were given.
		String message = evaluator.getDisplayableConditionFailures(PACK, "cond").get(0);
		assertEquals(List.of("This component requires one of the following:",
				"    - This component requires the component \"RTOS\"",
				"    - This component requires the component \"USB\""), message.lines().toList());
	}

	/**
	 * No condition sets are registered here. The two UART modules share vendor, class and group
	 * and differ only in version (1.0.0 against 1.1.0), so they share one non-versioned key.
	 */
	@Test
	void multipleVersionConflictEndsWhenBothVersionsAreDeselected() {
		ModuleDetails newerDriver = new ModuleDetails(PACK, "Acme", "HAL", "UART", "", "", "1.1.0", "", "", "");
		// Captured by the provider and copied on each getSelectedModules call, so the removal
		// below is seen by the next evaluation.
		List<IModuleDetails> selected = new ArrayList<>(List.of(core, driver, newerDriver));
		IModulesProvider modules = new IModulesProvider() {
			@Override
			public List<IModuleDetails> getAllModules() {
				return new ArrayList<>(List.of(core, driver, newerDriver));
			}

			@Override
			public List<IModuleDetails> getSelectedModules() {
				return new ArrayList<>(selected);
			}
		};
		ConditionsEvaluator evaluator = new ConditionsEvaluator(modules, PROJECT);
		evaluator.evaluateModulesSelected();
		assertTrue(evaluator.hasModuleMultiplSelectionConflict(driver.getNonVersionedComponentKey()));

		// Only the core is left selected, so evaluating again must clear the conflict recorded
		// earlier.
		selected.removeAll(List.of(driver, newerDriver));
		evaluator.evaluateModulesSelected();
		assertFalse(evaluator.hasAnyModuleMultiplSelectionConflict());
	}
}
