/*
 * Puts binaries first, address ranges second and all other elements last; ViewerSorter then orders
 * elements within the same group by their label text.
 */
package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;

import org.eclipse.jface.viewers.ViewerSorter;

public class coverageSorter extends ViewerSorter{
public int category(Object element) {
    if(element instanceof CoverageBinary)
        return 1;
    else if(element instanceof CoverageAddressRange )
        return 2;
    else
        return 3;
    }
}
