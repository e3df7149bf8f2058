package com.velrator.cdt.debug.coverage.view;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content of the data coverage table: its input is the list of data variables of the variable
 * coverage root, one row each.
 */
public class CoverageViewLabelContentProvider extends ArrayContentProvider {
}
