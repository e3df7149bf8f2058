package com.velrator.cdt.ddsc.internal.project.extension;

import org.eclipse.core.runtime.IPath;

/**
 * Implement this interface to provide the path to an IED smart bundle.
 *
 */
public interface IDDSCProjectSmartBundleProvider {
    /**
     * Supplies the location of a smart bundle file for use during project setup.
     */
    IPath getSmartBundle();
}
