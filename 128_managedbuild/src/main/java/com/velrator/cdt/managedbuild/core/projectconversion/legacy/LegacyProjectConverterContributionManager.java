package com.velrator.cdt.managedbuild.core.projectconversion.legacy;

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

/**
 * Manages the extension registry for the legacy e2studio 5 project converters.
 * 
 */
public class LegacyProjectConverterContributionManager {

    /** Attribute naming the converter runner class. */
    private static final String ATTRIB_RUNNER = "runner";//$NON-NLS-1$
    /**
     * Attribute naming the toolchain a converter handles; it is the lookup key for the converter.
     * A contribution lacking it or the runner attribute is skipped when the registry is read.
     */
    private static final String ATTRIB_TOOLCHAIN_NAME = "toolchainName"; //$NON-NLS-1$
    
    /** Element name of an e2studio5 project converter contribution. */   
    private static final String ID_CONVERTER_E2_5 = "e2Studio5Converter"; //$NON-NLS-1$

    /**
     * Extension point ID, read under the "com.velrator.cdt.managedbuild.core" namespace.
     */
    private static final String EXTENSION_ID = "legacyProjectConverters";//$NON-NLS-1$

    /**
     * Map of ConfigurationElement with toolchain name as key.
     * The ConfigurationElement can be used to load the converter associated with the toolchain later.
     */
    private Map<String, @Nullable IConfigurationElement> fFactoryExtensions = new HashMap<>();
    /**
     * Map of successfully-loaded converters this session, with toolchain name as key.
     * The converters require an Eclipse restart to be unloaded.
     */
    private Map<String, @Nullable ILegacyProjectConverterRunner> fLoadedInstances = new HashMap<>();

    /** The singleton instance. */
    private static @Nullable LegacyProjectConverterContributionManager fInstance;

    /**
     * Private constructor.
     */
    private LegacyProjectConverterContributionManager() {
        // The registry is scanned once, when the singleton is created. Contributions added later
        // in the session are not seen.
        initalise();
    }

    /**
     * Get the singleton instance.
     * 
     * @return The manager
     */
    public static synchronized LegacyProjectConverterContributionManager getInstance() {
        // Creation is guarded by the synchronized getInstance, so only one manager and one
        // registry scan exist.
        if (fInstance == null) {
            fInstance = new LegacyProjectConverterContributionManager();
        }

        // The field is copied to a local so the null analysis accepts the non-null return.
        LegacyProjectConverterContributionManager ext = fInstance;
        Assert.isNotNull(ext);
        return ext;
    }

    /**
     * Initialise the internal data.
     */
    private void initalise() {

        // The map is filled in a local and assigned at the end, so fFactoryExtensions is replaced
        // in one step.
        Map<String, @Nullable IConfigurationElement> loadedExtension = new HashMap<>();

        IExtensionPoint extension = Platform.getExtensionRegistry().getExtensionPoint(
                "com.velrator.cdt.managedbuild.core", //$NON-NLS-1$
                EXTENSION_ID);

        // A missing extension point leaves the map empty, so every lookup returns null.
        if (extension != null) {
            for (IExtension ext : extension.getExtensions()) {
                for (IConfigurationElement configElement : ext.getConfigurationElements()) {
                    // Only e2Studio5Converter elements are considered; other element kinds under
                    // the same extension point are ignored.
                    if ((ID_CONVERTER_E2_5.equals(configElement.getName()))) {
                        String toolchainName = configElement.getAttribute(ATTRIB_TOOLCHAIN_NAME);
                        String className = configElement.getAttribute(ATTRIB_RUNNER);
                        if ((toolchainName != null) && (className != null)) {
                            // If two contributions name the same toolchain, the one read last
                            // replaces the earlier one.
                            loadedExtension.put(toolchainName, configElement);
                        }
                    }
                }
            }
        }
        fFactoryExtensions = loadedExtension;
    }

    /**
     * Get the e2studio5 converter for a specific toolchain.
     * Note the converter returned should not need further initialisation,
     * and may be reused between converting multiple projects,
     * if the projects all match the toolchain for which the converter was requested.
     * 
     * @param toolchainName The toolchain the converter should handle.
     * @return The converter, or null if one was not registered for this toolchain.
     */
    public synchronized @Nullable ILegacyProjectConverterRunner getE2Studio5Converter(final String toolchainName) {

        // if the instance has previously been loaded, return it
        if (fLoadedInstances.containsKey(toolchainName)) {
            // This can return null: a converter that failed to load is cached as null so loading
            // is not retried.
            return fLoadedInstances.get(toolchainName);
        }

        // The factory map is only read here, so the runner class is loaded lazily on first
        // request.
        if (fFactoryExtensions.containsKey(toolchainName)) {
            return createE2Studio5ConverterInstance(toolchainName);
        }

        // Null means no contribution registered this toolchain.
        return null;
    }

    /**
     * Create the converter instance from the extension configuration element.
     * 
     * @param toolchainName The converter's toolchain name
     * @return The converter
     */
    private @Nullable ILegacyProjectConverterRunner createE2Studio5ConverterInstance(final String toolchainName) {
        // The stored element is non-null for every key put by initalise, but the null check keeps
        // the annotation contract.
        IConfigurationElement element = fFactoryExtensions.get(toolchainName);
        if (element != null) {
            ILegacyProjectConverterRunner loaded = null;

            try {
                // The runner attribute names the class; the cast throws ClassCastException, not
                // CoreException, if it does not implement the interface.
                loaded = (ILegacyProjectConverterRunner) element.createExecutableExtension(ATTRIB_RUNNER);
            } catch (CoreException e) {
                // log error
                RCCorePlugin.logException("Error loading converter for " + toolchainName, e); //$NON-NLS-1$
            }

            // add to the loaded instance list. If unsuccessfully loaded this is null, so don't try again
            fLoadedInstances.put(toolchainName, loaded);

            // Null after a CoreException, and that null is cached for the rest of the session.
            return loaded;
        }

        // Reached only when the toolchain has no stored element.
        return null;
    }

}
