package com.velrator.cdt.debug.trace.ui.model;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/** All trace data is captured here */
public class TraceDataModel {

	/** Bus node data. */
	private SortedMap<Integer, ITraceNode> busNodes = new TreeMap<Integer, ITraceNode>();

	/** All source nodes. */
	private List<ITraceNode> sourceNodes = new ArrayList<ITraceNode>();

	/**
	 * Gets Map.
	 * 
	 * @return busNodes
	 */
	public SortedMap<Integer, ITraceNode> getBusNodes() {
		// Returns the live sorted map, so callers fill it directly; keys iterate in ascending
		// order.
		return busNodes;
	}

	/**
	 * Gets the trace node
	 * 
	 * @param index
	 * @return {@link ITraceNode}
	 */
	public ITraceNode getBusNode(int index) {
		// Returns null when no node is stored under the index.
		return this.busNodes.get(Integer.valueOf(index));
	}

	/**
	 * Adds source node to source node list
	 * 
	 * @param traceNode
	 */
	public void addSourceNode(ITraceNode traceNode) {
		this.sourceNodes.add(traceNode);
	}

	/**
	 * Gets sourceNodes.
	 * 
	 * @return {@link List<ITraceNode>}
	 * 
	 */
	public List<ITraceNode> getSourceNodes() {
		return sourceNodes;
	}

	/** Clears all data model */
	public void clear() {
		this.busNodes.clear();
		this.sourceNodes.clear();
	}
}
