package com.velrator.cdt.arm.debug.fault;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.util.BundleUtility;
import org.osgi.framework.Bundle;

/**
 * Static helpers for the plug-in's bundle, logging and image lookup. It cannot be instantiated.
 */
public class CortexMFaultUtils {

    /** Plug-in ID */
    public static final String PLUGIN_ID = "com.velrator.cdt.arm.debug.fault"; //$NON-NLS-1$

    /**
     * Utility class constructor
     *
     * @throws IllegalStateException
     */
    private CortexMFaultUtils() {
        // Throwing here, not just hiding the constructor, also stops creation through reflection.
        throw new IllegalStateException("CortexMFaultUtils is a Utility class"); //$NON-NLS-1$
    }

    /**
     * A reference to the bundle.
     */
    private static Bundle bundle = null;

    /**
     * Returns the bundle this plug in is running under.
     * 
     * @return the bundle this plugin is running under.
     */
    public static Bundle getBundle() {
        // The bundle is looked up on first use and cached. If the platform returns null, the
        // lookup is tried again on the next call.
        if (bundle == null) {
            bundle = Platform.getBundle(PLUGIN_ID);
        }
        return bundle;
    }

    /**
     * Logs the specified exception to the log file.
     * 
     * @param e The exception to log.
     */
    public static void logException(Exception e) {
        // Unlike log(IStatus), this does not check for a null bundle before asking the platform
        // for a log.
        Platform.getLog(getBundle())
                .log(new Status(IStatus.ERROR, PLUGIN_ID, e.getLocalizedMessage(), e));
    }

    /**
     * The log for this plug-in.
     */
    private static ILog log;

    /**
     * Obtains the ILog instance for the plug in that this bundle implements.
     *
     * @return the ILog object for this plug-in.
     */
    private static ILog getLog() {
        // The log is cached only once a bundle was found, so an early call before the bundle
        // resolves does not fix a null log.
        if (log == null) {
            Bundle bundle = getBundle();
            if (bundle != null) {
                log = Platform.getLog(bundle);
            }
        }

        return log;
    }

    /**
     * Utility used for logging information to file.
     *
     * @param status the status to log.
     */
    public static void log(IStatus status) {
        ILog log = getLog();
        // With no bundle there is no log, and the status is silently dropped.
        if (log != null) {
            log.log(status);
        }
    }

    public static void logError(String errorMessage, Exception exception) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, errorMessage, exception));
    }

    /**
     * Gets the ImageDescriptor for a path.
     * 
     * @param pluginId the plugin ID.
     * @param imageFilePath the path to the resource relative to the plugin top directory. Must not be {@code null}.
     * @return the ImageDescriptor.
     */
    public static ImageDescriptor getImageDescriptorFromPlugin(String pluginId, String imageFilePath) {
        if (pluginId == null || imageFilePath == null) {
            throw new IllegalArgumentException();
        }

        // Outside a running workbench, such as in headless use, the shared-image lookup is skipped
        // and only the bundle path is tried.
        IWorkbench workbench = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench() : null;
        ImageDescriptor imageDescriptor = workbench == null ? null
                : workbench.getSharedImages().getImageDescriptor(imageFilePath);

        if (imageDescriptor != null) {
            return imageDescriptor;
        }

        Bundle bundle = Platform.getBundle(pluginId);
        // Returns null rather than throwing when the plug-in is absent or not yet resolved.
        if (!BundleUtility.isReady(bundle)) {
            return null;
        }

        // Builds "/plugin/<id>/<path>", the path part of a platform:/plugin/ URL. For example,
        // ("a.b", "icons/x.png") gives "/plugin/a.b/icons/x.png".
        IPath path = new Path("/plugin").append(pluginId).append(imageFilePath); //$NON-NLS-1$

        URL url;
        try {
            URI uri = new URI("platform", null, path.toString(), null); //$NON-NLS-1$
            url = uri.toURL();
        } catch (MalformedURLException | URISyntaxException e) {
            logException(e);
            return null;
        }

        @SuppressWarnings("deprecation")
        URL fullPathString = FileLocator.find(url);

        // If the resource is not found in the bundle, imageFilePath is treated as a complete URL.
        // If it is not a valid URL, null is returned without logging.
        if (fullPathString == null) {
            try {
                url = new URL(imageFilePath);
            } catch (MalformedURLException e) {
                return null;
            }
        }

        return ImageDescriptor.createFromURL(url);
    }

    /**
     * Gets the ImageDescriptor for a path located under plugin top directory.
     * 
     * @param path the path to the resource relative to the plugin top directory. Must not be {@code null}.
     * @return the ImageDescriptor.
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return getImageDescriptorFromPlugin(PLUGIN_ID, path);
    }
}
