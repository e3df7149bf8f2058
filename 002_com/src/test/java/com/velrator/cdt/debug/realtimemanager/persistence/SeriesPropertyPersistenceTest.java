package com.velrator.cdt.debug.realtimemanager.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.swtchart.LineStyle;

/**
 * A chart series is saved with each property's toString() and read back with
 * setPropertyValue(String); the value must survive that round trip.
 */
class SeriesPropertyPersistenceTest {

	@Test
	void everyLineStyleSurvivesSaveAndLoad() {
		for (LineStyle style : LineStyle.values()) {
			String saved = new LineStyleProperty("style", style).toString(); //$NON-NLS-1$
			LineStyleProperty loaded = new LineStyleProperty("style", null); //$NON-NLS-1$
			loaded.setPropertyValue(saved);
			assertEquals(style, loaded.getPropertyValue(), saved);
		}
	}

	@Test
	void unknownLineStyleTextLoadsAsNoStyle() {
		LineStyleProperty loaded = new LineStyleProperty("style", LineStyle.SOLID); //$NON-NLS-1$
		loaded.setPropertyValue("wavy"); //$NON-NLS-1$
		assertNull(loaded.getPropertyValue());
	}

	@Test
	void integerAndBooleanSurviveSaveAndLoad() {
		IntegerProperty antialias = new IntegerProperty("antialias", 0); //$NON-NLS-1$
		antialias.setPropertyValue(new IntegerProperty("antialias", -1).toString()); //$NON-NLS-1$
		assertEquals(-1, antialias.getPropertyValue());

		BooleanProperty step = new BooleanProperty("step", false); //$NON-NLS-1$
		step.setPropertyValue(new BooleanProperty("step", true).toString()); //$NON-NLS-1$
		assertEquals(true, step.getPropertyValue());
	}
}
