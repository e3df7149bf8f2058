package com.velrator.cdt.debug.perfanalysis;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin
{	
	//Perf analysis plug-in.
    public static final String PLUGIN_ID = "com.velrator.cdt.debug.perfanalysis"; //$NON-NLS-1$

    // The shared instance
    private static Activator plugin;


    /**
     * The constructor
     */
    public Activator()
    {
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception
    {
        // The base class is started before the shared instance is published, so getDefault() never
        // hands out a half-started plug-in.
        super.start(context);
        plugin = this;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception
    {
        // The shared instance is cleared before the base class stops; after this, getDefault()
        // returns null, getBundleContext would throw and the log helpers skip or use stderr.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the bundle context of the shared instance
     * @return the bundle context
     */
    public static BundleContext getBundleContext()
    {
        // Only valid while the bundle is active, since getDefault() is null before start and after
        // stop.
        return getDefault().getBundle().getBundleContext();
    }

    /**
     * Returns the shared instance
     * @return the shared instance
     */
    public static Activator getDefault()
    {
        return plugin;
    }

    /**
     * Creates a runtime dependent plug-in image descriptor.
     * @param path the image path relative to the plug-in
     * @return the image descriptor or <code>null</code>
     */
    public static ImageDescriptor getImageDescriptor(String path)
    {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }

    /**
     * logs an info message to the plug-in log when debugging is enabled
     * @param msg
     */
    public static void log(String msg)
    {
        // Info messages are written only when the plug-in runs in debug mode; errors below are
        // always logged.
        if(getDefault() != null && getDefault().isDebugging())
        {
	        getDefault().getLog().log(new Status(IStatus.INFO, PLUGIN_ID, msg));
        }
    }
    
    /**
     * creates an error status and logs to error log(.log)
     * @param errormsg
     * @param ex
     */
    public static void logError(String errormsg, Exception ex)
    {
    	if (getDefault() != null)
    	{
    		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg, ex));
    	}
    	else
    	{
    		System.err.println(errormsg);
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Same as the two-argument form but with no exception attached to the status.
     */
    public static void logError(String errormsg)
    {
    	if (getDefault() != null)
    	{
    		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, errormsg));
    	}
    	else
    	{
    		System.err.println(errormsg);
    	}
    }
}
