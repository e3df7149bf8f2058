/*
 * Finds one pluggable implementation of the existing-project constructor in the Eclipse extension
 * registry and passes construct calls on to it. The shared instance reads the platform registry
 * once, when the class is initialized, while the protected constructor accepts another registry.
 * init looks up the existingProjectCtor extension point in the com.velrator.cdt.ddsc.project
 * namespace, scans every configuration element, and keeps the first one that getCtor can
 * instantiate as the interface. When no usable contribution is found, the delegate stays null and
 * construct returns null.
 */
package com.velrator.cdt.ddsc.internal.project.constructor;

import com.velrator.cdt.ddsc.internal.project.DDSCProjectPlugin;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Factory to create an existing DDSC project from its configuration file.
 *
 */
public class DdscExistingProjectConstructor implements IDdscExistingProjectConstructor {

    /**
     * Built eagerly, so the registry lookup runs when the class is first initialized rather than
     * on the first construct call.
     */
    private static final DdscExistingProjectConstructor INSTANCE = new DdscExistingProjectConstructor();

    private static final String EXTENSION_POINT_ID = "existingProjectCtor";    //$NON-NLS-1$
    private static final String PROJ_CTOR_ELEMENT_NAME = "existingProjectCtor"; //$NON-NLS-1$
    private static final String CLASS_ATTRIBUTE_NAME = "class";                 //$NON-NLS-1$

    /**
     * Null when the extension point is absent or no contribution produced a usable instance; it
     * never changes after construction.
     */
    private final IDdscExistingProjectConstructor fConstructor;

    private DdscExistingProjectConstructor() {
        fConstructor = init(Platform.getExtensionRegistry());
    }

    protected DdscExistingProjectConstructor(IExtensionRegistry registry) {
        fConstructor = init(registry);
    }

    public static DdscExistingProjectConstructor getInstance() {
        return INSTANCE;
    }

    @Override
    public IDDSCProject construct(IPath cfgFilePath, IPath exeFilePath) {
        // With no registered constructor there is nothing to delegate to, so callers must handle a
        // null project.
        if (fConstructor == null) {
            return null;
        }
        return fConstructor.construct(cfgFilePath, exeFilePath);
    }

    private static IDdscExistingProjectConstructor init(IExtensionRegistry registry) {
        IExtensionPoint xp = registry.getExtensionPoint("com.velrator.cdt.ddsc.project", EXTENSION_POINT_ID); //$NON-NLS-1$
        if (xp == null) {
            DDSCProjectPlugin.log("Extension point ID '" + EXTENSION_POINT_ID + "' does not exist in namespace "  //$NON-NLS-1$//$NON-NLS-2$
                    + "'com.velrator.cdt.ddsc.project'"); //$NON-NLS-1$
            return null;
        }
        IDdscExistingProjectConstructor ctor = null;
        for (IExtension ext : xp.getExtensions()) {
            for (IConfigurationElement element : ext.getConfigurationElements()) {
                if (element.getName().equals(PROJ_CTOR_ELEMENT_NAME)) {
                    // A match whose creation failed leaves ctor null, so a later match is still
                    // tried. Matches found after a successful one are only logged and ignored.
                    if (ctor == null) {
                        ctor = getCtor(element);
                    }
                    else {
                        DDSCProjectPlugin.log("Unexpectedly found >1 registered existing DDSC project constructors"); //$NON-NLS-1$
                    }
                }
            }
        }
        return ctor;
    }

    private static IDdscExistingProjectConstructor getCtor(IConfigurationElement elem) {
        try {
            // Instantiates the class named by the element's class attribute; a creation failure
            // raises CoreException and is handled by the catch below.
            Object ctor = elem.createExecutableExtension(CLASS_ATTRIBUTE_NAME);
            if (! (ctor instanceof IDdscExistingProjectConstructor)) {
                // Thrown as a CoreException so that a contribution of the wrong type is logged and
                // turned into null by the same catch path as a creation failure.
                throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project", //$NON-NLS-1$
                        "Existing project constructor class '" + ctor + "' is not a '"
                        + IDdscExistingProjectConstructor.class + "'")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return (IDdscExistingProjectConstructor) ctor;
        } catch (CoreException e) {
            DDSCProjectPlugin.log(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.project", //$NON-NLS-1$
                    "Error creating DDSC existing project constructor", e)); //$NON-NLS-1$
            return null;
        }
    }

}
