/*
 * Legacy tool view backed by a mutable name and an id-keyed map of LegacyOptionObject entries,
 * which can be filled one entry at a time or replaced whole.
 */
package com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject;

import java.util.HashMap;
import java.util.Map;

public class LegacyToolObject implements ILegacyToolObject<Map<String, LegacyOptionObject>> {
	
	private String toolName = "";//$NON-NLS-1$
	private Map<String, LegacyOptionObject> optionsMap = new HashMap<>();
	
	public void setToolName(String toolName) {
		this.toolName = toolName;
	}
	/**
	 * Swaps the backing map itself, so later putValueToOptionList calls write into the supplied
	 * map.
	 */
	public void setOptionsMap(Map<String, LegacyOptionObject> optionsMap) {
		this.optionsMap = optionsMap;
	}

	@Override
	public String getToolName() {
		return toolName;
	}
	@Override
	public Map<String, LegacyOptionObject> getNormalValueList() {
		return optionsMap;
	}
	
	/**
	 * A repeated id replaces the option stored earlier under it.
	 */
	public void putValueToOptionList(String id,LegacyOptionObject object) {
		optionsMap.put(id, object);
	}
}
