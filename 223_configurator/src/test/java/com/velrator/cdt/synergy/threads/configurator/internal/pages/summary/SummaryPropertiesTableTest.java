/*
 * Tests SummaryPropertiesTable's row ordering and exact-key lookup on a table filled with four
 * keys, each holding one value cell.
 */
package com.velrator.cdt.synergy.threads.configurator.internal.pages.summary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SummaryPropertiesTableTest {

	private static SummaryPropertiesTable.Row row(String key, String value) {
		return new SummaryPropertiesTable.Row(new SummaryPropertiesTable.Cell(key),
				new SummaryPropertiesTable.Value(new SummaryPropertiesTable.Cell[] { new SummaryPropertiesTable.Cell(value) }));
	}

	private static List<String> keys(SummaryPropertiesTable table) {
		return table.getRows().stream().map(r -> r.getKey().getData()).collect(Collectors.toList());
	}

	private static SummaryPropertiesTable filled(boolean descending) {
		SummaryPropertiesTable table = new SummaryPropertiesTable("IRQ", new String[] { "Property", "Value" }, descending);
		// Keys go in out of order so that the table's own sorting decides the result.
		for (String key : new String[] { "IRQ10", "IRQ2", "ADC", "IRQ1" }) {
			table.addData(row(key, "x"));
		}
		return table;
	}

	@Test
	void rowsAreSortedWithNumbersComparedByValue() {
		// Digit runs compare by value, so IRQ2 comes before IRQ10, where plain text order would
		// put IRQ10 first; the descending flag reverses the whole order.
		assertEquals(List.of("ADC", "IRQ1", "IRQ2", "IRQ10"), keys(filled(false)));
		assertEquals(List.of("IRQ10", "IRQ2", "IRQ1", "ADC"), keys(filled(true)));
	}

	@Test
	void findRowMatchesTheExactKeyOnly() {
		SummaryPropertiesTable table = filled(false);
		SummaryPropertiesTable.Row irq2 = table.findRow("IRQ2");
		assertSame(irq2, table.findRow("IRQ2"));
		// Lookup is case-sensitive.
		assertNull(table.findRow("irq2"));
		// Cells added through the found row land in the row the table holds, giving two value
		// entries.
		irq2.getValue().addData(new SummaryPropertiesTable.Cell[] { new SummaryPropertiesTable.Cell("y") });
		assertEquals(2, irq2.getValue().getData().size());
	}
}
