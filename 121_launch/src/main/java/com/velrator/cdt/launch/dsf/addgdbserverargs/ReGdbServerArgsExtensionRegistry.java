/*
 * Finds plug-in contributions to an extension point whose id is this bundle's symbolic name plus
 * ".addGdbServerArgsExtension". It returns the ones whose "nature" attribute matches a nature of
 * the project behind a launch configuration. loadExtensions walks every configuration element and
 * asks hasNature, which finds the project through getProject. Matches go to addExtention, which
 * creates the "class" attribute and wraps it in one entry per implemented interface. Failures are
 * logged through Activator and that element is skipped, so the result holds whatever could be
 * loaded.
 */
package com.velrator.cdt.launch.dsf.addgdbserverargs;

import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.addgdbserverargs.extension.IGdbCommandListExtension;
import com.velrator.cdt.launch.dsf.addgdbserverargs.extension.IGdbServerArgsExtension;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.framework.FrameworkUtil;

/**
 * A registry for additional extensions responsible for providing arguments for the GDB server start up.
 */
public class ReGdbServerArgsExtensionRegistry {

    /**
     * Pairs one loaded contribution with the nature it was registered under. Each constructor sets
     * exactly one of the two extension fields and leaves the other null, so callers must test
     * which one is non-null.
     */
    public static class GdbServerArgsExtensionRegistryEntry {
        public GdbServerArgsExtensionRegistryEntry(IGdbServerArgsExtension extension, String natureId) {
            this.extension = extension;
            this.gdbCommandListExtension = null;
            this.natureId = natureId;
        }

        public GdbServerArgsExtensionRegistryEntry(IGdbCommandListExtension gdbCommandListExtension, String natureId) {
            this.extension = null;
            this.gdbCommandListExtension = gdbCommandListExtension;
            this.natureId = natureId;
        }

        public final IGdbServerArgsExtension extension;
        public final IGdbCommandListExtension gdbCommandListExtension;
        /**
         * Never null when built by addExtention, which turns a missing nature attribute into an
         * empty string.
         */
        public final String natureId;
    }

    /**
     * Created eagerly and keeps no state between calls, so each loadExtensions call reads the
     * extension registry again and creates the extension classes again.
     */
    private static final ReGdbServerArgsExtensionRegistry INSTANCE = new ReGdbServerArgsExtensionRegistry();

    private static final String PROVIDER_EXT_POINT_ID = ".addGdbServerArgsExtension"; //$NON-NLS-1$

    private static final String ATTR_CLASS = "class"; //$NON-NLS-1$

    private static final String ATTR_NATURE = "nature"; //$NON-NLS-1$

    /**
     * Provides access to the GDB server argument extension registry.
     *
     * @return the instance.
     */
    public static ReGdbServerArgsExtensionRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the additional extensions providing GDB server arguments
     *
     * @return the list of extensions, may be empty.
     */
    public List<GdbServerArgsExtensionRegistryEntry> loadExtensions(ILaunchConfiguration config) {
        List<GdbServerArgsExtensionRegistryEntry> extensions = new ArrayList<>();

        IExtensionRegistry reg = Platform.getExtensionRegistry();

        // The extension point id is qualified by this bundle's symbolic name, so the point must be
        // declared by the bundle that loads this class.
        String id = FrameworkUtil.getBundle(getClass()).getSymbolicName();
        IExtensionPoint point = reg.getExtensionPoint(id + PROVIDER_EXT_POINT_ID);
        for (IExtension extension : point.getExtensions()) {
            for (IConfigurationElement configurationElement : extension.getConfigurationElements()) {
                // A CoreException while creating one contribution is logged and only that element
                // is skipped; the loop goes on with the remaining elements.
                try {
                    String nature = configurationElement.getAttribute(ATTR_NATURE);
                    // The project is looked up again for every element, and an element without the
                    // nature attribute passes null here.
                    if (hasNature(config, nature)) {
                        addExtention(extensions, configurationElement, nature);
                    }
                } catch (CoreException e) {
                    // Log error
                    Activator.logException(e);
                }
            }
        }

        return extensions;
    }

    /**
     * Returns false when the launch has no project that can be found or its description cannot be
     * read, for example because the project does not exist or is closed; the second case is
     * logged.
     */
    private boolean hasNature(ILaunchConfiguration config, String nature) {
        IProject p = getProject(config);
        if (p != null) {
            try {
                return p.getDescription().hasNature(nature);
            } catch (CoreException ex) {
                Activator.logException(ex.getMessage(), ex);
            }
        }
        return false;
    }

    private void addExtention(List<GdbServerArgsExtensionRegistryEntry> extensions,
            IConfigurationElement configurationElement, String nature) throws CoreException {
        // Creates an instance of the class named by the "class" attribute and throws CoreException
        // if that fails, which loadExtensions catches.
        Object impl = configurationElement.createExecutableExtension(ATTR_CLASS);

        if (impl instanceof IGdbServerArgsExtension) {
            extensions
                    .add(new GdbServerArgsExtensionRegistryEntry((IGdbServerArgsExtension) impl, nature == null ? "" : nature));
        }

        // Not an else: an object implementing both interfaces gives two entries, one per role,
        // while an object implementing neither is dropped without a log.
        if (impl instanceof IGdbCommandListExtension) {
            extensions.add(
                    new GdbServerArgsExtensionRegistryEntry((IGdbCommandListExtension) impl, nature == null ? "" : nature));
        }
    }

    /**
     * Gets the project named in the launch configuration. A null or blank name gives null, and so
     * does a CoreException while reading the name, which is logged. A returned handle may refer to
     * a project that does not exist.
     */
    private IProject getProject(ILaunchConfiguration config) {
        IProject retVal = null;

        try {
            String projectName = CDebugUtils.getProjectName(config);
            if (projectName != null && !projectName.trim().isEmpty()) {
                retVal = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            }
        } catch (CoreException e) {
            Activator.logException("Failed to get project from launch configuration", e); //$NON-NLS-1$
        }

        return retVal;
    }

}
