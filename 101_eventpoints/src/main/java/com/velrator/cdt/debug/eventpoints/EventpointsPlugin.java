package com.velrator.cdt.debug.eventpoints;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * @Description This class stands for the Eventpoints Plugin, which is the main
 *              entry point used to access shared resources for the other
 *              classes. It also gives access to the platforms log file.
 */
public class EventpointsPlugin
{
    /**
     * The ID of the eventpoints plugin.
     */
    public static final String ID="com.velrator.cdt.debug.eventpoints";

    
    /**
     * Generic message for internal errors
     */
    public static final String MSG_INTERNAL_ERR = "Internal Error occurred";

    /**
     * The identifier of the stale foreground color.
     */
    public static final String STALE_FOREGROUND_PREFERENCE = "org.eclipse.cdt.dsf.ui.staledata.foreground"; //$NON-NLS-1$

    /**
     * The identifier of the stale background color.
     */
    public static final String STALE_BACKGROUND_PREFERENCE = "org.eclipse.cdt.dsf.ui.staledata.background"; //$NON-NLS-1$

    /**
     * Resolved lazily from the platform; stays null while no bundle with ID is installed, so the
     * lookup is retried on the next call.
     */
    private static Bundle bundle;
    
    private static BundleContext bundleContext;
    
    private static ILog log;

    /**
     * Constructor not used.
     */
    private EventpointsPlugin()
    {
    }

    /**
     * Returns the bundle this plug-in gets considered as.
     */
    public static Bundle getBundle()
    {
        // Not synchronized: two threads may both look up the bundle, which is harmless because
        // both store the same result.
        if(bundle == null)
        {
            bundle = Platform.getBundle(ID);
        }
        return bundle;
    }
    
    /**
     * Returns the bundle context of the bundle this plug-in gets considered as.
     */
    public static BundleContext getBundleContext()
    {
        // Only create if needed
        if (bundleContext == null)
        {
            // A missing bundle leaves the context null and this method returns null rather than
            // throwing.
            Bundle bundle = getBundle();
            if (bundle != null)
            {
                bundleContext = bundle.getBundleContext();
            }
        }
        return bundleContext;
    }
    
    /**
     * Returns the log associated with this plug-in
     */
    private static ILog getLog()
    {
        // Only create if needed
        if (log == null)
        {
            // When the bundle is missing no log is created, and log(IStatus) then silently
            // discards messages.
            Bundle bundle = getBundle();
            if (bundle != null)
            {
                log = Platform.getLog(bundle);
            }
        }
        return log;
    }
    
    /**
     * Convenience method for logging a status message to the plug-in log file.
     * @param status The status to log.
     */
    public static void log(IStatus status)
    {
        // Unlike the activator, info messages are logged here whether or not debug mode is on.
        ILog log = getLog();
        if (log != null)
        {
            log.log(status);
        }
    }
    
    /**
     * Convenience method for logging an information message to the plug-in log file.
     * @param message The information message.
     */
    public static void log(String message)
    {
        log(new Status(IStatus.INFO, ID, message));
    }
    
    /**
     * Convenience method for logging an error message to the plug-in log file.
     * @param errorMessage The error message to log.
     */
    public static void logError(String errorMessage)
    {
        log(new Status(IStatus.ERROR, ID, errorMessage));
    }
    
    /**
     * Convenience method for logging an error message to the plug-in log file.
     * @param errorMessage The error message to log.
     */
    public static void logError(String errorMessage, Throwable exception)
    {
        log(new Status(IStatus.ERROR, ID, errorMessage, exception));
    }


    /**
     * Returns the color that should be used for indicating stale data, e.g. when displaying old values.
     * 
     * @return the stale background color.
     */
    public static Color getStaleBackgroundPreference()
    {
        IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
        ITheme theme = themeManager.getCurrentTheme();
        ColorRegistry colorRegistry = theme.getColorRegistry();
        return colorRegistry.get(EventpointsPlugin.STALE_BACKGROUND_PREFERENCE);
    }

    /**
     * Returns the color that should be used for indicating stale data, e.g. when displaying old values.
     * 
     * @return the stale foreground color.
     */
    public static Color getStaleForegroundPreference()
    {
        IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
        ITheme theme = themeManager.getCurrentTheme();
        ColorRegistry colorRegistry = theme.getColorRegistry();
        return colorRegistry.get(EventpointsPlugin.STALE_FOREGROUND_PREFERENCE);
    }

    /**
     * Returns the shell of the platforms active window or <code>null</code> in
     * case this window cannot be retrieved.
     * 
     * @return The shell of the active window.
     */
    public static Shell getActiveShell()
    {
        // Must run on the UI thread; Display.getActiveShell() returns null when no shell of this
        // display has focus.
        return PlatformUI.getWorkbench().getDisplay().getActiveShell();
    }

    //---------------------------------------
    // further utility methods
    //---------------------------------------

    /**
     * Returns wheather or not the plug-in runs in debuging mode.
     * 
     * @return If this plug-in runs in debuging mode.
     */
    public static boolean isDebugging()
    {
        // Reports the platform-wide debug flag, not a per-plug-in debug option.
        return Platform.inDebugMode();
    }

    /**
     * Returns the location it uses to put state files.
     * 
     * @return the location for the plug-in's state.
     * @exception IllegalStateException
     *                if no state location is available.
     */
    public static IPath getStateLocation() throws IllegalStateException
    {
        // A missing bundle passes null on to the platform, which then fails with the
        // IllegalStateException named above.
        return Platform.getStateLocation(getBundle());
    }
}
