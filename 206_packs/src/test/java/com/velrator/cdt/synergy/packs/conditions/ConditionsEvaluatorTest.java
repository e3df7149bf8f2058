/*
 * Exercises ConditionsEvaluator against a model holding two modules of one pack, of which only the
 * r_uart one is selected, with a device name set in the configuration settings. Each test defines
 * condition sets with the condition helper, which gathers them in the shared list, and evaluate
 * registers that whole list for the pack before asking for one result. The tests cover require,
 * deny and accept rules, device-name matching, sub-conditions, unknown ids, and repeated
 * evaluation of the selected modules' conditions.
 */
package com.velrator.cdt.synergy.packs.conditions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionItem;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionResultType;
import com.velrator.cdt.synergy.packs.model.ConditionSet.ConditionRule;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModulesModel;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettings;
import com.velrator.cdt.synergy.pagecommon.settings.ConfigurationSettingsProviderAdapter;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConditionsEvaluatorTest {

	private static final String PACK = "Vendor.Pack.1.2.0.pack";

	private ModulesModel model;
	private ConditionsEvaluator evaluator;
	private final List<ConditionSet> conditions = new ArrayList<>();

	@BeforeEach
	void setUp() {
		model = new ModulesModel();
		// Only driver is selected below, so conditions naming group r_uart see a selected
		// component and those naming r_spi do not.
		ModuleDetails driver = new ModuleDetails(PACK, "Vendor", "HAL Drivers", "r_uart", "", "", "1.2.0", "1.0.0", "", "");
		ModuleDetails other = new ModuleDetails(PACK, "Vendor", "HAL Drivers", "r_spi", "", "", "1.2.0", "1.0.0", "", "");
		model.addPackModules(Arrays.asList(driver, other));
		driver.setSelected(true);
		ConfigurationSettings settings = new ConfigurationSettings();
		// The test expects the Dname attributes below to be compared with this target name.
		settings.setPropertyValue("#TargetName#", "R7FS5D97E3A01CFC");
		evaluator = new ConditionsEvaluator(model, null, new ConfigurationSettingsProviderAdapter(settings));
	}

	/**
	 * Reads the varargs left to right: a ConditionRule starts a new item of that rule, and each
	 * following pair of strings is added to it as attribute key and value, so the list must begin
	 * with a rule. For example ACCEPT, "Cgroup", "a", ACCEPT, "Cgroup", "b" gives two accept items
	 * with one attribute each.
	 */
	private ConditionSet condition(String id, Object... itemsRuleThenKeyValues) {
		ConditionSet set = new ConditionSet(PACK, id, "");
		Map<ConditionRule, List<ConditionItem>> items = new EnumMap<>(ConditionRule.class);
		ConditionItem item = null;
		for (int i = 0; i < itemsRuleThenKeyValues.length; i++) {
			if (itemsRuleThenKeyValues[i] instanceof ConditionRule) {
				ConditionRule rule = (ConditionRule) itemsRuleThenKeyValues[i];
				item = new ConditionItem(set, rule, new ArrayList<StringPair>());
				items.computeIfAbsent(rule, r -> new ArrayList<>()).add(item);
			} else {
				// The pre-increment consumes the value, so the loop goes on at the next key or
				// rule.
				item.addConditionAttribute((String) itemsRuleThenKeyValues[i], (String) itemsRuleThenKeyValues[++i]);
			}
		}
		// A rule with no items gives null from the EnumMap, so the set receives null for that
		// list.
		set.setAcceptConditions(items.get(ConditionRule.ACCEPT));
		set.setRequireConditions(items.get(ConditionRule.REQUIRE));
		set.setDenyConditions(items.get(ConditionRule.DENY));
		conditions.add(set);
		return set;
	}

	/**
	 * Registers the full list again on every call, so all sets defined so far are known, including
	 * sub-conditions a set refers to.
	 */
	private ConditionResultType evaluate(String id) {
		evaluator.addPacksConditions(Map.of(PACK, conditions));
		return evaluator.evaluateCondition(PACK, id);
	}

	@Test
	void requiredComponentMetOnlyBySelectedModule() {
		condition("needsUart", ConditionRule.REQUIRE, "Cclass", "HAL Drivers", "Cgroup", "r_uart");
		condition("needsSpi", ConditionRule.REQUIRE, "Cclass", "HAL Drivers", "Cgroup", "r_spi");
		// Only the selected r_uart meets its requirement; the unmet one is a warning with exactly
		// one recorded failure.
		assertEquals(ConditionResultType.RESULT_TRUE, evaluate("needsUart"));
		assertEquals(ConditionResultType.RESULT_FALSE_WARNING, evaluate("needsSpi"));
		assertEquals(1, evaluator.getConditionFailures(PACK, "needsSpi").size());
	}

	@Test
	void denyFailsWhenComponentSelectedAndVersionRules() {
		condition("noUart", ConditionRule.DENY, "Cgroup", "r_uart");
		condition("newUart", ConditionRule.REQUIRE, "Cgroup", "r_uart", "Cversion", "1.3.0");
		condition("oldUartDenied", ConditionRule.DENY, "Cgroup", "r_uart", "Cversion", "1.1.0");
		// A deny on the selected group fails. The test expects neither listed version to match the
		// selected r_uart, so requiring 1.3.0 fails while denying 1.1.0 holds.
		assertEquals(ConditionResultType.RESULT_FALSE_WARNING, evaluate("noUart"));
		assertEquals(ConditionResultType.RESULT_FALSE_WARNING, evaluate("newUart"));
		assertEquals(ConditionResultType.RESULT_TRUE, evaluate("oldUartDenied"));
	}

	@Test
	void acceptNeedsOneItemAndFoldsFailures() {
		condition("either", ConditionRule.ACCEPT, "Cgroup", "r_spi", ConditionRule.ACCEPT, "Cgroup", "r_uart");
		condition("neither", ConditionRule.ACCEPT, "Cgroup", "r_spi", ConditionRule.ACCEPT, "Cgroup", "r_i2c");
		// Accept items are alternatives: one met item is enough, and when none is met the test
		// expects a single failure entry, not one per item.
		assertEquals(ConditionResultType.RESULT_TRUE, evaluate("either"));
		assertEquals(ConditionResultType.RESULT_FALSE_WARNING, evaluate("neither"));
		assertEquals(1, evaluator.getConditionFailures(PACK, "neither").size());
	}

	@Test
	void deviceNameMismatchFiltersOutAndSubConditionsAreFollowed() {
		condition("s5", ConditionRule.REQUIRE, "Dname", "R7FS5*");
		condition("s3", ConditionRule.REQUIRE, "Dname", "R7FS3*");
		condition("viaS3", ConditionRule.REQUIRE, "condition", "s3");
		// Against "R7FS5D97E3A01CFC", "R7FS5*" matches and "R7FS3*" does not; a device mismatch
		// yields FILTEREDOUT rather than a warning, records no failure, and carries over to viaS3
		// through its "condition" attribute. An id never defined evaluates as RESULT_TRUE.
		assertEquals(ConditionResultType.RESULT_TRUE, evaluate("s5"));
		assertEquals(ConditionResultType.RESULT_FALSE_FILTEREDOUT, evaluate("s3"));
		assertEquals(ConditionResultType.RESULT_FALSE_FILTEREDOUT, evaluate("viaS3"));
		assertTrue(evaluator.getConditionFailures(PACK, "s3").isEmpty());
		assertEquals(ConditionResultType.RESULT_TRUE, evaluator.evaluateCondition(PACK, "unknown"));
	}

	@Test
	void itemWithComponentAndDeviceAttributesIsMetWhenBothAre() {
		condition("uartOnS5", ConditionRule.REQUIRE, "Cgroup", "r_uart", "Dname", "R7FS5*");
		// One item holding both a component and a device attribute is met here because both hold,
		// and no failure is recorded.
		assertEquals(ConditionResultType.RESULT_TRUE, evaluate("uartOnS5"));
		assertTrue(evaluator.getConditionFailures(PACK, "uartOnS5").isEmpty());
	}

	@Test
	void selectedModulesAreReevaluatedOnEachRun() {
		condition("needsSpi", ConditionRule.REQUIRE, "Cgroup", "r_spi");
		// app names the "needsSpi" condition in its constructor, so evaluating the selected
		// modules checks that condition.
		ModuleDetails app = new ModuleDetails(PACK, "Vendor", "Application", "app", "", "", "1.2.0", "1.0.0", "needsSpi", "");
		model.addPackModules(List.of(app));
		app.setSelected(true);
		evaluator.addPacksConditions(Map.of(PACK, conditions));
		// Two runs still leave one failure, so the test expects each run to replace the failures
		// of the previous run rather than add to them.
		evaluator.evaluateModulesSelected();
		evaluator.evaluateModulesSelected();
		assertEquals(1, evaluator.getConditionFailures(PACK, "needsSpi").size());

		// After r_spi is selected, a further run turns the stored result to RESULT_TRUE, read with
		// getConditionResult without calling evaluateCondition.
		model.getAllModules().stream().filter(m -> m.getComponentGroup().equals("r_spi")).forEach(m -> m.setSelected(true));
		evaluator.evaluateModulesSelected();
		assertEquals(ConditionResultType.RESULT_TRUE, evaluator.getConditionResult(PACK, "needsSpi"));
	}
}
