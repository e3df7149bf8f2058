/*
 * Supplies the text for each column of the data coverage table from a CoverageDataVariable, with
 * no column images.
 */
package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.coverage.model.CoverageDataVariable;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class DataCoverageLabelProvider extends LabelProvider implements ITableLabelProvider {
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof CoverageDataVariable) {
			CoverageDataVariable functionProfileData = (CoverageDataVariable) element;
			// Columns 0 to 8 map to name, attribute, types, start address, size, read count, write
			// count, maximum and minimum; any other index, or an element that is not a variable,
			// yields an empty string.
			switch(columnIndex) {
				case 0:
				    // The pattern has no regex metacharacters, so matches is an exact whole-name
				    // comparison; only the total row gets the localized total label.
				    if (functionProfileData.getVariableName().matches("!!!TotalModel!!!")) {
	                	 return Messages.DataCoverageLabelProvider_Total_String_Name;
					}
					return functionProfileData.getVariableName();
				case 1:
					return functionProfileData.getAttribute();
				case 2:
					return functionProfileData.getTypes();
				case 3:
					return functionProfileData.getStartAddress();
				case 4:
					return Long.toString(functionProfileData.getSize());
				case 5:
					return Long.toString(functionProfileData.getReadCount());
				case 6:
					return Long.toString(functionProfileData.getWriteCount());
				case 7:
					return functionProfileData.getMaxValue();
				case 8:
					return functionProfileData.getMinValue();
			}
		}
		return "";
	}
}
