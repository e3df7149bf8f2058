package com.velrator.cdt.ddsc.icu.configurator.internal.pages;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpEvent;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterrupt;

import org.junit.jupiter.api.Test;

class UserEventLabelProviderTest {

	@Test
	void allocatedUserEventHasNoToolTip() {
		// Without a board configuration every event counts as allocated, so there is no
		// allocation error to show.
		UserEventLabelProvider provider = new UserEventLabelProvider(new IcuConfiguration());
		SwpInterrupt interrupt = new SwpInterrupt(new SwpEvent("event.gpt0.overflow", "GPT|GPT0|Overflow", "1", null), "gpt0_isr");

		assertNull(provider.getToolTipText(interrupt));
	}
}
