/* Stand-in for the maker's Smart Manual integration (com.velrator.tools.smartmanual.integration.editor.hovers): reads register documentation of a device from the Smart Manual database. Only the members that are called. */
package com.velrator.tools.smartmanual.integration.editor.hovers;

import java.util.Map;

public interface ISmartManualDescriptionReader {
	/** The documented values of the bit field, by value. */
	Map<Integer, String> getBitValues(String moduleName, String registerName, String bitName);
}
