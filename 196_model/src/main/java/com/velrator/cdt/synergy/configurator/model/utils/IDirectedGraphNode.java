package com.velrator.cdt.synergy.configurator.model.utils;

import java.util.Collection;

/**
 * Directed Graph Node interface
 *
 */
public interface IDirectedGraphNode {
   /**
    * @return collection of graph node predecessors
    *
    * Returns a collection of graph node predecessors
    */
   public Collection<IDirectedGraphNode> getPredecessors();
}
