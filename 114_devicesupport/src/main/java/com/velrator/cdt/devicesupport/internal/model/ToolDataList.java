/*
 * Maps device keys to raw JSON tool data for one tool, read by Jackson from "toolId" and
 * "toolData".
 */
package com.velrator.cdt.devicesupport.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.LinkedHashMap;
import java.util.Optional;

public class ToolDataList {

	@JsonProperty("toolId")
	private String toolId;

	@JsonProperty("toolData")
	private LinkedHashMap<String, JsonNode> data;

	protected ToolDataList() {
	}

	public String getToolId() {
		return toolId;
	}

	public Optional<JsonNode> getToolData(String device) {
		// Needs toolData to have been read; an absent device gives an empty Optional.
		return Optional.ofNullable(data.get(device));
	}
}
