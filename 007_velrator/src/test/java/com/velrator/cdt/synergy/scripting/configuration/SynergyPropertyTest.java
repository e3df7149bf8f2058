/*
 * Tests SynergyProperty's setValue on a SwpProperty with the options low and high. Only an option
 * id is accepted, not the option's value. A property with an override value refuses every change.
 */
package com.velrator.cdt.synergy.scripting.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.Test;

class SynergyPropertyTest {

	@Test
	void optionPropertyAcceptsOnlyAnOptionId() throws CoreException {
		SwpProperty swp = new SwpProperty("Priority", "low");
		swp.createOption("low", "Low", "1");
		swp.createOption("high", "High", "2");
		SynergyProperty property = new SynergyProperty(swp, "priority");

		property.setValue("high");
		assertEquals("high", property.getValue());
		// "2" is the value of the high option, not an id, so it is rejected and high stays.
		assertThrows(CoreException.class, () -> property.setValue("2"));
		assertEquals("high", property.getValue());
	}

	@Test
	void overriddenPropertyIsLockedAgainstChange() {
		SwpProperty swp = new SwpProperty("Priority", "low");
		swp.createOption("low", "Low", "1");
		swp.createOption("high", "High", "2");
		// With an override set, setting high throws, and the raw value is still low afterwards.
		swp.setOverrideValue("low", null);
		SynergyProperty property = new SynergyProperty(swp, "priority");

		assertThrows(CoreException.class, () -> property.setValue("high"));
		assertEquals("low", swp.getRawValue());
	}
}
