/*
 * Applies one constraint resolution by writing each of its property assignments into the model,
 * starting from the module the resolution was bound to. Each key may be a "::"-separated path, in
 * which the leading segments are interface ids to follow through module references and the last
 * segment is the property id. The target container is chosen from the reached module, then from
 * the module's thread, and finally the value falls back to a BSP property of the root
 * configuration.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpProperty;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpResolution;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThread;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpThreadFactory;

import java.util.Map;
import java.util.Optional;

public class DDSCResolution
{
    private SwpModule fModule;

    private SwpResolution fResolution;

    public DDSCResolution(SwpModule module, SwpResolution resolution) {
        this.fModule = module;
        this.fResolution = resolution;
    }

    public String getDisplay() {
        return fResolution.getDisplay();
    }

    public String getId() {
        return fResolution.getId();
    }

    /**
     * Assignments whose property is found nowhere, not even as a BSP property, are skipped without
     * error.
     */
    public void apply() {
        for (Map.Entry<String, String> entry : fResolution.getProperties().entrySet()) {
            // For example, "i2c::bus::speed" follows the interface ids "i2c" and then "bus", and
            // sets "speed". A key without "::" targets fModule itself.
            String[] propertyPath = entry.getKey().split("::");
            String propertyId = propertyPath[propertyPath.length - 1];
            // The raw value is passed through the module's withPropertyValues before it is
            // written.
            String newValue = fModule.withPropertyValues(entry.getValue());
            Optional<AbstractSwpContainer> container = getModule(fModule, propertyPath).
                    flatMap((m) -> getPropertyContainer(m, propertyId));
            if (container.isEmpty()) {
                // Look for the property in the connected thread or its module config
                container = Optional.ofNullable((SwpThread) fModule.getThread(new SwpModuleReference(fModule, null)))
                        .flatMap(t -> getPropertyContainer(t, propertyId));
            }
            if (container.isPresent()) {
                // When the property exists both on the module and on its factory config, the
                // module's own property is the one set, because getPropertyContainer checks it
                // first.
                container.get().setProperty(propertyId, newValue);
            }
            else {
                SwpProperty bspProperty =
                        ((SwpConfiguration) fModule.getRoot()).getBspProperty(propertyId);
                if (bspProperty != null) {
                    bspProperty.setValue(newValue);
                }
            }
        }
    }

    /**
     * Follows every segment except the last by taking the first reference whose interface id
     * equals the segment. Once a step finds no match, the result stays empty for the remaining
     * segments.
     */
    private Optional<SwpModule> getModule(SwpModule module, String[] propertyPath) {
        Optional<SwpModule> container = Optional.ofNullable(module);
        for (int n = 0; n < propertyPath.length - 1; n++) {
            if (container.isPresent()) {
                // A copy is made because the lambda below can only capture an effectively final
                // variable, not the loop counter.
                int segment = n;
                container = container.get().getModuleReferences().stream()
                    .filter(r -> r.getInterfaceId().equals(propertyPath[segment]))
                    .findFirst()
                    .map(SwpModuleReference::getModule);
            }
        }
        return container;
    }

    /**
     * Checks the module's own property keys before those of its factory's module config; returns
     * empty if neither has the id.
     */
    private Optional<AbstractSwpContainer> getPropertyContainer(SwpModule module, String propertyId) {
        if (module.getPropertyKeys().contains(propertyId)) {
            return Optional.of(module);
        }
        SwpModuleFactory factory = module.getFactory();
        if (factory.getModuleConfig().getPropertyKeys().contains(propertyId)) {
            return Optional.of(factory.getModuleConfig());
        }
        return Optional.empty();
    }

    /**
     * Same lookup order for a thread: the thread's own keys first, then its factory's module
     * config.
     */
    private Optional<AbstractSwpContainer> getPropertyContainer(SwpThread thread, String propertyId) {
        if (thread.getPropertyKeys().contains(propertyId)) {
            return Optional.of(thread);
        }
        SwpThreadFactory factory = thread.getFactory();
        if (factory.getModuleConfig().getPropertyKeys().contains(propertyId)) {
            return Optional.of(factory.getModuleConfig());
        }
        return Optional.empty();
    }
}
