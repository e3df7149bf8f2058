package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import java.util.Collection;

/**
 * Interface for a directed graph node.
 *
 */
public interface IDirectedGraphNode {
	/**
	 * Returns the nodes this node depends on.
	 */
	Collection<IDirectedGraphNode> getPredecessors();
}
