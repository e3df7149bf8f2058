/*
 * Checks how the linker order calculator merges a changed file list into the stored order. The
 * abstract methods are stubbed to return null, since only getChangedList and
 * processRemoveAndAddValue run.
 */
package com.velrator.cdt.managedbuild.velrator.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;

class AbstractLinkerOrderListValueSupportCalculatorTest {

	private final AbstractLinkerOrderListValueSupportCalculator calculator = new AbstractLinkerOrderListValueSupportCalculator(null) {
		@Override
		public String linkerLinkOrderListCommand(IVariableSubstitutor variableSubstitutor, IOption activedOption) {
			return null;
		}

		@Override
		public String[] getLinkOrder(IConfiguration selectedConfig, IOption activedOption) {
			return null;
		}

		@Override
		protected String modifiedCSourceMapBuild(String item, IPath cproject) {
			return null;
		}
	};

	@Test
	void twoAddedItemsMatchingOneRemovedItemAreBothKept() {
		List<String> optionList = new ArrayList<>(List.of("src/ab.obj", "c.obj"));
		calculator.getChangedList(optionList, List.of("ab.obj", "b.obj", "c.obj"));

		// Worked case: src/ab.obj is gone and ab.obj and b.obj are new, so ab.obj takes the
		// removed item's place before c.obj and b.obj goes last.
		calculator.processRemoveAndAddValue(optionList);

		assertEquals(List.of("ab.obj", "c.obj", "b.obj"), optionList);
	}
}
