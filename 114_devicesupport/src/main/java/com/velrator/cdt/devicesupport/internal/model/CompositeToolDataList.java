package com.velrator.cdt.devicesupport.internal.model;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Wrapper around a list of device data lists which joins them all up. The
 * first one that has the device being queried has priority.
 */
public class CompositeToolDataList {

	/**
	 * Lookups search the lists in the order they were added, and the first match wins.
	 */
	private List<ToolDataList> contents = new ArrayList<>();
	private String toolId;

	/**
	 * The parameter name says family, but the value is stored as the tool ID.
	 */
	public CompositeToolDataList(String family) {
		this.toolId = family;
	}

	public String getToolId() {
		return toolId;
	}

	/**
	 * Add a list of tool data
	 * 
	 * @param toAdd
	 */
	public void add(ToolDataList toAdd) {
		contents.add(toAdd);
	}

	public @NonNull Optional<@NonNull JsonNode> getToolData(String name) {
		for (ToolDataList list : contents) {
			Optional<JsonNode> found = list.getToolData(name);
			if (found.isPresent()) {
				return found;
			}
		}
		return Optional.empty();
	}

}
