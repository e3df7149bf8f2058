/*
 * Holds a load trace's nodes, keyed by integer in a hash map, and its column headers. Both
 * collections are returned live and are emptied in place.
 */
package com.velrator.cdt.debug.trace.ui.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class stores all attributes associated with a Load Trace.
 */
public class LoadTraceModel {

	private Map<Integer, ITraceNode> nodes = new HashMap<Integer, ITraceNode>();

	private List<String> columnHeaders;

	public LoadTraceModel() {
		columnHeaders = new ArrayList<String>();
	}

	public Map<Integer, ITraceNode> getNodes() {
		return nodes;
	}

	public List<String> getColumnHeaders() {
		return columnHeaders;
	}

	public void removeNodes() {
		nodes.clear();
	}

	public void removeColumnHeaders() {
		columnHeaders.clear();
	}

	/**
	 * Replaces any node already stored under the same key.
	 */
	public void addNode(int key, ITraceNode node) {
		nodes.put(key, node);
	}

}
