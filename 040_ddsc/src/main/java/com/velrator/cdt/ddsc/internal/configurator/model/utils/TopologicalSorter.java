/*
 * Orders graph nodes so that every node comes after its predecessors, using depth-first search. It
 * also records nodes that close a cycle. Results are kept until the next sort call clears them.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TopologicalSorter<T extends IDirectedGraphNode>
{
    private final Set<T>         fVisited = new HashSet<>();

    private final List<T>        fSorted  = new ArrayList<>();

    private final Set<T>         fLoops   = new HashSet<>();

    public void sort( Collection<T> nodes )
    {
        this.fVisited.clear();
        this.fSorted.clear();
        this.fLoops.clear();

        for( T node : nodes )
        {
            // Each start node gets a fresh stack, and the shared visited set keeps nodes from
            // being added twice.
            visit( node, new ArrayDeque<>() );
        }
    }

    public List<T> getSorted()
    {
        return this.fSorted;
    }

    public Set<T> getLoops()
    {
        return this.fLoops;
    }

    private void visit( T node, Deque<T> stack )
    {
        if( !this.fVisited.contains( node ) )
        {
            this.fVisited.add( node );
            stack.push( node );
            for( IDirectedGraphNode predecessor : node.getPredecessors() )
            {
                @SuppressWarnings( "unchecked" )
                final T typedPredecessor = (T)predecessor;
                visit( typedPredecessor, stack );
            }
            stack.pop();
            // Post-order append: all predecessors are already in the list when the node is added.
            this.fSorted.add( node );
        }
        else
        {
            // Meeting a node already on the current path means a cycle. Example: A with
            // predecessor B, and B with predecessor A; sort([A]) records A as a loop and gives the
            // order [B, A].
            if( stack.contains( node ) )
            {
                this.fLoops.add( node );
            }
        }
    }
}
