package com.velrator.cdt.debug.profile.ui;

import com.velrator.cdt.debug.adm.FunctionProfileData;
import com.velrator.cdt.debug.profile.ProfileMessages;
import com.velrator.cdt.debug.trace.ui.model.FilterObject;

import java.io.File;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * ViewerFilter which filters object from displayed in profile view
 */
public class ProfileViewerFilter extends ViewerFilter {

	private List<FilterObject> filterObjects = null;

	private static final String WINDOWS_SEPARATOR = "\\";

	private static final String UNIX_SEPARATOR = "/";

	
	/**
	 * @param filterObjects Filter objects.
	 */
	public ProfileViewerFilter(List<FilterObject> filterObjects) {
		this.filterObjects = filterObjects;
	}

	/**
	 * An element is shown only if it matches every active filter; it is rejected on the first one
	 * that fails. With no active filters everything is shown.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		FunctionProfileData profileNode = (FunctionProfileData) element;

		// Counts the active filters so the loop can return true only when the last of them has
		// matched.
		int numofFilters = 0;
		for (FilterObject filterObject : filterObjects) {
			// Only a value of 1 counts as active; any other value is skipped both here and in the
			// matching loop.
			if (filterObject.isObjectFiltered() == 1) {
				numofFilters++;
			}
		}

		// Iterating all filter objects
		int filterMatchCount = 0;
		for (FilterObject filterObject : filterObjects) {
			if (filterObject.isObjectFiltered() == 1) {

				/* To check whether the given object is matching with Function Name. 
				 * If not matching, returns false else returns true */
				if (filterObject.getColumnName().equals(ProfileMessages.ProfileView_Function_Name_Column)) {
					filterMatchCount++;
					if (profileNode.getName().equals(filterObject.getData())) {
						if (filterMatchCount == numofFilters) {
							return true;
						}					
					} 
					else {
						return false;
					}
				} 
				/* To check whether the given object is matching with File Name. 
				 * If not matching, returns false else returns true */
				else if (filterObject.getColumnName().equals(ProfileMessages.ProfileView_File_Name_Column)) {
					filterMatchCount++;
					if (profileNode.getFileName().equals(filterObject.getData())) {
						if (filterMatchCount == numofFilters) {
							return true;
						}	
					} 
					else {
						return false;
					} 
				} 
				/* To check whether the given object is matching with File Path. 
				 * If not matching, returns false else returns true */
				else if (filterObject.getColumnName().equals(ProfileMessages.ProfileView_File_Path_Column)) {
					filterMatchCount++;
					
					// Both sides are put in the host's separator style, so a path written with "/"
					// still matches one stored with "\" on Windows.
					String convertedPath = convertPath(filterObject.getData());
					String profileNodePath = convertPath(profileNode.getPath());
					
					if (profileNodePath.equals(convertedPath)) {
						if (filterMatchCount == numofFilters) {
							return true;
						}
					} else {					
						return false;
					}
				}
				/* To check whether the given object is matching with Start Address. 
				 * If not matching, returns false else returns true */
				else if (filterObject.getColumnName().equals(ProfileMessages.ProfileView_Start_Address_Column)) {
					filterMatchCount++;
					
					// The start address is parsed as hex, so "1A0" is 416. Text that is not hex
					// throws NumberFormatException.
					Long startAddressLongValue = Long.valueOf(profileNode.getStartAddress(), 16);
					if (!filterObject.isRange()) {	
						// Boxed Long against getStartData: if that returns a primitive long, this
						// is a numeric compare rather than a reference compare.
						if (startAddressLongValue == filterObject.getStartData()) {
							
							if (filterMatchCount == numofFilters) {
								return true;
							}
						} else {					
							return false;
						}
					} else {
						// Range bounds are inclusive at both ends.
						if (startAddressLongValue >= filterObject.getStartData() && 
							startAddressLongValue <= filterObject.getEndData()) {
									
							if (filterMatchCount == numofFilters) {
								return true;
							}					
						} else {
							return false;
						}
					}
				} 
				/* To check whether the given object is matching with Execution Count. 
				 * If not matching, returns false else returns true */
				else if (filterObject.getColumnName().equals(ProfileMessages.ProfileView_Execution_Count_Column)) {
					filterMatchCount++;
				
					if (!filterObject.isRange()) {
						// Exact matches compare the text of both numbers, so the two values must
						// print the same to match, not just be equal in value.
						if (String.valueOf(profileNode.getExecutionCount()).
											equalsIgnoreCase(String.valueOf(filterObject.getStartData()))) {
							if (filterMatchCount == numofFilters)
								return true;
						} else {
							return false;
						}
					} else {
						if (profileNode.getExecutionCount() >= filterObject.getStartData() &&
								profileNode.getExecutionCount() <= filterObject.getEndData()) {
							if (filterMatchCount == numofFilters) {
								return true;
							}
						} else { 
							return false;
						}
					}
				}
				/* To check whether the given object is matching with Execution Time. 
				 * If not matching, returns false else returns true */
				else if (filterObject.getColumnName().equals(ProfileMessages.ProfileView_Execution_Time_Column)) {
					filterMatchCount++;
			
					if (!filterObject.isRange()) {
						
						if (String.valueOf(profileNode.getExecutionTime())
								.equalsIgnoreCase(String.valueOf(filterObject.getStartData()))) {
							if (filterMatchCount == numofFilters) {
								return true;
							}						
						} else {
							return false;
						}
					} else {
						if (profileNode.getExecutionTime() >= filterObject.getStartData() &&
								profileNode.getExecutionTime() <= filterObject.getEndData()) {
							if (filterMatchCount == numofFilters) {
								return true;
							}														
						} else {
							return false;
						}
					}
				} 
				/* To check whether the given object is matching with Average Execution Time. 
				 * If not matching, returns false else returns true */
				else if (filterObject.getColumnName().equalsIgnoreCase(ProfileMessages.ProfileView_Average_Execution_Time_Column)) { 
					filterMatchCount++;
					
					if (!filterObject.isRange()) {
										
						if (String.valueOf(profileNode.getAverageExecutionTime())
								.equals(String.valueOf(filterObject.getStartData()))) {
							if (filterMatchCount == numofFilters) {
								return true;
							}						
						} else {
							return false;
						}
					} else {
						if (profileNode.getAverageExecutionTime() >= filterObject.getStartData() &&
								profileNode.getAverageExecutionTime() <= filterObject.getEndData()) {
							if (filterMatchCount == numofFilters) {
								return true;
							}							
						} else {
							return false;
						}
					}
				}
			}
		}

		// Also reached when an active filter names a column not handled above.
		return true;
	}
	
	/**
	 * Only separators change; case, drive letters and ".." segments are compared exactly as given.
	 */
	private String convertPath(String path) {
		String convertedPath;

		/* Change the path format according to the OS type */

		if (File.separator.equals(WINDOWS_SEPARATOR)) {
			convertedPath = path.replace(UNIX_SEPARATOR,
					WINDOWS_SEPARATOR);
		} else {
			convertedPath = path.replace(WINDOWS_SEPARATOR,
					UNIX_SEPARATOR);
		}

		return convertedPath;
	}
}
