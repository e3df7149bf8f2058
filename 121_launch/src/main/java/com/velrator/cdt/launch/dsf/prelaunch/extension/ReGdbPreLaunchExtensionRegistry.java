/*
 * Discovers pre-launch check contributions once and hands them out as a shared, read-only list.
 * Creating the single instance runs loadExtensions. It walks every configuration element of the
 * extension point named after this bundle, instantiates each element's class attribute and keeps
 * the objects that implement IReGdbPreLaunchExtension, each paired with its nature attribute.
 * Callers reach the list through getInstance().getExtensions(). The list is fixed once the class
 * is initialized, so contributions registered later are not picked up.
 */
package com.velrator.cdt.launch.dsf.prelaunch.extension;

import com.velrator.cdt.launch.dsf.Activator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.FrameworkUtil;

public class ReGdbPreLaunchExtensionRegistry {
    /**
     * Pairs a loaded check with the nature ID from its declaration; entries built by
     * loadExtensions carry an empty string, never null, when no nature attribute is given.
     */
    public static class PreLaunchExtensionRegistryEntry {

        public final IReGdbPreLaunchExtension extension;
        public final String natureId;

        public PreLaunchExtensionRegistryEntry(IReGdbPreLaunchExtension extension, String natureId) {
            this.extension = extension;
            this.natureId = natureId;
        }
    }

    /**
     * Built during class initialization; the ID and attribute names below are compile-time String
     * constants, so they already hold their values when this constructor's field initializer uses
     * them.
     */
    private static final ReGdbPreLaunchExtensionRegistry INSTANCE = new ReGdbPreLaunchExtensionRegistry();

    private static final String PROVIDER_EXT_POINT_ID = ".reGdbPreLaunchExtension"; //$NON-NLS-1$
    private static final String ATTR_CLASS = "class"; //$NON-NLS-1$
    private static final String ATTR_NATURE = "nature"; //$NON-NLS-1$

    /**
     * Wrapping makes any add or remove on the list returned by getExtensions throw
     * UnsupportedOperationException.
     */
    private final List<PreLaunchExtensionRegistryEntry> fExtensions = Collections
            .unmodifiableList(loadExtensions());

    private ReGdbPreLaunchExtensionRegistry() {
        // NOP
    }

    public static ReGdbPreLaunchExtensionRegistry getInstance() {
        return INSTANCE;
    }

    public List<PreLaunchExtensionRegistryEntry> getExtensions() {
        return fExtensions;
    }

    private List<PreLaunchExtensionRegistryEntry> loadExtensions() {
        final List<PreLaunchExtensionRegistryEntry> extensions = new ArrayList<>();

        final IExtensionRegistry registry = Platform.getExtensionRegistry();
        // Example: for a bundle whose symbolic name is a.b, the looked-up extension point ID is
        // a.b.reGdbPreLaunchExtension.
        final IExtensionPoint point = registry.getExtensionPoint(FrameworkUtil.getBundle(getClass()).getSymbolicName() + PROVIDER_EXT_POINT_ID);

        for (final IExtension extension : point.getExtensions()) {
            for (final IConfigurationElement element : extension.getConfigurationElements()) {
                Object exeExtension;

                try {
                    exeExtension = element.createExecutableExtension(ATTR_CLASS);
                }
                catch (final CoreException e) {
                    // A class that cannot be created is logged and skipped; the instanceof test
                    // below rejects the null.
                    exeExtension = null;
                    Activator.logException(e);
                }

                // Objects of any other type are dropped without logging. One declaration yields at
                // most one entry, and identical declarations are kept as separate entries.
                if (exeExtension instanceof IReGdbPreLaunchExtension) {
                    final String natureId = element.getAttribute(ATTR_NATURE);
                    extensions.add(new PreLaunchExtensionRegistryEntry((IReGdbPreLaunchExtension)exeExtension,
                            natureId == null ? "" : natureId)); //$NON-NLS-1$
                }
            }
        }

        return extensions;
    }
}
