/*
 * Wraps one SwpModule so callers can read its common properties, required interfaces, display text
 * and problems, and can toggle its Non-Secure Callable flag. Common properties come from the
 * module config of the module's factory, not from the module itself. Interfaces are built from the
 * factory's required interfaces, each paired with this module. Problems are evaluated on the root
 * configuration and then narrowed to those whose module id matches this module's id.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DDSCModule extends AbstractDDSCModuleContainer
{
    /**
     * The wrapped module; every query here reads through it or through its factory.
     */
    private SwpModule fSwpModule;

    public DDSCModule(SwpModule swpModule) {
        super(swpModule);
        this.fSwpModule = swpModule;
    }

    public DDSCProperty getCommonProperty(String name) throws CoreException {
        // The lookup runs against the factory's shared module config, so modules from the same
        // factory read from that config rather than from per-module values.
        return doGetCommonProperty(this.fSwpModule.getFactory().getModuleConfig(), name);
    }

    public DDSCProperty[] getCommonProperties() {
        return doGetCommonProperties(this.fSwpModule.getFactory().getModuleConfig());
    }

    /**
     * requiresId must be non-null, because it is the receiver of equals below.
     */
    public DDSCInterface getInterface(String requiresId) throws CoreException {

        // Linear scan that returns the first interface with a matching instance id. Unlike
        // getInterfaces, this does not skip interfaces with a null display.
        for (SwpInterface swpInterface : this.fSwpModule.getFactory().getRequiredInterfaces()) {
            if (requiresId.equals(swpInterface.getInstanceId())) {
                return new DDSCInterface(fSwpModule, swpInterface);
            }
        }

        // Reached only when no required interface has the given instance id.
        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Requirement not found: " + requiresId));
    }

    public DDSCInterface[] getInterfaces() throws CoreException {

        List<DDSCInterface> interfaces = new ArrayList<>();
        for (SwpInterface swpInterface : this.fSwpModule.getFactory().getRequiredInterfaces()) {
            // Skip interfaces that have no instance id or no display
            if (swpInterface.getInstanceId() != null && swpInterface.getDisplay() != null) {
                interfaces.add(new DDSCInterface(fSwpModule, swpInterface));
            }
        }

        // Returns an empty array when the factory requires no interfaces or none has both an
        // instance id and a display.
        return interfaces.toArray(new DDSCInterface[interfaces.size()]);
    }

    public String getDisplay() {
        return fSwpModule.getDisplay();
    }

    public DDSCProblem[] getProblems() {
        // The cast assumes the module's root is the SwpConfiguration; problems are evaluated for
        // the whole configuration and then filtered.
        SwpConfiguration configuration = (SwpConfiguration) fSwpModule.getRoot();
        String fSwpModuleId = fSwpModule.getId();
        // Null problem entries are dropped before the module-id comparison, which would otherwise
        // fail on them. Each match is wrapped with the configuration so that DDSCProblem can later
        // look up its resolutions.
        return configuration.
                evaluateProblems(null).
                values().stream().
                filter(Objects::nonNull).
                filter(p -> p.getModule().getId().equals(fSwpModuleId)).
                map(p -> new DDSCProblem(configuration, p)).
                toArray(DDSCProblem[]::new);
    }

    public boolean isCommon() {
        // A common maximum of 0 or below, for example 0, gives false; any positive count, for
        // example 1, gives true.
        if (fSwpModule.getFactory().getCommonMax() > 0) {
            return true;
        }
        return false;
    }

    /**
     *  Gets Non-Secure Callable Attribute
     *  @return True if the Non-Secure Callable Attribute is checked (enabled)
     */
    public boolean isNSC() {
        return fSwpModule.isNSC();
    }

    /**
     *  Sets Non-Secure Callable Attribute
     *  @param nsc Enables Non-Secure Callable Attribute
     */
    public void setNSC(boolean nsc) {
        fSwpModule.setNSC(nsc);
    }
}
