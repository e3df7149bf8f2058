/*
 * Sorts four rows of the data coverage table by the address column twice. A second doSort on the
 * same column must reverse the order, and the total row must stay at the end both times.
 */
package com.velrator.cdt.debug.coverage.view;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.velrator.cdt.debug.coverage.model.CoverageDataVariable;

import org.junit.jupiter.api.Test;

/** The data coverage table sorted by its address column. */
class DataCoverageSorterTest {

	private static CoverageDataVariable variable(String name, String address, long size) {
		return new CoverageDataVariable(name, "", "int", "", address, address, size, 0, 0, 0.0, null);
	}

	@Test
	void sortsByAddressBothWaysWithTheTotalRowLast() {
		// The sizes 8, 1 and 4 would give the order b, c, a, so the expected a, b, c shows that
		// the rows are sorted by address and not by size.
		CoverageDataVariable a = variable("a", "0x1000", 8);
		CoverageDataVariable b = variable("b", "0x2000", 1);
		CoverageDataVariable c = variable("c", "0x3000", 4);
		// Its address "-" is not a hex address; both assertions expect this row last, whichever
		// direction is used.
		CoverageDataVariable total = variable("!!!TotalModel!!!", "-", 0);
		Object[] rows = { b, total, c, a };
		DataCoverageSorter sorter = new DataCoverageSorter();

		sorter.doSort(Coverageview.ADDRESS_COLUMN);
		// sort reorders the array in place; a null viewer is enough for this sorter.
		sorter.sort(null, rows);
		assertArrayEquals(new Object[] { a, b, c, total }, rows);

		sorter.doSort(Coverageview.ADDRESS_COLUMN);
		sorter.sort(null, rows);
		assertArrayEquals(new Object[] { c, b, a, total }, rows);
	}
}
