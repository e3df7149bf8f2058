package com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils;

import com.velrator.cdt.ddsc.ddsccommon.internal.DDSCCommonPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.osgi.framework.Bundle;

/**
 *  Collection of workbench-related utility methods.
 */
public class WorkbenchUtils
{
	/**
	 * Private constructor to prevent instantiation.
	 */
	private WorkbenchUtils()
	{
		// Do nothing here
	}
	
	/**
	 *  Tests whether the UI bundle is active and the workbench is running.
	 *  
	 * @return true iff the workbench is running
	 * 
	 */
	static public boolean isWorkbenchRunning()
	{
		boolean bIsRunning = false;
		// The bundle is checked before PlatformUI is called, so headless runs without an active UI
		// bundle report false instead of querying the workbench.
		Bundle bundle = Platform.getBundle("org.eclipse.ui"); //$NON-NLS-1$
		if ((bundle != null) && (Bundle.ACTIVE == bundle.getState()))
		{
			if (PlatformUI.isWorkbenchRunning())
			{
				bIsRunning = true;
			}
		}
		return bIsRunning;
	}
	
	/**
	 * Method to take a supplied URL and place it in the browser
	 * 
	 * @param urlString   String representation of the URL to open
	 * @return true iff successful
	 */
	public static boolean openFullBrowser(String urlString)
	{
		// Stays false for null, a malformed URL or a browser that fails to open; those failures
		// are logged, not thrown.
		boolean isOpen = false;
	
		// Issue the call if we have a URL
		if ( urlString != null )
		{
			try
			{
				// Uses the workbench's external browser, so this must run while a workbench
				// exists; isWorkbenchRunning() can check that.
				IWebBrowser wb = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
				URL url = new URL(urlString);
				wb.openURL(url);
				isOpen = true;
			} 
			catch (PartInitException | MalformedURLException ex)
			{
				DDSCCommonPlugin.logException(ex);
			}
		} 
		return isOpen;
	}
}
