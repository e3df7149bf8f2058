package com.velrator.cdt.debug.profile;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle of the profile view.
 */
public class Activator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.velrator.cdt.debug.profile"; //$NON-NLS-1$

    private static Activator plugin;
    private static BundleContext bundleContext;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        bundleContext = context;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        bundleContext = null;
        super.stop(context);
    }

    public static Activator getDefault() {
        return plugin;
    }

    public static BundleContext getBundleContext() {
        return bundleContext;
    }

    /**
     * @param name file name of an image in the plug-in's icons folder
     * @return its descriptor, or the missing image descriptor when the image is not there
     */
    public static ImageDescriptor getImageDescriptor(String name) {
        ImageDescriptor descriptor = imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + name); //$NON-NLS-1$
        return descriptor != null ? descriptor : ImageDescriptor.getMissingImageDescriptor();
    }

    public static void logError(String message, Throwable exception) {
        if (plugin != null) {
            plugin.getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message, exception));
        }
    }
}
