/*
 * Loads key/value options from an e2studio.options properties file in the platform install folder
 * into one lazily created shared instance, then answers string and boolean lookups from it. A
 * missing or unreadable file leaves the options empty, so lookups then give null or false.
 */
package com.velrator.cdt.core.options;

import com.velrator.cdt.core.RCCorePlugin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

public class E2StudioDebugOptions {
	protected static final String OPTIONS_FILE = "e2studio.options"; //$NON-NLS-1$

	protected Properties options;

	private static E2StudioDebugOptions instance;

	/**
	 * Load errors are logged rather than thrown, so the instance is still built with whatever was
	 * read.
	 */
	private E2StudioDebugOptions() {

		IPath optionsFilepath = getDefaultFilePath();
		options = new Properties();
		if (optionsFilepath.toFile().exists()) {
			try (InputStream input = new FileInputStream(optionsFilepath.toFile())) {
				options.load(input);
			} catch (IOException ex) {
				RCCorePlugin.logException(ex);
			} catch (Exception ex) {
				RCCorePlugin.logException(ex);
			}
		}
	}

	/**
	 * Lets a subclass read options from another file under the same load rules as the shared
	 * instance.
	 */
	protected E2StudioDebugOptions(IPath optionsFilepath) {
		options = new Properties();
		if (optionsFilepath.toFile().exists()) {
			try (InputStream input = new FileInputStream(optionsFilepath.toFile())) {
				options.load(input);
			} catch (IOException ex) {
				RCCorePlugin.logException(ex);
			} catch (Exception ex) {
				RCCorePlugin.logException(ex);
			}
		}
	}

	/**
	 * Appends the file name to the install URL's path: an install at /opt/tool/ gives
	 * /opt/tool/e2studio.options. Without an install location the empty path is returned.
	 */
	public static IPath getDefaultFilePath() {
		IPath filePath = Path.EMPTY;

		Location platformLocation = Platform.getInstallLocation();
		if (platformLocation != null) {
			URL platformInstallationURL = platformLocation.getURL();
			String platformInstallationPath = platformInstallationURL.getPath();
			filePath = new Path(platformInstallationPath).append(OPTIONS_FILE);
		}

		return filePath;
	}

	/**
	 * Synchronized so concurrent first calls create and load only one instance; the file is never
	 * reread afterwards.
	 */
	public static synchronized E2StudioDebugOptions getInstance() {
		if (instance == null) {
			instance = new E2StudioDebugOptions();
		}
		return instance;
	}

	public boolean getBooleanOption(String option) {
		// TRUE or True give true; an absent key, or any other value such as yes, gives false.
		return "true".equalsIgnoreCase(getOption(option));
	}

	public String getOption(String option) {
		return options.getProperty(option);
	}
}
