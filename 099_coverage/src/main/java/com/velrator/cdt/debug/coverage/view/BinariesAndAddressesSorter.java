/*
 * Groups tree elements for sorting: binaries rank first, address ranges second, everything else
 * last; ViewerComparator then orders each group by label text.
 */
package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;

import org.eclipse.jface.viewers.ViewerComparator;

public class BinariesAndAddressesSorter extends ViewerComparator {
	@Override
	public int category(Object element) {
		if (element instanceof CoverageBinary) {
			return 1;
		} else if (element instanceof CoverageAddressRange) {
			return 2;
		} else {
			return 3;
		}
	}
}
