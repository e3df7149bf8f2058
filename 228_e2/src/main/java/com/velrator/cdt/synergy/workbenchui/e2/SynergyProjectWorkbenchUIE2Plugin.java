package com.velrator.cdt.synergy.workbenchui.e2;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class SynergyProjectWorkbenchUIE2Plugin extends AbstractUIPlugin {

    /** The plug-in ID */
    public static final String PLUGIN_ID = "com.velrator.cdt.synergy.workbenchui.e2"; //$NON-NLS-1$

    /** The shared instance */
    private static SynergyProjectWorkbenchUIE2Plugin plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance
     *
     * @return the shared instance, null when the plug-in is not started
     */
    public static SynergyProjectWorkbenchUIE2Plugin getDefault() {
        return plugin;
    }

    /**
     * Logs an exception to the plug-in's log, or to the standard error stream when the plug-in
     * is not started.
     *
     * @param e
     *            the exception to log
     */
    public static void log(Exception e) {
        if (plugin != null) {
            plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
        } else {
            e.printStackTrace();
        }
    }
}
