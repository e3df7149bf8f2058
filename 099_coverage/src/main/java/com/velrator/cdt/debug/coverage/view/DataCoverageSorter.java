package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.coverage.model.CoverageDataVariable;

import java.math.BigInteger;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * A sorter for column Data Coverage views.
 */
public class DataCoverageSorter extends ViewerSorter {
	/**
	 * Both fields start at 0, so the initial sort is column 0 ascending.
	 */
	private int column;
	private int direction;

	private static final int ASCENDING = 0;
	private static final int DESCENDING = 1;

	/**
	 * Sorts by the given column; selecting the same column again toggles the direction.
	 */
	public void doSort(int column) {
		if (column == this.column) {
			// Flips between ASCENDING (0) and DESCENDING (1); this relies on those constants being
			// exactly 0 and 1.
			direction = 1 - direction;
		} else {
			this.column = column;
			direction = ASCENDING;
		}
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int rc = 0;
		// Every element must be a CoverageDataVariable, otherwise ClassCastException.
		CoverageDataVariable p1 = (CoverageDataVariable) e1;
		CoverageDataVariable p2 = (CoverageDataVariable) e2;
		// The total row sorts last in either direction.
		boolean total1 = p1.getVariableName().matches("!!!TotalModel!!!");
		boolean total2 = p2.getVariableName().matches("!!!TotalModel!!!");
		if (total1 || total2) {
			return total1 == total2 ? 0 : total1 ? 1 : -1;
		}
		switch (column) {
		case Coverageview.VARIABLE_NAME_COLUMN: { // Variable Name Column
			if (!p1.getVariableName().matches("!!!TotalModel!!!")) {
				rc = collator.compare(p1.getVariableName(), p2.getVariableName());
			}
			break;
		}
		case Coverageview.ATTRIBUTE_NAME_COLUMN: { // Attribute Column
			if (!p1.getVariableName().matches("!!!TotalModel!!!")) {
				rc = collator.compare(p1.getAttribute(), p2.getAttribute());
			}
			break;
		}
		case Coverageview.TYPE_COLUMN: { // Type Column
			if (!p1.getVariableName().matches("!!!TotalModel!!!")) {
				rc = collator.compare(p1.getTypes(), p2.getTypes());
			}
			break;
		}
		case Coverageview.ADDRESS_COLUMN: { // Start Address Column
			if (!p1.getVariableName().matches("!!!TotalModel!!!")) {
				String firstItem = p1.getStartAddress();
				String secondItem = p2.getStartAddress();
				// The hex branch runs only when both addresses have a "0x" or "0X" prefix; in
				// every other case rc stays 0.
				if (firstItem.toLowerCase().startsWith("0x") && secondItem.toLowerCase().startsWith("0x")) {
					BigInteger firstItemHex = new BigInteger((firstItem).substring(2), 16);
					BigInteger secondItemHex = new BigInteger((secondItem).substring(2), 16);
					// Equal addresses give 0.
					rc = firstItemHex.compareTo(secondItemHex);
					// the size comparison orders rows with equal addresses
					if (rc == 0) {
						rc = Long.compare(p1.getSize(), p2.getSize());
					}
				}
			}
			break;
		}
		case Coverageview.SIZE_COLUMN: { // Size Column
			if (!p1.getVariableName().matches("!!!TotalModel!!!")) {
				// Equal values give 0.
				rc = Long.compare(p1.getSize(), p2.getSize());
			}
			break;
		}
		case Coverageview.READ_COUNT_COLUMN: { // Read count Column
			if (!p1.getVariableName().matches("!!!TotalModel!!!")) {
				rc = Long.compare(p1.getReadCount(), p2.getReadCount());
			}
			break;
		}
		case Coverageview.WRITE_COUNT_COLUMN: { // Write count Column
			if (!p1.getVariableName().matches("!!!TotalModel!!!")) {
				rc = Long.compare(p1.getWriteCount(), p2.getWriteCount());
			}
			break;
		}
		// Case numbers are column indexes given to doSort; indexes with no case here (such as 3)
		// leave rc at 0 and do not reorder.
		case Coverageview.RESULTS_COLUMN: { // Column header results
			if (!p1.getVariableName().matches("!!!TotalModel!!!")) {
				rc = Double.compare(p1.getColumnHeaderResults(), p2.getColumnHeaderResults());
			}
			break;
		}
		}// end switch
		// Negating 0 leaves ties and unsorted columns unchanged in descending mode.
		if (direction == DESCENDING) {
			rc = -rc;
		}
		return rc;
	}
}
