package com.velrator.cdt.synergy.configurator.model.threads;
import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.bsp.BspConfiguration;
import com.velrator.cdt.synergy.configurator.model.bsp.BspContribution;
import com.velrator.cdt.synergy.configurator.model.clock.ClockNode;
import com.velrator.cdt.synergy.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.synergy.configurator.model.icu.IcuGroup;
import com.velrator.cdt.synergy.configurator.model.icu.IcuNode;
import com.velrator.cdt.synergy.configurator.model.pins.PinConfiguration;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpInterfaceProvider;
import com.velrator.cdt.synergy.configurator.model.properties.ConstraintEvaluator;
import com.velrator.cdt.synergy.configurator.model.properties.ISwpConfigurationChangeListener;
import com.velrator.cdt.synergy.configurator.model.properties.SwpConstraint;
import com.velrator.cdt.synergy.configurator.model.properties.SwpModuleConfig;
import com.velrator.cdt.synergy.configurator.model.properties.SwpProperty;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwpConfiguration extends AbstractSwpModuleContainer implements ISwpModuleObservable {

    private List<SwpThread> fSwpThreads = new ArrayList<SwpThread>();

    private List<SwpModuleConfig> fSwpModuleConfigs = new ArrayList<SwpModuleConfig>();

    private SwpThread fSwpHal;

    private BspConfiguration fBspConfig;

    private IcuConfiguration fIcuConfig;

    private PinConfiguration fPinConfig;

    private Object fPinsConfig;

    // Set of listeners that listen to Configuration changes.
    private Set<ISwpConfigurationChangeListener> fSwpConfigListeners = new HashSet<ISwpConfigurationChangeListener>();

    // Set of listeners that listen to module changes.
    private Set<ISwpModuleChangeListener> moduleChangeListeners = new HashSet<ISwpModuleChangeListener>();

    @Override
    public String getDisplay() {
        return null;
    }

    /**
     * Determines if the messaging framework is being used by the current configuration.
     *
     * @return - {@code true} if the messaging module factory exists and its list of module
     *         references is not empty. {@code false} otherwise.
     */
    public boolean isMessagingEnabled() {
        SwpModuleFactory messagingFactory = findModuleFactory("module.framework.sf_message");
        if (messagingFactory != null) {
            if (!findModuleReferences(messagingFactory).isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the required interfaces of moduleFactory that no provider can satisfy, including
     * those that fail further down a provider's own requirements, and records the result in
     * missingInterfaceMap. interfaceIdStack holds the interface ids on the current resolution
     * path.
     */
    private Set<SwpInterface> getUnsatisfiableInterfaces(SwpModuleFactory moduleFactory,
            Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> missingInterfaceMap, Map<String, Set<AbstractSwpInterfaceProvider>> providedInterfaceMap,
            Deque<String> interfaceIdStack) {
        Set<SwpInterface> factoryUnsatisfiableInterfaces = new HashSet<SwpInterface>();
        for (SwpInterface requiredInterface : moduleFactory.getRequiredInterfaces()) {
            Set<SwpInterface> unsatisfiableInterfaces = new HashSet<SwpInterface>();
            // Required interfaces without a display value are not checked and never count as
            // unsatisfiable.
            if (requiredInterface.getDisplay() != null) {
                // An interface id already on the path means the requirement loops back on itself,
                // so it is reported as unsatisfiable instead of recursing without end.
                if (interfaceIdStack.contains(requiredInterface.getId())) {
                    factoryUnsatisfiableInterfaces.add(requiredInterface);
                } else {
                    Set<AbstractSwpInterfaceProvider> interfaceProviders = providedInterfaceMap.get(requiredInterface.getId());

                    if (interfaceProviders != null) {
                        for (AbstractSwpInterfaceProvider interfaceProvider : interfaceProviders) {
                            Set<SwpInterface> providedInterfaceUnsatisfiableInterfaces = new HashSet<SwpInterface>();
                            // Only module factories are searched further. Any other provider, such
                            // as the selected BSP board, leaves its set empty and so satisfies the
                            // interface at once.
                            if (interfaceProvider instanceof SwpModuleFactory) {
                                // The id is pushed before recursing and popped after, so the stack
                                // only ever holds the current path. A sibling provider does not
                                // see ids left over from an earlier branch.
                                interfaceIdStack.push(requiredInterface.getId());
                                providedInterfaceUnsatisfiableInterfaces
                                        .addAll(getUnsatisfiableInterfaces((SwpModuleFactory) interfaceProvider, missingInterfaceMap, providedInterfaceMap, interfaceIdStack));
                                interfaceIdStack.pop();
                            }

                            // One fully satisfiable provider is enough. The failures collected
                            // from earlier providers are dropped and the remaining providers are
                            // skipped.
                            if (providedInterfaceUnsatisfiableInterfaces.isEmpty()) {
                                unsatisfiableInterfaces.clear();
                                break;
                            } else {
                                // Only when every provider fails are all of their failures added
                                // together and reported against this requirement.
                                unsatisfiableInterfaces.addAll(providedInterfaceUnsatisfiableInterfaces);
                            }
                        }
                    } else {
                        // No module and no BSP board provides this id at all.
                        factoryUnsatisfiableInterfaces.add(requiredInterface);
                    }

                    factoryUnsatisfiableInterfaces.addAll(unsatisfiableInterfaces);
                }
            }
        }

        // The entry is written after the requirements have been walked, so a factory reached again
        // through another path is evaluated again and its entry is overwritten.
        missingInterfaceMap.put(moduleFactory, factoryUnsatisfiableInterfaces);
        return factoryUnsatisfiableInterfaces;
    }

    /**
     * Maps each factory in allFactories to the interfaces it cannot get. Module factories are
     * resolved against all known module factories and the BSP interfaces. Other factories always
     * map to an empty set.
     */
    public Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> findUnsatisfiableInterfaces(List<AbstractSwpFactory> allFactories) {
        Map<AbstractSwpInterfaceProvider, Set<SwpInterface>> missingInterfaceMap = new HashMap<>();
        Map<String, Set<AbstractSwpInterfaceProvider>> providedInterfaceMap = new HashMap<>();

        for (SwpModuleFactory moduleFactory : getModuleFactories()) {
            for (String providedInterfaceId : moduleFactory.getProvidedInterfaces()) {
                if (!providedInterfaceMap.containsKey(providedInterfaceId)) {
                    providedInterfaceMap.put(providedInterfaceId, new HashSet<AbstractSwpInterfaceProvider>());
                }

                providedInterfaceMap.get(providedInterfaceId).add(moduleFactory);
            }
        }

        // getBspInterfaces is empty when fBspConfig or its selected board is null, so fBspConfig
        // is only dereferenced here when a board is selected.
        for (String providedInterfaceId : getBspInterfaces()) {
            if (!providedInterfaceMap.containsKey(providedInterfaceId)) {
                providedInterfaceMap.put(providedInterfaceId, new HashSet<AbstractSwpInterfaceProvider>());
            }

            providedInterfaceMap.get(providedInterfaceId).add(fBspConfig.getSelectedBoard());
        }

        for (AbstractSwpFactory factory : allFactories) {
            if (factory instanceof SwpModuleFactory) {
                getUnsatisfiableInterfaces((SwpModuleFactory) factory, missingInterfaceMap, providedInterfaceMap, new ArrayDeque<String>());
            } else {
                missingInterfaceMap.put(factory, new HashSet<SwpInterface>());
            }
        }

        return missingInterfaceMap;
    }

    /**
     * Enumerations are refreshed for the plugin module configs, the factories and the references,
     * in that order.
     */
    void updateEnumerations() {
        // Update the enumerations in all configurations
        for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
            initEnumerations(moduleConfig);
        }

        for (SwpModuleFactory moduleFactory : getModuleFactories()) {
            initEnumerations(moduleFactory);
        }

        for (SwpModuleReference moduleReference : getModuleReferences()) {
            initEnumerations(moduleReference);
        }
    }

    @Override
    public void addModuleChangeListener(ISwpModuleChangeListener moduleChangeListener) {
        moduleChangeListeners.add(moduleChangeListener);
    }

    @Override
    public void removeModuleChangeListener(ISwpModuleChangeListener moduleChangeListener) {
        moduleChangeListeners.remove(moduleChangeListener);
    }

    /**
     * Each listener is called with this configuration as the source of the change.
     */
    private void notifyModuleChange(String id, AbstractSwpModuleContainer reference, SwpModuleChangeType moduleChangeType) {
        for (ISwpModuleChangeListener listener : moduleChangeListeners) {
            listener.moduleChanged(this, id, reference, moduleChangeType);
        }
    }

    private void notifyConfigChange(Object source) {
        for (ISwpConfigurationChangeListener cl : fSwpConfigListeners) {
            cl.configurationChanged(source);
        }
    }

	/**
	 * Recursive, so nodes in nested groups are added as well. A node id seen again overwrites the
	 * earlier selection.
	 */
	private void addIcuPropertyValues(List<IcuGroup> icuGroups, Map<String, String> valueMap) {
		for (IcuGroup group : icuGroups) {
			for (IcuNode node : group.getNodes()) {
				valueMap.put(node.getId(), node.getSelection().getId());
			}
			addIcuPropertyValues(group.getGroups(), valueMap);
		}
	}

    private List<SwpModuleFactory> findProvidingModuleFactories(String requiredInterfaceId, boolean includeDeprecated) {
        List<SwpModuleFactory> providingModuleFactories = new ArrayList<SwpModuleFactory>();
        for (SwpModuleFactory moduleFactory : getModuleFactories()) {
            if (!includeDeprecated && moduleFactory.isDeprecated()) {
                continue;
            }
            if (!moduleFactory.getProvidedInterfaces().contains(requiredInterfaceId)) {
                continue;
            }

            providingModuleFactories.add(moduleFactory);
        }

        return providingModuleFactories;
    }

    private List<SwpModule> findProvidingModules(AbstractSwpModuleContainer container, String requiredInterfaceId) {
        List<SwpModule> providingModules = new ArrayList<SwpModule>();
        for (SwpModuleReference moduleReference : container.getModuleReferences()) {
            SwpModule module = moduleReference.getModule();
            if (module.getProvidedInterfaces().contains(requiredInterfaceId)) {
                providingModules.add(module);
            }
        }
        return providingModules;
    }

    private List<SwpModuleReference> findProvidingModuleReferences(AbstractSwpModuleContainer container, SwpInterface requiredInterface) {
        List<SwpModuleReference> providingModuleReferences = new ArrayList<SwpModuleReference>();
        for (SwpModuleReference moduleReference : container.getModuleReferences()) {
            SwpModule module = moduleReference.getModule();
            if (module.getProvidedInterfaces().contains(requiredInterface.getId())) {
                // A reference matches only when its interface id equals the required interface's
                // instance id. A requirement with a null instance id matches no reference.
                if (requiredInterface.getInstanceId() != null && requiredInterface.getInstanceId().equals(moduleReference.getInterfaceId())) {
                    providingModuleReferences.add(moduleReference);
                }
            }
        }
        return providingModuleReferences;
    }

    /**
     * The HAL thread is always first, ahead of the user threads.
     */
    private List<SwpThread> getAllThreads() {
        List<SwpThread> allThreads = new ArrayList<SwpThread>();
        allThreads.add(fSwpHal);
        allThreads.addAll(fSwpThreads);
        return allThreads;
    }

    /**
     * Pushes the interface overrides set on the reference down to the modules that provide its
     * required interfaces, then repeats this for every child reference, so overrides reach the
     * whole tree below.
     */
    private void updatePropertyOverrides(SwpModuleReference reference) {
        AbstractSwpModuleContainer referenceContainer = reference.getModule();
        // Update property overrides for all top-level children
        for (SwpInterface requiredInterface : referenceContainer.getFactory().getRequiredInterfaces()) {
            List<SwpModuleReference> providingModuleReferences = findProvidingModuleReferences(referenceContainer, requiredInterface);

            for (SwpModuleReference providingModuleReference : providingModuleReferences) {
                for (String propertyKey : providingModuleReference.getModule().getPropertyKeys()) {
                    String override = reference.getInterfaceOverride(requiredInterface, propertyKey);
                    if (override != null) {
                        providingModuleReference.getModule().setPropertyOverride(propertyKey, override, referenceContainer);
                    }
                }
            }
        }

        // Now process over-ridden properties for children
        for (SwpModuleReference child : referenceContainer.getModuleReferences()) {
            updatePropertyOverrides(child);
        }

    }

    /**
     * All overrides are cleared before any are applied again. Without this, an override removed
     * from a reference would stay on the module.
     */
    public void updatePropertyOverrides() {

        for (SwpModule module : getModules()) {
            module.clearOverrides();
        }

        for (SwpThread thread : getAllThreads()) {
            for (SwpModuleReference moduleReference : thread.getModuleReferences()) {
                updatePropertyOverrides(moduleReference);
            }
        }
    }

    public Set<String> getBspInterfaces() {
        Set<String> providedInterfaceIds = new HashSet<String>();
        if (fBspConfig != null) {
            BspBoard selectedBoard = fBspConfig.getSelectedBoard();
            if (selectedBoard != null) {
                providedInterfaceIds.addAll(selectedBoard.getProvidedInterfaces());
                for (BspContribution contribution : selectedBoard.getContributions()) {
                    providedInterfaceIds.addAll(contribution.getProvidedInterfaces());
                }
            }
        }
        return providedInterfaceIds;
    }

    private List<SwpModuleConfig> getBspModuleConfigs() {
        List<SwpModuleConfig> moduleConfigs = new ArrayList<SwpModuleConfig>();
        if (fBspConfig != null) {
            BspBoard selectedBoard = fBspConfig.getSelectedBoard();
            if (selectedBoard != null) {
                moduleConfigs.add(selectedBoard.getModuleConfig());
                for (BspContribution contribution : selectedBoard.getContributions()) {
                    moduleConfigs.add(contribution.getModuleConfig());
                }
            }
        }
        return moduleConfigs;
    }

    /**
     * Returns null when the BSP, ICU or pin configuration is missing. Otherwise it returns one
     * "instance: message" entry for each failed constraint and replaces each instance's problem
     * text.
     */
    public Set<String> evaluateProblems(Map<String, String> fPinInfoValuesMap) {

        if ((fBspConfig == null) || (fIcuConfig == null) || (fPinConfig == null))
            return null;

        // Clocks and related properties
        // Populate values for the plugin module and clocks
        Map<String, String> moduleConfigValues = new HashMap<String, String>();
        for (SwpModuleConfig moduleConfig : fSwpModuleConfigs) {
            for (String key : moduleConfig.getPropertyKeys()) {
                moduleConfigValues.put(key, moduleConfig.getProperty(key).getValue());
            }
        }
        for (SwpModuleConfig moduleConfig : getBspModuleConfigs()) {
            for (String key : moduleConfig.getPropertyKeys()) {
                moduleConfigValues.put(key, moduleConfig.getProperty(key).getValue());
            }
        }

        if (fBspConfig.getSelectedBoard() != null) {
            for (ClockNode node : fBspConfig.getSelectedBoard().getClocks().getClockNodes()) {
                // Every peripheral fed by a clock node gets that node's computed clock value as a
                // string.
                String clockValue = node.calcClockValue().toString();
                for (String id : node.getPeripherals()) {
                    moduleConfigValues.put(id, clockValue);
                }
            }
        }
        if (fIcuConfig.getSelectedBoard() != null) {
            addIcuPropertyValues(fIcuConfig.getSelectedBoard().getGroups(), moduleConfigValues);
        }

        if (fPinInfoValuesMap != null) {
            moduleConfigValues.putAll(fPinInfoValuesMap);
        }

        // Do the actual evaluation
        // Iterate over every instance

        Set<String> solutionProblems = new HashSet<String>();

        // Matches one placeholder "${id}" whose id has at least one character and no braces.
        // Nested braces are therefore never matched as a single placeholder.
        Pattern pattern = Pattern.compile("\\$\\{.[^\\{\\}]*\\}");

        // Start from the leaves
        List<AbstractSwpInstance> allInstances = new ArrayList<AbstractSwpInstance>();
        List<SwpModule> allModules = getModules();
        List<SwpThread> allThreads = new ArrayList<SwpThread>(fSwpThreads);
        allThreads.add(fSwpHal);

        for (SwpThread thread : allThreads) {
            allInstances.addAll(thread.getObjects());
        }
        allInstances.addAll(allThreads);
        allInstances.addAll(allModules);

        // Calculate total count of modules that provide an interface
        Map<String, Integer> interfaceProvideCount = new HashMap<String, Integer>();
        for (SwpModule module : allModules) {
            for (String providedInterfaceId : module.getProvidedInterfaces()) {
                Integer count = interfaceProvideCount.get(providedInterfaceId);

                interfaceProvideCount.put(providedInterfaceId, count == null ? 1 : count + 1);
            }
        }

        for (SwpThread thread : allThreads) {
            for (String providedInterfaceId : thread.getProvidedInterfaces()) {
                Integer count = interfaceProvideCount.get(providedInterfaceId);

                interfaceProvideCount.put(providedInterfaceId, count == null ? 1 : count + 1);
            }

            for (SwpObject object : thread.getObjects()) {
                for (String providedInterfaceId : object.getProvidedInterfaces()) {
                    Integer count = interfaceProvideCount.get(providedInterfaceId);

                    interfaceProvideCount.put(providedInterfaceId, count == null ? 1 : count + 1);
                }
            }
        }

        for (String providedInterfaceId : getBspInterfaces()) {
            Integer count = interfaceProvideCount.get(providedInterfaceId);

            interfaceProvideCount.put(providedInterfaceId, count == null ? 1 : count + 1);
        }

        for (Map.Entry<String, Integer> entry : interfaceProvideCount.entrySet()) {
            moduleConfigValues.put(entry.getKey(), entry.getValue().toString());
        }

        // Problem text is reset before evaluation because failures are appended to it below.
        for (AbstractSwpInstance instance : allInstances) {
            instance.setProblems(new String());
        }

        // Cache relationships..
        Map<SwpModule, List<SwpModule>> moduleProvideMap = new HashMap<SwpModule, List<SwpModule>>();
        for (SwpModule module : allModules) {
            for (String requiredInterface : module.getRequiredInterfaces().keySet()) {
                // Check the referenced modules and get the ones that satisfy this..
                List<SwpModule> providingModules = findProvidingModules(module, requiredInterface);
                moduleProvideMap.put(module, providingModules);
            }
        }

        for (AbstractSwpInstance instance : allInstances) {
            for (SwpConstraint constraint : instance.getFactory().getConstraints()) {
                boolean success = true;
                String constraintExpr = constraint.getExpression();

                // Substitution passes repeat until a pass replaces nothing. This also resolves
                // placeholders that were introduced by substituted values. A placeholder that
                // nothing can resolve is left in the expression for the evaluator.
                do {
                    success = false;
                    Matcher matcher = pattern.matcher(constraintExpr);
                    while (matcher.find()) {
                        // Strips the leading "${" and trailing "}". For example, "${a.b}" gives
                        // "a.b".
                        String id = matcher.group().substring(2, matcher.group().length() - 1);

                        SwpProperty property = instance.getProperty(id);
                        if (property != null) {
                            // The instance's own property takes precedence. The later sources are
                            // skipped for this placeholder.
                            constraintExpr = constraintExpr.replace(matcher.group(), property.getValue());
                            success = true;
                            continue;
                        }

                        // Try to get from Interfaces..
                        // Get all interfaces and all modules assigned...
                        if (instance instanceof SwpModule) {

                            // An id of the form "interfaceId::property" is looked up on the
                            // module's references bound to that interface id. The split is limited
                            // to 2, so any further "::" stays part of the property name.
                            String[] idComponents = id.split("::", 2);

                            if (idComponents.length == 2) {
                                SwpModule module = (SwpModule) instance;
                                for (SwpModuleReference msr : module.getModuleReferences()) {
                                    if (msr.getInterfaceId() != null && msr.getInterfaceId().equals(idComponents[0])) {
                                        SwpProperty reqProperty = msr.getProperty(idComponents[1]);
                                        if (reqProperty != null) {
                                            // Once a source has replaced the placeholder, later
                                            // sources find nothing left to replace. Earlier
                                            // sources therefore win.
                                            constraintExpr = constraintExpr.replace(matcher.group(), reqProperty.getValue());
                                            success = true;
                                        }
                                    }
                                }
                            }
                        }

                        // Got to satisfied modules with an interface and add properties..
                        // Is it an instance of an interface?
                        List<SwpModule> satisfiedModules = moduleProvideMap.get(instance);
                        if (satisfiedModules != null) {
                            for (SwpModule satisfiedModule : satisfiedModules) {

                                SwpProperty reqProperty = satisfiedModule.getProperty(id);
                                if (reqProperty != null) {
                                    constraintExpr = constraintExpr.replace(matcher.group(), reqProperty.getValue());
                                    success = true;
                                }
                            }
                        }

                        // Try to get from BSP, Clocks etc...
                        String value = moduleConfigValues.get(id);
                        if (value != null) {
                            constraintExpr = constraintExpr.replace(matcher.group(), value);
                            success = true;
                        }
                    }
                } while (success);

                boolean result = ConstraintEvaluator.getInstance().isSatisfied(constraintExpr);

                if (!result) {
                    String message = constraint.getDisplay();
                    for (String key : instance.getPropertyKeys()) {
                        // The message shows display values, not raw values, for the instance's own
                        // properties. Other placeholders in the message remain unchanged.
                        message = message.replace("${" + key + "}", instance.getProperty(key).getDisplayValue());
                    }

                    instance.setProblems(instance.getProblems() + message + "\n");
                    solutionProblems.add(instance.getDisplay() + ": " + message);
                }
            }
        }

        return solutionProblems;
    }

    /**
     * Enumerations are only refreshed once both the BSP and the pin configuration are set.
     * Whichever setter is called second triggers the refresh.
     */
    public void setBspConfiguration(BspConfiguration bspConfig) {
        this.fBspConfig = bspConfig;
        if (fPinConfig != null) {
            updateEnumerations();
        }
    }

    public void setIcuConfiguration(IcuConfiguration icuConfig) {
        this.fIcuConfig = icuConfig;
    }

    public IcuConfiguration getIcuConfiguration() {
        return fIcuConfig;
    }

    public void setPinsConfiguration(Object pinsConfig) {
        this.fPinsConfig = pinsConfig;
    }

    public void setPinConfiguration(PinConfiguration pinConfig) {
        this.fPinConfig = pinConfig;
        if (fBspConfig != null) {
            updateEnumerations();
        }
    }

    public Object getPinsConfiguration() {
        return fPinsConfig;
    }
}
