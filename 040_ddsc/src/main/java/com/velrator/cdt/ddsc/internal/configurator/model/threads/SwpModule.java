package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPeripheral;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpPropertyOption;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A module instance created from a module factory. Modules may themselves contain
 * submodules that fulfill their required interfaces.
 *
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SwpModule extends AbstractSwpModuleContainer implements Comparable<SwpModule>
{

    /**
     * Non-Secure-Callable (NSC) flag of this module.
     */
    private boolean fNSC;

    /**
     * Create a SwpModule of a SwpModuleFactory.
     *
     * @param factory The module factory that defines this instance.
     * @param parent The container that holds this module.
     */
    public SwpModule(SwpModuleFactory factory, AbstractSwpModuleContainer parent) {
        // Modules created this way are never non-secure callable until setNSC is called.
        super(factory, parent);
        fNSC = false;
    }

    public SwpModule(String id, boolean nsc, SwpModuleFactory factory, AbstractSwpModuleContainer parent) {
        super(id, factory, parent);
        fNSC = nsc;
    }


    @Override
    public SwpModuleFactory getFactory()
    {
        return (SwpModuleFactory) super.getFactory();
    }


    /**
     * Return the parent container.
     */
    @Deprecated
    @Override
    public AbstractSwpContainer getParent()
    {
        return super.getParent();
    }


    @Override
    public int compareTo(SwpModule another)
    {
        // Orders modules by display text, so two modules with equal display compare as equal.
        return getDisplay().compareTo(another.getDisplay());
    }


    @Override
    public String withPropertyValues(String subject) {
        String swpStatement = subject;
        for (SwpModuleReference module : getModuleReferences()) {
            // Child references substitute their values first; this module's own values are applied
            // last.
            swpStatement = module.withPropertyValues(swpStatement);
        }
        swpStatement = super.withPropertyValues(swpStatement);
        return swpStatement;
    }

    @Override
    public void addModuleReference(SwpModuleReference swpModuleReference) {

        // insert the new reference after the references whose interfaces precede its own in the required interface list
        Set<String> testInterfaceInstanceIds = new HashSet<>();
        // Collects the instance IDs of the required interfaces listed before the new reference's
        // interface.
        for (SwpInterface requiredInterface : getFactory().getRequiredInterfaces()) {

            // stop processing as soon as we encounter the interface of the module we want to add
            if (swpModuleReference.getInterfaceId() != null
                    && swpModuleReference.getInterfaceId().equals(requiredInterface.fInstanceId)) {
                break;
            }
            testInterfaceInstanceIds.add(requiredInterface.getInstanceId());
        }

        int i = 0;
        for (SwpModuleReference moduleReference : getModuleReferences()) {
            // Stops at the first child whose interface is not among the earlier ones; the new
            // reference goes there.
            if (testInterfaceInstanceIds.contains(moduleReference.getInterfaceId()) == false) {
                break;
            }
            i++;
        }
        // Example: required A, B, C, children A, C, and adding B collects {A}, so B is inserted at
        // index 1.
        getModuleReferences().add(i, swpModuleReference);
    }

    public void setNSC(boolean nsc) {
        fNSC = nsc;
    }

    public boolean isNSC() {
        return fNSC;
    }

    /**
     * The peripherals that this module's property values bring in: for each property, those of
     * its options included in its value. Properties whose included options bring none are left
     * out.
     */
    public Map<SwpProperty, List<SwpPeripheral>> getPropertyAssociatedPeripherals() {
        Map<SwpProperty, List<SwpPeripheral>> result = new LinkedHashMap<>();
        for (String key : getPropertyKeys()) {
            SwpProperty property = getProperty(key);
            List<SwpPeripheral> peripherals = new ArrayList<>();
            for (SwpPropertyOption option : property.getOptions()) {
                if (property.isIncludedOption(option.getId())) {
                    peripherals.addAll(option.getPeripherals());
                }
            }
            if (!peripherals.isEmpty()) {
                result.put(property, peripherals);
            }
        }
        return result;
    }


    @Override
    protected SwpProperty resolveExportKey(String key) {
        // Falls back to the factory's module configuration when the module has no such property.
        SwpProperty SwpModuleProp = getProperty(key);
        if (SwpModuleProp == null && getFactory().getModuleConfig()!= null) {
            SwpModuleProp = getFactory().getModuleConfig().getProperty(key);
        }
        return SwpModuleProp;
    }
}
