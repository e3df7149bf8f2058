/*
 * Loads every "codeAssistTool" contribution from the extension registry once, while the lazily
 * created singleton is constructed, and keeps them in a map keyed by extension id. Callers then
 * look tools up by id or get them as two arrays split by isTestTool(). The map is filled only in
 * the constructor and never refreshed, so contributions added to the registry later are not seen.
 * Elements whose creation throws are logged and left out instead of stopping the scan.
 */
package com.velrator.cdt.build.core.codeassist;

import com.velrator.cdt.build.core.internal.RCBuildPluginUtils;
import com.velrator.cdt.build.core.internal.codeassist.CodeAssistToolExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Singleton for managing extensions points contributing to the code assist tool extension point.
 *
 */
public class CodeAssistToolManager {
    /**
     * Mapping of loaded code assist tool extensions.
     */
    private Map<String, ICodeAssistToolExtension> fToolExtensions = new HashMap<>();

    /**
     * Stays null until the first getInstance() call creates the manager.
     */
    @Nullable
    private static CodeAssistToolManager fInstance;

    /**
     * Private constructor
     */
    private CodeAssistToolManager() {
        // Runs in the constructor, so the map is fully loaded before getInstance() hands out the
        // instance.
        initalise();
    }

    /**
     * Get singleton instance
     */
    public static synchronized CodeAssistToolManager getInstance() {
        // The synchronized method lets only one thread see null here, so racing callers still
        // share one instance.
        if (fInstance == null) {
            fInstance = new CodeAssistToolManager();
        }

        // The local copy lets the null analysis treat the @Nullable field as non-null; the assert
        // cannot fail after the check above.
        CodeAssistToolManager instance = fInstance;
        Assert.isNotNull(instance);
        return instance;
    }

    /**
     * Initialises the manager
     */
    private void initalise() {
        // Filling a local map and assigning it at the end replaces the field in one step.
        Map<String, ICodeAssistToolExtension> loadedExtension = new HashMap<>();

        IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
                .getExtensionPoint(RCBuildPluginUtils.PLUGIN_ID, "codeAssistTool"); //$NON-NLS-1$
        // With no such extension point the map stays empty, so the getters return empty arrays or
        // null.
        if (extensionPoint != null) {
            for (IExtension extension : extensionPoint.getExtensions()) {
                for (IConfigurationElement configElement : extension.getConfigurationElements()) {
                    // Other element kinds in the same extension are ignored.
                    if ("codeAssistTool".equals(configElement.getName())) { //$NON-NLS-1$
                        CodeAssistToolExtension extn = null;

                        try {
                            extn = CodeAssistToolExtension.create(configElement);
                        } catch (CoreException e) {
                            RCBuildPluginUtils.logException("Error loading toolchain detector from plugin", e);
                        }

                        if (extn != null) {
                            // A later element with an id already present replaces the earlier one.
                            loadedExtension.put(extn.getId(), extn);
                        }
                    }
                }
            }
        }

        fToolExtensions = loadedExtension;
    }

    /**
     * Get all loaded, non-test tool extensions
     */
    public ICodeAssistToolExtension[] getToolExtensions() {
        List<ICodeAssistToolExtension> extensions = new ArrayList<>();

        for (ICodeAssistToolExtension extn : fToolExtensions.values()) {
            if (!extn.isTestTool()) {
                extensions.add(extn);
            }
        }

        // Array order follows HashMap iteration and is not fixed between runs.
        ICodeAssistToolExtension[] toReturn = extensions.toArray(new ICodeAssistToolExtension[0]);
        Assert.isNotNull(toReturn);
        return toReturn;
    }

    /**
     * Get a loaded tool with the specified id
     */
    @Nullable
    public ICodeAssistToolExtension getTool(String id) {
        // Test tools are found here too; an unknown id gives null.
        return fToolExtensions.get(id);
    }

    /**
     * Get all loaded test tools
     */
    public ICodeAssistToolExtension[] getTestToolExtensions() {
        List<ICodeAssistToolExtension> extensions = new ArrayList<>();

        for (ICodeAssistToolExtension extn : fToolExtensions.values()) {
            if (extn.isTestTool()) {
                extensions.add(extn);
            }
        }

        ICodeAssistToolExtension[] toReturn = extensions.toArray(new ICodeAssistToolExtension[0]);
        Assert.isNotNull(toReturn);
        return toReturn;
    }
}
