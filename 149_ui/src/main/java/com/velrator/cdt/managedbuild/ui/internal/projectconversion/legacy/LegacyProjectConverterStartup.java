package com.velrator.cdt.managedbuild.ui.internal.projectconversion.legacy;

import org.eclipse.ui.IStartup;

/**
 * Early starting class used to start the workspace scanner for functionality of
 * scanning the users workspace for older projects to be converted.
 */
public class LegacyProjectConverterStartup implements IStartup {

    public LegacyProjectConverterStartup() {

    }

    @Override
    public void earlyStartup() {
        LegacyProjectWorkspaceMonitor.getInstance().startup();
    }

}
