/*
 * Represents one required interface of a module and manages which module satisfies it. The link is
 * a SwpModuleReference on the owning module, keyed by the interface's instance id, and every query
 * and change first scans those references for that key. A new link comes either from a factory,
 * which creates a module, or from an existing module, and in both cases the interface's type id
 * must be among those provided. getCreatableModuleIds and getUsableModules list the candidates for
 * these two routes.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.configuration;

import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpInterface;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModule;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleFactory;
import com.velrator.cdt.ddsc.internal.configurator.model.threads.SwpModuleReference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A contract-compliant wrapper for classes of the SWP module model.
 * 
 *        Access permitted only via DDSC API
 */
public class DDSCInterface {

    public DDSCInterface(SwpModule module, SwpInterface interfaze) {
        fSwpModule = module;
        fSwpInterface = interfaze;
    }

    /**
     * This is the instance id, not the interface type id, and references are keyed by it.
     */
    public String getId() {
        return fSwpInterface.getInstanceId();
    }

    public String getDisplay() {
        return fSwpInterface.getDisplay();
    }

    public boolean hasModule() {

        for (SwpModuleReference ref : fSwpModule.getModuleReferences()) {
            // A reference whose interface id equals this instance id means the requirement is
            // satisfied.
            if (ref.getInterfaceId().equals(fSwpInterface.getInstanceId())) {
                return true;
            }
        }

        return false;
    }

    public DDSCModule getModule() throws CoreException {

        for (SwpModuleReference ref : fSwpModule.getModuleReferences()) {
            if (ref.getInterfaceId().equals(fSwpInterface.getInstanceId())) {
                // Wraps the module of the first matching reference. With no match the requirement
                // is unsatisfied and a CoreException follows.
                return new DDSCModule(ref.getModule());
            }
        }

        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Requirement not satisfied: " + fSwpInterface.getInstanceId()));
    }

    public DDSCModule createModule(String id) throws CoreException {

        SwpModuleReference moduleReference;

        // Refuses to add a second link, so an interface that is already satisfied raises
        // "Requirement satisfied".
        for (SwpModuleReference ref : fSwpModule.getModuleReferences()) {
            if (ref.getInterfaceId().equals(fSwpInterface.getInstanceId())) {
                throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Requirement satisfied: " + fSwpInterface.getInstanceId()));
            }
        }

        // The owning module's root is cast to SwpConfiguration, which holds the factories and
        // modules.
        SwpConfiguration configuration = (SwpConfiguration) fSwpModule.getRoot();

        for (SwpModuleFactory factory : configuration.getModuleFactories()) {
            if (factory.getId().equals(id)) {
                // The factory must list this interface's type id, not its instance id, among the
                // interfaces it provides.
                if (!factory.getProvidedInterfaces().contains(fSwpInterface.getId())) {
                    throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Requirement not satisfied: " + fSwpInterface.getInstanceId()));
                }

                // The module is created first. Then the reference is added to the owning module,
                // and a property change carrying that reference is raised on it.
                SwpModule module = configuration.createModule(id, true);
                moduleReference = new SwpModuleReference(module, fSwpInterface.getInstanceId());
                fSwpModule.addModuleReference(moduleReference);
                fSwpModule.notifyPropertyChange(moduleReference);
                return new DDSCModule(module);
            }
        }

        // Reached when no factory has the requested id.
        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Module not found: " + id));
    }

    /**
     * Links an existing module rather than creating one; the module is matched by DDSCModule
     * equality. A change notice is sent here, as in createModule.
     */
    public DDSCModule useModule(DDSCModule useModule) throws CoreException {

        for (SwpModuleReference ref : fSwpModule.getModuleReferences()) {
            if (ref.getInterfaceId().equals(fSwpInterface.getInstanceId())) {
                throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Requirement satisfied: " + fSwpInterface.getInstanceId()));
            }
        }

        SwpConfiguration configuration = (SwpConfiguration) fSwpModule.getRoot();

        // The argument itself is returned rather than a new wrapper. The interface check uses the
        // module's own provided interfaces, not those of its factory.
        for (SwpModule swpModule : configuration.getModules()) {
            DDSCModule module = new DDSCModule(swpModule);

            if (module.equals(useModule)) {
                if (!swpModule.getProvidedInterfaces().contains(fSwpInterface.getId())) {
                    throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Requirement not satisfied: " + fSwpInterface.getInstanceId()));
                }

                SwpModuleReference moduleReference = new SwpModuleReference(swpModule, fSwpInterface.getInstanceId());
                fSwpModule.addModuleReference(moduleReference);
                fSwpModule.notifyPropertyChange(moduleReference);
                return useModule;
            }
        }

        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Module not found: " + useModule));
    }

    public void deleteModule() throws CoreException {

        for (SwpModuleReference ref : fSwpModule.getModuleReferences()) {
            if (ref.getInterfaceId().equals(fSwpInterface.getInstanceId())) {
                SwpConfiguration configuration = (SwpConfiguration) fSwpModule.getRoot();
                // Removal goes through the configuration with both the owner and the reference,
                // and only the first matching reference is removed.
                configuration.removeModuleReference(fSwpModule, ref);
                return;
            }
        }

        // Deleting when no link exists is an error.
        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.configurator.model", "Requirement not satisfied: " + fSwpInterface.getInstanceId()));
    }

    public String[] getCreatableModuleIds() {

        SwpConfiguration configuration = (SwpConfiguration) fSwpModule.getRoot();

        List<String> providers = new ArrayList<>();
        for (SwpModuleFactory factory : configuration.getModuleFactories()) {
            // Matches on the interface type id, so every factory able to provide it is listed,
            // whatever its limits.
            if (factory.getProvidedInterfaces().contains(fSwpInterface.getId())) {
                providers.add(factory.getId());
            }
        }

        return providers.toArray(new String[providers.size()]);
    }

    public DDSCModule[] getUsableModules() {

        SwpConfiguration configuration = (SwpConfiguration) fSwpModule.getRoot();

        List<DDSCModule> modules = new ArrayList<DDSCModule>();

        for (SwpModule swpModule : configuration.getModules()) {
            SwpModuleFactory factory = swpModule.getFactory();

            // Modules whose factory has a common maximum of zero or less are left out before the
            // interface check.
            if (factory.getCommonMax() <= 0) {
                continue;
            }

            if (factory.getProvidedInterfaces().contains(fSwpInterface.getId())) {
                modules.add(new DDSCModule(swpModule));
            }
        }

        return modules.toArray(new DDSCModule[modules.size()]);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is by instance id only, and the owning module is not compared.
        return obj instanceof DDSCInterface && getId().equals(((DDSCInterface)obj).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    private SwpModule fSwpModule;
    private SwpInterface fSwpInterface;
}
