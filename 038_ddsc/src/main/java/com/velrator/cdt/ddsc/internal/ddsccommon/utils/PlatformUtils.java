package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.variables.VariablesPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for the platform.
 */
public class PlatformUtils
{
	/**
	 * Defaults to enabled. It is disabled only when the property is set to something other than
	 * "true".
	 */
	private static final boolean TIME_MEASUREMENT_ENABLED = Boolean.TRUE.toString()
			.equals(System.getProperty("com.velrator.cdt.ddsc.enableTimeMeasurement", Boolean.TRUE.toString()));

	private static final Logger logger = LoggerFactory.getLogger(PlatformUtils.class);

	/**
	 * Identifier of the DDSC Standalone Application
	 */
	private static final String STANDALONE_PRODUCT_ID = "com.velrator.cdt.ddsc.standalone.rcp.product";

	private static final String CLI_APPLICATION_ID = "com.velrator.platform.cli.cliapplication";

	private static final String VARIABLE_DOWNLOAD_AREA_LOC = "download_area_loc"; //$NON-NLS-1$

	private static final String VARIABLE_SUPPORT_AREA_LOC = "support_area_loc"; //$NON-NLS-1$

	
	private PlatformUtils() {

	}

	/**
	 * Computed once and cached; a product change after the first call is not seen.
	 */
	private static Boolean isStandalone = null;

	/**
	 * Determines if the active platform is standalone or not.
	 * 
	 * @return <code>TRUE</code> if this is a standalone platform.<br>
	 * 		<code>FALSE</code> if this is not a standalone platform.
	 */
	public static boolean isStandalone()
	{
		if (isStandalone == null)
		{
			// Standalone when running the standalone product or the CLI application
			final IProduct product = Platform.getProduct();
			// No active product means not standalone.
			isStandalone = (product != null &&
					(STANDALONE_PRODUCT_ID.equals(product.getId()) ||
					CLI_APPLICATION_ID.equals(product.getApplication())));
		}
		return isStandalone.booleanValue();
	}

	/**
	 * Returns the path to the installed location of the platform executable.
	 * 
	 * @return Absolute path to the platform location.
	 */
	public static IPath getPlatformPath()
	{
		// Throws NullPointerException if the platform has no install location.
		return new Path(Platform.getInstallLocation().getURL().getPath());
	}

	/**
	 * Returns the parent of the platform location.
	 * 
	 * @return Absolute path to the base installation location.
	 */
	public static IPath getInstallationPath()
	{
		// The parent folder of the platform path, e.g. /opt/x/platform becomes /opt/x.
		return (getPlatformPath().removeLastSegments(1));
	}

	/**
	 * Returns the path (in format of a <code>String</code>) to the base installation location of the platform executable.
	 * 
	 * @return Absolute path (in format of a <code>String</code>) to the base installation location.
	 */
	public static String getInstallationDirectory()
	{
		return getInstallationPath().toPortableString();
	}

	/**
	 * Returns the download area path.<br>
	 * This value is read from the dynamic variable called "download_area_loc".
	 *
	 * @return The download area path.
	 */
	public static IPath getDownloadAreaPath()
	{
		// Returns null when the variable can't be resolved.
		IPath result = null;

		try
		{
			String downloadAreaValue = VariablesPlugin.getDefault().getStringVariableManager()
					.getDynamicVariable(VARIABLE_DOWNLOAD_AREA_LOC)
					.getValue(null);
			result = new Path(downloadAreaValue);
		}
		catch (CoreException e)
		{
			logger.error("Error retrieving download area location", e); //$NON-NLS-1$
		}

		return result;
	}

	/**
	 * Returns the support area path.<br>
	 * This value is read from the dynamic variable called "support_area_loc".
	 * 
	 * @return The support area path.
	 */
	public static IPath getSupportAreaPath()
	{
		IPath result = null;

		try
		{
			String supportAreaValue = VariablesPlugin.getDefault().getStringVariableManager()
					.getDynamicVariable(VARIABLE_SUPPORT_AREA_LOC)
					.getValue(null);
			result = new Path(supportAreaValue);
		}
		catch (CoreException e)
		{
			logger.error("Error retrieving support area location", e); //$NON-NLS-1$
		}

		return result;
	}

	/**
	 * Returns the value of {@link System#currentTimeMillis()} if time measurement is enabled,
	 * otherwise it returns 0. Time measurement is enabled unless the System Property
	 * <code>com.velrator.cdt.ddsc.enableTimeMeasurement</code> is set to something other than <code>true</code>.
	 * <p>
	 * Note: call this method in order to measure a duration, e.g:
	 * <code>
	 * long start = PlatformUtils.currentTimeMillis();
	 * doSomething();
	 * start = PlatformUtils.logElapsedTime(start, "doSomething");
	 * doSomethingElse();
	 * PlatformUtils.logElapsedTime(start, "doSomethingElse");
	 *  </code>
	 * 
	 * @return Current time or 0.
	 */
	public static long currentTimeMillis()
	{
		if (TIME_MEASUREMENT_ENABLED)
		{
			return System.currentTimeMillis();
		}
		return 0;
	}

	/**
	 * Computes the duration between the given start time and the current one, and logs it if time measurement is enabled
	 * and the warn level is enabled.
	 * 
	 * @param startTime
	 * 		A value return by a previous call of {@link #currentTimeMillis()}
	 * @param messagePattern
	 * 		description of the measured operation, logged as "&lt;message&gt; took &lt;duration&gt; ms"
	 * @return current time or 0
	 */
	public static long logElapsedTime(long startTime, String messagePattern)
	{
		if (TIME_MEASUREMENT_ENABLED && logger.isWarnEnabled())
		{
			long duration = System.currentTimeMillis() - startTime;
			// The format arguments are the message and the duration; messagePattern is not used as
			// a pattern.
			logger.warn("{} took {} ms", messagePattern, Long.toString(duration));
			// Returns a fresh timestamp so that consecutive calls can measure successive steps.
			return System.currentTimeMillis();
		}
		// Returning 0 whenever logging is off keeps chained measurements consistent with
		// currentTimeMillis.
		return 0;
	}

	/**
	 * Log given status on defined logger.
	 * 
	 * @param status
	 * 		{@link IStatus} to be logged
	 * @param extLogger
	 * 		{@link Logger} to log on.
	 */
	public static void logStatus(IStatus status, Logger extLogger)
	{
		if (status == null)
		{
			return;
		}

		switch (status.getSeverity())
		{
			// OK statuses are logged at debug level; unknown severities, including CANCEL, fall to
			// trace.
			case IStatus.OK:
				extLogger.debug(status.getMessage(), status.getException());
				break;

			case IStatus.INFO:
				extLogger.info(status.getMessage(), status.getException());
				break;

			case IStatus.WARNING:
				extLogger.warn(status.getMessage(), status.getException());
				break;

			case IStatus.ERROR:
				extLogger.error(status.getMessage(), status.getException());
				break;

			default:
				extLogger.trace(status.getMessage(), status.getException());
				break;
		}
	}

}
