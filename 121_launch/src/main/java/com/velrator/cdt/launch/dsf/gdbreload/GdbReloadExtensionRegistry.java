/*
 * Collects contributions to this bundle's gdbReloadExtension extension point that apply to the
 * project of a given launch configuration. Callers share one instance through getInstance.
 * loadExtensions walks every configuration element, instantiates its class, and keeps the object
 * only when the project has the element's declared nature and the object implements
 * IGdbReloadExtension. Failures while creating an extension or reading the project are logged, and
 * the affected element simply drops out, so the caller always receives a list, possibly empty.
 */
package com.velrator.cdt.launch.dsf.gdbreload;

import com.velrator.cdt.launch.dsf.Activator;
import com.velrator.cdt.launch.dsf.gdbreload.extension.IGdbReloadExtension;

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

public class GdbReloadExtensionRegistry
{
    /**
     * Wraps one accepted extension instance in the list returned by loadExtensions.
     */
    public static class GdbReloadExtensionRegistryEntry
    {
        public final IGdbReloadExtension extension;

        public GdbReloadExtensionRegistryEntry(IGdbReloadExtension extension)
        {
            this.extension = extension;
        }
    }

    /**
     * The instance is created eagerly and holds no state of its own, so sharing it is harmless.
     */
    private static GdbReloadExtensionRegistry instance = new GdbReloadExtensionRegistry();

    /**
     * This suffix is appended to the bundle's symbolic name to form the full extension point id.
     */
    private static final String PROVIDER_EXT_POINT_ID = ".gdbReloadExtension"; //$NON-NLS-1$
    private static final String ATTR_CLASS = "class"; //$NON-NLS-1$
    /**
     * This attribute names the project nature that an element applies to.
     */
    private static final String ATTR_NATURE = "nature"; //$NON-NLS-1$

    public static GdbReloadExtensionRegistry getInstance()
    {
        return instance;
    }

    /**
     * Each call builds a fresh list, and a new extension object is created for every element
     * before its nature is checked.
     */
    public List<GdbReloadExtensionRegistryEntry> loadExtensions(ILaunchConfiguration config)
    {
        List<GdbReloadExtensionRegistryEntry> extensions = new ArrayList<>();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry.getExtensionPoint(FrameworkUtil.getBundle(getClass()).getSymbolicName() + PROVIDER_EXT_POINT_ID);

        for (IExtension extension : point.getExtensions()) {
            for (IConfigurationElement element : extension.getConfigurationElements()) {
                try {
                    String natureId = element.getAttribute(ATTR_NATURE);
                    Object exeExtension = element.createExecutableExtension(ATTR_CLASS);
                    // Both conditions must hold, so an element whose nature is absent from the
                    // project, or whose class is not an IGdbReloadExtension, is skipped without a
                    // log entry.
                    if (hasNature(config, natureId) && exeExtension instanceof IGdbReloadExtension) {
                        extensions.add(new GdbReloadExtensionRegistryEntry((IGdbReloadExtension) exeExtension));
                    }
                }
                catch (CoreException e) {
                    Activator.logException(e);
                }
            }
        }

        return extensions;
    }

    /**
     * Returns false when the configuration names no usable project or when reading the project
     * description fails.
     */
    private boolean hasNature(ILaunchConfiguration config, String natureId)
    {
        IProject project = getProject(config);
        if (project != null) {
            try {
                return project.getDescription().hasNature(natureId);
            }
            catch (CoreException e) {
                Activator.logException(e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * Resolves the project by name from the workspace root and returns null for a blank or
     * unreadable name. The handle may point to a project that does not exist, in which case
     * getDescription throws and hasNature returns false.
     */
    private IProject getProject(ILaunchConfiguration config)
    {
        IProject retVal = null;

        try {
            String projectName = CDebugUtils.getProjectName(config);
            if (projectName != null && !projectName.trim().isEmpty()) {
                retVal = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            }
        }
        catch (CoreException e) {
            Activator.logException("Failed to get project from launch configuration", e); //$NON-NLS-1$
        }

        return retVal;
    }
}
