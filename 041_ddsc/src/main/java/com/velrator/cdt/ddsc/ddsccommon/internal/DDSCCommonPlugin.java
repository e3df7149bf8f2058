package com.velrator.cdt.ddsc.ddsccommon.internal;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the DDSC common plug-in.
 */
public class DDSCCommonPlugin extends AbstractUIPlugin {

    /** The plug-in ID */
    public static final String PLUGIN_ID = "com.velrator.cdt.ddsc.ddsccommon"; //$NON-NLS-1$

    /** The shared singleton plug-in */
    private static DDSCCommonPlugin plugin;

    public DDSCCommonPlugin() {
        super();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // The shared instance is published only after the superclass has started, so getDefault()
        // never hands out a half-started plug-in.
        plugin = this;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before the superclass stops, so callers see null rather than a plug-in whose log
        // is being torn down.
        plugin = null;
        super.stop(context);
    }

    /**
     * This method returns the shared singleton plug-in instance.
     * 
     * @return the shared singleton plug-in instance
     */
    public static DDSCCommonPlugin getDefault() {
        return plugin;
    }

    /**
     * Returns the image descriptor with the given relative path.
     * 
     * @param path the plug-in relative path
     * @return the image descriptor
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    /**
     * Logs the exception as an error, or prints it if the plug-in log is not available.
     * 
     * @param e the exception to log
     */
    public static void logException(Exception e) {
        // Before start and after stop there is no plug-in, so the trace goes to standard error
        // instead of being lost.
        if (getDefault() != null && getDefault().getLog() != null) {
            getDefault().getLog()
                    .log(new Status(Status.ERROR, PLUGIN_ID, e.getMessage(), e));
        } else {
            e.printStackTrace();
        }
    }

    /**
     * Logs the exception as an error with the given message.
     * 
     * @param errorMessage the message to log
     * @param e the exception to log
     */
    public static void logException(String errorMessage, Exception e) {
        // Like the one-argument form, falls back to standard error when the plug-in is not
        // running.
        if (getDefault() != null) {
            getDefault().getLog()
                    .log(new Status(Status.ERROR, PLUGIN_ID, errorMessage, e));
        } else {
            System.err.println(errorMessage);
            e.printStackTrace();
        }
    }

    /**
     * Logs the given message.
     * 
     * @param msg the message to log
     */
    public static void logError(String msg) {
        // Records ERROR severity; falls back to standard error when the plug-in is not started.
        if (getDefault() != null) {
            getDefault().getLog().log(new Status(Status.ERROR, PLUGIN_ID, msg));
        } else {
            System.err.println(msg);
        }
    }

    /**
     * Logs the given message only when the plug-in is in debug mode.
     * 
     * @param msg the message to log
     */
    public static void log(String msg) {
        // Skipped when the plug-in is not started; otherwise the message is kept only in debug
        // mode.
        if (getDefault() != null && getDefault().isDebugging()) {
            getDefault().getLog().log(new Status(Status.INFO, PLUGIN_ID, msg));
        }
    }

}
