package com.velrator.cdt.debug.coverage.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.debug.coverage.model.CoverageDataVariable;

import org.junit.jupiter.api.Test;

/** The type the debugger reports for a variable, split into attributes and type. */
class DSFCoverageServicesManagerTest {

	@Test
	void splitsOnlyWholeKeywordsFromTheType() {
		CoverageDataVariable var = new CoverageDataVariable("mode", "", "", "", "0x1000", "0x1004", 4, 0, 0, 0.0, null);

		DSFCoverageServicesManager.getInstance().setVariableTypeAndAttribute(var, "volatile constraint_t");

		assertEquals("volatile", var.getAttribute());
		assertEquals("constraint_t", var.getTypes());
	}
}
