package com.velrator.cdt.debug.trace.ui.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class to store the filter objects for each Trace Session
 * 
 * 
 */
public class FilterModel {

	protected List<FilterObject> filterObjects;

	/**
	 * 2^32, used to turn a negative value into its unsigned 32-bit form.
	 */
	private static final long CONVERT_TO_LONG_VALUE = 4294967296L;

	/**
	 * Constructor
	 */
	public FilterModel() {
		filterObjects = new ArrayList<>();

	}

	/**
	 * gets all the filter objects
	 * 
	 * @return list of Filter objects
	 */
	public List<FilterObject> getFilterObjects() {
		return filterObjects;
	}

	/**
	 * Gets the Filter objects and add to the Filter Model
	 * 
	 * @param filterObjectsToAdd
	 *            list of Filter objects
	 */
	public void addFiltersToFilterModel(
			final List<FilterObject> filterObjectsToAdd) {
		// Replaces the current filters instead of adding to them.
		filterObjects.clear();
		for (int columnIndex = 0; columnIndex < filterObjectsToAdd.size(); columnIndex++) {
			final FilterObject filterObject = filterObjectsToAdd.get(columnIndex);
			filterObjects.add(filterObject);

		}
	}

    protected long calculateValueSendToGDBServer (final long startDataVal)
    {
        long value = startDataVal;

        if (value < 0)
        {
            // For example, -1 becomes 4294967295 (0xFFFFFFFF); values below -2^32 stay negative.
            value += CONVERT_TO_LONG_VALUE;
        }

        return value;
    }
}
