package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Inspects a configuration for module references that have required interfaces which are not
 * optional but still not yet added, for which only one possible module factory exists to add
 * to fulfill it. This class only reports information and does not change anything itself.
 */
public class NewRequiredInterfaceDetector {
    private final SwpConfiguration fConfiguration;

    /**
     * Holds the information of a new non-optional required interface that is not yet fulfilled
     * and for which there is only one suitable module factory available that can be added to
     * fill the requirement.
     */
    public static class PendingRequiredInterface {
        private final AbstractSwpModuleContainer parentContainer;
        private final SwpModule parentModule;
        private final SwpInterface requiredInterface;
        private final SwpModuleFactory providingFactory;

        public PendingRequiredInterface(AbstractSwpModuleContainer parentContainer,
                SwpModule parentModule,
                SwpInterface requiredInterface,
                SwpModuleFactory providingFactory) {
            this.parentContainer = parentContainer;
            this.parentModule = parentModule;
            this.requiredInterface = requiredInterface;
            this.providingFactory = providingFactory;
        }

        public AbstractSwpModuleContainer getParentContainer() {
            return parentContainer;
        }

        public SwpModule getParentModule() {
            return parentModule;
        }

        public SwpInterface getRequiredInterface() {
            return requiredInterface;
        }

        public SwpModuleFactory getProvidingFactory() {
            return providingFactory;
        }
    }

    public NewRequiredInterfaceDetector(SwpConfiguration configuration) {
        this.fConfiguration = configuration;
    }

    /**
     * Scans all threads of the configuration for new, non-optional required interfaces that have
     * exactly one suitable module factory.
     *
     * @return List of pending required interfaces.
     */
    public List<PendingRequiredInterface> detectNewNonOptionalRequiredInterfaces() {
        // An empty list means no module has a pending interface with exactly one provider.
        List<PendingRequiredInterface> result = new ArrayList<>();
        // Only modules reachable from a thread are inspected.
        for (SwpThread thread : fConfiguration.getAllThreads()) {
            collectFromContainer(thread, result);
        }
        return result;
    }

    /**
     * Recursively visits all module references and collects pending required interfaces.
     *
     * @param container The parent container to process.
     * @param result The list where found pending required interfaces are added.
     */
    private void collectFromContainer(AbstractSwpModuleContainer container,
                                      List<PendingRequiredInterface> result) {
        for (SwpModuleReference moduleRef : container.getModuleReferences()) {
            SwpModule module = moduleRef.getModule();
            // The module is checked before its own children, so results come out parent first,
            // depth first.
            collectFromModule(container, module, result);
            // Recursion depth follows the module nesting; a module is both checked and then
            // treated as a container.
            collectFromContainer(module, result);
        }
    }

    /**
     * Collects pending interfaces from an individual module.
	 *
     * @param parentContainer The immediate parent container of the module.
     * @param module The module whose required interfaces to inspect.
     * @param result The list where found pending required interfaces are added.
     */
    private void collectFromModule(AbstractSwpModuleContainer parentContainer, SwpModule module,
                                   List<PendingRequiredInterface> result) {
        // Built once per module so each required interface is tested against the same set.
        Set<String> alreadyFulfilledInstanceIds = buildFulfilledSet(module);

        for (SwpInterface iface : module.getFactory().getRequiredInterfaces()) {
            if (!isNewNonOptionalRequiredInterface(iface, alreadyFulfilledInstanceIds)) {
                continue;
            }

            // Deprecated factories are excluded, so a deprecated provider never counts toward the
            // single-provider rule.
            List<SwpModuleFactory> providers = findProvidingModuleFactories(iface.getId(), false);
            // Zero providers cannot fulfil it and several would need a choice, so both cases are
            // skipped.
            if (providers.size() != 1) {
                continue;
            }

            result.add(new PendingRequiredInterface(parentContainer, module, iface, providers.get(0)));
        }
    }

    /**
     * Determines whether an interface is a pending required interface.
     *
     * @param iface The interface to analyze.
     * @param alreadyFulfilledInstanceIds The set of already fulfilled instance IDs.
     * @return true if this is a pending required interface.
     */
    private boolean isNewNonOptionalRequiredInterface(SwpInterface iface,
                                                     Set<String> alreadyFulfilledInstanceIds) {
        // Skip interfaces without display text
        if (iface.getDisplay() == null) {
            return false;
        }

        // Skip optional interfaces
        if (iface.isOptional()) {
            return false;
        }

        // Skip interfaces that are already fulfilled (by instanceId)
        String instanceId = iface.getInstanceId();
        // An interface without an instance ID can never be treated as already fulfilled.
        if (instanceId != null && alreadyFulfilledInstanceIds.contains(instanceId)) {
            return false;
        }

        // Only consider interfaces that are currently enabled
        return iface.findEnabled();
    }

    /**
     * Builds a set of all instance IDs that are already fulfilled by the module's
     * existing children.
     *
     * @param module The module to inspect.
     * @return Set of interface IDs that are fulfilled by child modules.
     */
    private Set<String> buildFulfilledSet(SwpModule module) {
        Set<String> fulfilled = new HashSet<>();
        for (SwpModuleReference childRef : module.getModuleReferences()) {
            // Children that are not attached to an interface do not fulfil anything.
            if (childRef.getInterfaceId() != null) {
                fulfilled.add(childRef.getInterfaceId());
            }
        }
        return fulfilled;
    }

    /**
     * Finds all module factories that provide a given interface ID.
     *
     * @param interfaceId The interface ID to search for.
     * @param includeDeprecated Whether to include deprecated modules.
     * @return List of module factories that provide the interface.
     */
    private List<SwpModuleFactory> findProvidingModuleFactories(String interfaceId, boolean includeDeprecated) {
        List<SwpModuleFactory> result = new ArrayList<>();
        for (SwpModuleFactory factory : fConfiguration.getModuleFactories()) {
        	// Deprecated factories are omitted unless includeDeprecated is set
            if ((includeDeprecated || !factory.isDeprecated()) && factory.getProvidedInterfaces().contains(interfaceId)) {
                result.add(factory);
            }
        }
        return result;
    }
}
