package com.velrator.cdt.debug.memoryusage.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/************************************************************/
/* Model to store data for each data entry */
/************************************************************/
public class ElementEntry {
	// name of tab that data belong to
	private String tabName;
	// data map<key, data>
	// Key:Description value:Data
	private Map<String, Data> tabDataMap = new HashMap<String, Data>();

	/**
	 * Constructor
	 * 
	 * @param tabName
	 *            : Header Tab name
	 * 
	 * @param tabDataList
	 *            : List of Data
	 */
	public ElementEntry(String tabName, List<Data> tabDataList) {
		this.tabName = tabName;
		if (tabDataList != null) {
			for (Data currentData : tabDataList) {
				// Entries are keyed by property key; a later Data with the same key replaces the
				// earlier one, so duplicates keep only the last.
				tabDataMap.put(currentData.getPropertyKey(), currentData);
			}
		}
	}

	/**
	 * Constructor for change data
	 * 
	 * @param tabName   : Change Tab name
	 * 
	 * @param tabDataList : List of Data
	 * 
	 * @param cellColor : Cell color
	 */
	public ElementEntry(String tabName, List<Data> tabDataList, EntryColor cellColor) {
		this.tabName = tabName;
		if (tabDataList != null) {
			for (Data currentData : tabDataList) {
				// The given color is written onto each passed Data itself, so the caller's objects
				// are recolored too, not copies.
				currentData.setCellColor(cellColor);
				tabDataMap.put(currentData.getPropertyKey(), currentData);
			}
		}
	}

	/**
	 * Get Tab data
	 * 
	 * @return tabData
	 */
	public Map<String, Data> getTabDataMap() {
		// The caller gets a new map; adding or removing keys in it leaves this entry unchanged,
		// though the Data values are shared.
		Map<String, Data> mapData = new HashMap<>();
		mapData.putAll(tabDataMap);
		return mapData;
	}

	/**
	 * Get Element
	 * 
	 * @param key
	 * 
	 * @return element data
	 */
	public Data getData(String key) {
		// tabDataMap is set at declaration and never reassigned, so this check always passes; an
		// unknown key returns null.
		if (tabDataMap != null) {
			return tabDataMap.get(key);
		}
		return null;
	}

	/**
	 * Get Tab Name
	 * 
	 * @return Tab name
	 */
	public String getTabName() {
		return tabName;
	}
}
