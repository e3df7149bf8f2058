package com.velrator.cdt.synergy.configurator.model.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements topological sort algorithm (depth-first search). Note that the algorithm
 * may find loops.
 * 
 * @param <T>
 *            the type of nodes that this algorithm operates on
 */
public class TopologicalSorter<T extends IDirectedGraphNode> {
    
	// Variables used by the algorithm.
    private final Set<T>    fVisited    = new HashSet<>();
    /**
     * Nodes in order of completion, so each node follows all of its predecessors.
     */
    private final List<T>   fSorted     = new ArrayList<>();
    /**
     * Nodes found again while still on the current search path, meaning they close a cycle.
     */
    private final Set<T>    fLoops      = new HashSet<>();
    
    /**
     * Sort the given nodes such that predecessors appear before dependants in the
     * result. Can also be used to detect loops.
     * 
     * The results can be retrieved using {@link #getSorted()}. Found loops can be
     * retrieved using {@link #getLoops()}.
     * 
     * Any previous results are reset.
     * 
     * @param nodes
     *            the nodes to sort.
     */
    public void sort(Collection<T> nodes) {
        // Reset state.
        this.fVisited.clear();
        // Clearing makes each sort independent, and also empties lists earlier returned by the
        // getters, since they return these same collections.
        this.fSorted.clear();
        this.fLoops.clear();
        
        // Sort each node
        for (T node : nodes) {
            // A fresh path stack per root; nodes already visited from earlier roots are skipped,
            // so each node is added once.
            visit(node, new ArrayDeque<T>());
        }
    }

    /**
     * Returns a list of nodes, as given to {@link #sort(Collection)}, such that
     * predecessors appear before the nodes that depend on them.
     * 
     * @return the sorted list.
     */
    public List<T> getSorted() {
        return this.fSorted;
    }
    
    /**
     * Gets the loops that were detected during sorting.
     * 
     * @return the loops. May be empty, never <code>null</code>.
     */
    public Set<T> getLoops() {
        return this.fLoops;
    }
    
    /**
     * Depth-first seach. Will add node and predecessors to fSorted.
     * 
     * @param node
     *            posible node to visit
     * @param stack
     *            the current nodes being visited.
     */
    private void visit(T node, Deque<T> stack) {
        // Consider the node if it hasn't been visited.
        if (!this.fVisited.contains(node)) {
            // Mark visited.
            this.fVisited.add(node);
            // The stack holds the current depth-first path and is used to tell a cycle from a node
            // merely reached twice.
            stack.push(node);
            
            // Visit predecessors
            for (IDirectedGraphNode predecessor : node.getPredecessors()) {
                // Predecessors are assumed to be of the same node type as the sorted collection.
                @SuppressWarnings("unchecked")
                T predNode = (T) predecessor;
                visit(predNode, stack);
            }
            
            // Popped before adding, so the node leaves the path once all its predecessors are
            // done.
            stack.pop();
            
            // Add result. Predecessors are always added before their successors.
            this.fSorted.add(node);
        }
        else if (stack.contains(node)) {
            // A node revisited while on the path is recorded as a loop; it has already been placed
            // in the sorted list, so results are still produced with cycles present.
            this.fLoops.add(node); 
        }
    }
}
