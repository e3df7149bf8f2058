/*
 * Checks the inclusive range flag of a meter, and how naming an expression and then destroying the
 * element reach property listeners and the VEExpressionManager.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.visualexpression.expression.VEExpressionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class VEModelChildElementTest {

	@Test
	void valueOutsideTheInclusiveRangeIsReported() {
		VEModelMeter meter = new VEModelMeter();
		meter.setMinValue(10);
		meter.setMaxValue(100);

		// With bounds 10 and 100, the value 100 is inside because both ends count, while 100.5 and
		// 9.99 fall just outside.
		meter.setCurrentValue("100");
		assertFalse(meter.getValueOutOfRange());
		meter.setCurrentValue("100.5");
		assertTrue(meter.getValueOutOfRange());
		meter.setCurrentValue("9.99");
		assertTrue(meter.getValueOutOfRange());
	}

	@Test
	void namingAnExpressionTellsListenersAndTheManagerWhileRedrawsAreLocked() {
		VEModelGauge gauge = new VEModelGauge();
		List<String> changes = new ArrayList<>();
		gauge.addPropertyChangeListener(evt -> changes.add(evt.getPropertyName() + "=" + evt.getNewValue()));

		// Even with redraws locked, the listener must receive exactly one event, the name change,
		// and the manager must still ask for realtime updates.
		gauge.setLockRedrawEvents(true);
		gauge.setExpressionName("speed");
		assertEquals(List.of(VEModelChildElement.EXPRESSIONNAME_PROP + "=speed"), changes);
		assertTrue(VEExpressionManager.getInstance().realtimeUpdateRequired());

		// destroying the element drops its expression and resets its value
		gauge.NotifyDestroy();
		assertEquals("", gauge.getExpressionName());
		assertEquals("0.0", gauge.getCurrentValue());
		// Once the name is cleared, the manager no longer needs realtime updates for this element.
		assertFalse(VEExpressionManager.getInstance().realtimeUpdateRequired());
	}
}
