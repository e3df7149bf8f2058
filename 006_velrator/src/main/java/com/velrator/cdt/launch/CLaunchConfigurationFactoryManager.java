/*
 * Keeps one shared registry that maps launch configuration type IDs to factories contributed
 * through the launchConfigFactory extension point. The constructor scans the extension registry
 * once and keeps each usable configuration element under its configTypeId. A factory object is
 * created only on the first getFactory call for its type, and the result is then cached.
 */
package com.velrator.cdt.launch;

import com.velrator.cdt.core.RCCorePlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.Nullable;

public class CLaunchConfigurationFactoryManager implements ICLaunchConfigurationFactoryManager {

    /**
     * Maps a config type ID to its extension element. It is filled only by initalise, which swaps
     * in a fully built map at the end.
     */
    private Map<String, IConfigurationElement> fFactoryExtensions = new HashMap<>();
    /**
     * Caches created factories. A key mapped to null records a failed creation, and getFactory
     * returns that null on later calls without retrying, because it tests containsKey rather than
     * the value.
     */
    private Map<String, @Nullable ICLaunchConfigurationFactory> fLoadedInstances = new HashMap<>();
    private static @Nullable CLaunchConfigurationFactoryManager fInstance;

    /**
     * Creates the manager and reads the registered factory extensions
     */
    private CLaunchConfigurationFactoryManager() {
        initalise();
    }

    /**
     * Returns the instance of the manager
     * @return {@link CLaunchConfigurationFactoryManager}
     */
    public static synchronized CLaunchConfigurationFactoryManager getInstance() {
        // Because getInstance is synchronized, concurrent first callers still build only one
        // manager and scan the registry once.
        if(fInstance == null) {
            fInstance = new CLaunchConfigurationFactoryManager();
        }
        CLaunchConfigurationFactoryManager instane = fInstance;
        Assert.isNotNull(instane);
        return instane;
    }

    private void initalise() {
        Map<String, IConfigurationElement> loadedExtension = new HashMap<>();
        // 1. Get extension point
        IExtensionPoint extPoint = Platform.getExtensionRegistry()
                .getExtensionPoint("com.velrator.cdt.core", "launchConfigFactory"); //$NON-NLS-1$ //$NON-NLS-2$
        if (extPoint != null) {

            IExtension[] extensions = extPoint.getExtensions();
            // 2. Loop through all config elements in the extension
            // point
            for (IExtension ext : extensions) {
                IConfigurationElement[] configElements = ext.getConfigurationElements();
                for (IConfigurationElement elem : configElements) {
                    // Only elements named launchConfigFactory that carry both attributes are kept.
                    // If two elements share a configTypeId, the one met later in the loop replaces
                    // the earlier one.
                    if ("launchConfigFactory".equals(elem.getName())) { //$NON-NLS-1$
                        String confType = elem.getAttribute("configTypeId"); //$NON-NLS-1$
                        String factoryClass = elem.getAttribute("class"); //$NON-NLS-1$
                        // Save it
                        if (confType != null && factoryClass != null) {

                            // 3. Filter config type
                            loadedExtension.put(confType, elem);
                        }
                    }
                }
            }
        }
        fFactoryExtensions = loadedExtension;
    }

    @Override
    public synchronized @Nullable ICLaunchConfigurationFactory getFactory(String launchConfigType) {
        if (fLoadedInstances.containsKey(launchConfigType)) {
            return fLoadedInstances.get(launchConfigType);
        }
        if (fFactoryExtensions.containsKey(launchConfigType)) {
            return createInstance(launchConfigType);
        }
        return null;
    }

    /**
     * Runs only from getFactory and so under its lock, which keeps a factory from being created
     * twice for the same type.
     */
    private @Nullable ICLaunchConfigurationFactory createInstance(String launchConfigType) {
        @Nullable
        IConfigurationElement ele = fFactoryExtensions.get(launchConfigType);
        if (ele != null) {
            ICLaunchConfigurationFactory loaded = null;
            try {
                loaded = (ICLaunchConfigurationFactory) ele.createExecutableExtension("class"); //$NON-NLS-1$
            } catch (CoreException e) {
                RCCorePlugin.logException("Error loading factory for " + launchConfigType, e);
            }
            // The entry is stored even when loaded is null, so a failing class is logged once
            // rather than on every lookup.
            fLoadedInstances.put(launchConfigType, loaded);
            return loaded;
        }
        return null;
    }
}
