package com.velrator.cdt.synergy.configurator.model.threads;

import com.velrator.cdt.synergy.configurator.model.Activator;
import com.velrator.cdt.synergy.configurator.model.utils.IDirectedGraphNode;
import com.velrator.cdt.synergy.configurator.model.utils.TopologicalSorter;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Builds a dependency graph of a thread's modules from their provided and required
 * interfaces, sorts it, and adds the module references to the thread in the resulting order.
 */
public class SwpConfiguration extends AbstractSwpModuleContainer
        implements ISwpModuleObservable {
    
    private class SwpModuleNode implements IDirectedGraphNode {
        
        SwpModule fModule;
        /**
         * A LinkedHashSet keeps the first-added order and drops a predecessor added again for
         * another required interface.
         */
        Collection<IDirectedGraphNode> fPredecessors = new LinkedHashSet<>();
        String fInterfaceId;
        
        public SwpModuleNode(SwpModule module) {
            fModule = module;
            fInterfaceId = null;
        }

        public void addPredecessor(SwpModuleNode predecessor) {
            fPredecessors.add(predecessor);
        }
        
        public void addPredecessorWithInterface(SwpModuleNode predecessor, String interfaceId) {
            // Only one interface id is kept per node, so a later call replaces the id set by an
            // earlier one even when the predecessors differ.
            fInterfaceId = interfaceId;
            fPredecessors.add(predecessor);
        }

        /**
         * @return the fModule
         */
        public SwpModule getModule() {
            return fModule;
        }
        
        /**
         * @return the fInterfaceId
         */
        public String getInterfaceId() {
            return fInterfaceId;
        }

        /* (non-Javadoc)
         * @see com.velrator.cdt.synergy.configurator.model.utils.IDirectedGraphNode#getPredecessors()
         */
        @Override
        public Collection<IDirectedGraphNode> getPredecessors() {
            return fPredecessors;
        }
        
    }

    private void createLegacyModuleReferences(SwpThread thread, List<SwpModule> modules) {

        // Create graph of thread modules
        Set<SwpModuleNode> graph = new LinkedHashSet<>();
        for (SwpModule module : modules) {
            graph.add(new SwpModuleNode(module));
        }

        // Find predecessors
        for (SwpModuleNode provider : graph) {
            Set<String> provided = provider.getModule().getProvidedInterfaces();
            // A module can be its own predecessor if it provides an interface it also requires.
            for (SwpModuleNode requirer : graph) {
                Set<String> required = requirer.getModule().getRequiredInterfaces().keySet();
                for (String legacyInterface : required) {
                    String namedInterface = null;
                    for (SwpInterface newInterface : requirer.getModule().getFactory().getRequiredInterfaces()) {
                        // Each match overwrites the previous one, so the last factory interface
                        // whose id the provider offers decides the instance id.
                        if (newInterface.getInstanceId() == null || !provided.contains(newInterface.getId())) continue;
                        namedInterface = newInterface.getInstanceId();
                    }
                    // The requirer's instance-named interface wins over the plain interface id;
                    // namedInterface stays null when no factory interface has an instance id the
                    // provider offers, and the contains check then takes the legacy branch.
                    if (provided.contains(namedInterface)) {
                        // instance ID
                        provider.addPredecessorWithInterface(requirer, namedInterface);
                    } else if (provided.contains(legacyInterface)) {
                        // interface only
                        provider.addPredecessor(requirer);
                    }
                }
            }
        }

        // Sort graph
        TopologicalSorter<SwpModuleNode> sorter = new TopologicalSorter<>();
        sorter.sort(graph);

        // On any loop no connection is made at all, and every module is referenced directly in the
        // order of the modules list.
        if (sorter.getLoops().size() > 0) {
            // Loop(s) found; don't add any connections, just reference
            // the modules in the original provided order.
            Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.configurator.model",
                    "Thread '" + thread.getDisplay() + "' has module dependency loop(s)"));
            for (SwpModule module : modules) {
                thread.addModuleReference(new SwpModuleReference(module, null));
            }
        } else {
            // No loops; add graph connections and module references to thread
            for (SwpModuleNode node : graph) {
                // A node with no predecessors is referenced by the thread itself; every other node
                // is referenced only through the modules that precede it.
                if (node.getPredecessors().isEmpty()) {
                    thread.addModuleReference(new SwpModuleReference(node.getModule(), null));
                } else {
                    for (IDirectedGraphNode predecessor : node.getPredecessors()) {
                        ((SwpModuleNode) predecessor).getModule().addModuleReference(new SwpModuleReference(node.getModule(), node.getInterfaceId()));
                    }
                }
            }
        }
    }
}
