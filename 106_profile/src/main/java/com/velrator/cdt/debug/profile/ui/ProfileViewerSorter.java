/*
 * Orders function profile rows by one chosen column, comparing name, file and path text with a
 * default-locale collator and the other columns by numeric value. doSort must be called to choose
 * the column and direction before the viewer calls compare; choosing the same column again flips
 * the direction.
 */
package com.velrator.cdt.debug.profile.ui;

import com.velrator.cdt.debug.adm.FunctionProfileData;

import java.text.Collator;
import java.util.Locale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * ViewerSorter for Profile View in order to achieve sorting of the function profile data by column
 */
public class ProfileViewerSorter extends ViewerSorter {
	private static final int ASCENDING = 0;
	private static final int DESCENDING = 1;

	private int column;
	private int direction;

	public void doSort(int column) {
		if (column == this.column) {
			// Toggles between the two directions: 0 becomes 1 and 1 becomes 0.
			direction = 1 - direction;
		}	else {
			this.column = column;
			direction = ASCENDING;
		}
	}
	
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		int rc = 0;
		FunctionProfileData p1 = (FunctionProfileData) e1;
		FunctionProfileData p2 = (FunctionProfileData) e2;
		
		Collator collator = Collator.getInstance(Locale.getDefault());
		
		switch (column) {
			case ProfileView.FUNCTION_NAME_COLUMN:
				rc = collator.compare(p1.getName(), p2.getName());
				break;
			case ProfileView.FUNCTION_FILE_NAME_COLUMN:
				rc = collator.compare(p1.getFileName(), p2.getFileName());
				break;
			case ProfileView.FUNCTION_FILE_PATH_COLUMN:
				rc = collator.compare(p1.getPath(), p2.getPath());
				break;
			case ProfileView.FUNCTION_START_ADDRESS_COLUMN:
				// Start addresses are hexadecimal strings, so "1A" parses to 26; a value that does
				// not parse makes parseLong throw.
				long address1 = Long.parseLong(p1.getStartAddress(),16);
				long address2 = Long.parseLong(p2.getStartAddress(),16);
				rc = (address1 > address2) ? 1 : ((address1 < address2) ? -1 : 0);
				break;
			case ProfileView.FUNCTION_EXECUTION_COUNT_COLUMN:
				rc = (p1.getExecutionCount() > p2.getExecutionCount()) ? 1
						: ((p1.getExecutionCount() < p2.getExecutionCount()) ? -1 : 0);
				break;
			case ProfileView.FUNCTION_EXECUTION_TIME_COLUMN:
				rc = (p1.getExecutionTime() > p2.getExecutionTime()) ? 1
						: ((p1.getExecutionTime() < p2.getExecutionTime()) ? -1 : 0);
				break;
			case ProfileView.FUNCTION_AVERAGE_EXECUTION_TIME_COLUMN:
				rc = (p1.getAverageExecutionTime() > p2.getAverageExecutionTime()) ? 1
						: ((p1.getAverageExecutionTime() < p2.getAverageExecutionTime()) ? -1 : 0);
				break;
				
			// An unrecognised column leaves rc at 0, so every pair compares equal.
			default: break;
		}
		// Negating after the switch reverses every column's order, so 1 becomes -1.
		if (direction == DESCENDING) {
			rc = -rc;
		}
		return rc;
	}
	

}
