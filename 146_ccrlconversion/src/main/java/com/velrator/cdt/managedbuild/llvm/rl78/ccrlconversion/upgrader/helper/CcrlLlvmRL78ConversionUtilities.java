package com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion.upgrader.helper;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

/**
 * Helper class to provide LLVM-specific management for the CCrl options
 * conversion of Velrator Projects.
 */
public class CcrlLlvmRL78ConversionUtilities {
	/** CSV File with not supported options */
	static public final String RELATIVE_PATH = "/userDefinedOptions/CcrlOptionsNotSupported.csv"; //$NON-NLS-1$

	/**
	 * Get the absolute path of a file in the jar
	 *
	 * @return the path
	 */
	static public String getPath() {
		URL url;
		String pluginPath = null;
		try {
			// The bundle's entry URL may use an internal bundle scheme, so it is resolved first to
			// get a real file path; on an IOException the method returns null.
			url = Platform.getBundle("com.velrator.cdt.managedbuild.llvm.rl78.ccrlconversion" ).getEntry(RELATIVE_PATH); //$NON-NLS-1$
			url = FileLocator.toFileURL(url);
			pluginPath = url.getPath();
		} catch (IOException e) {
			LlvmPluginUtils.logException("Invalid path", e); //$NON-NLS-1$
		}
		return pluginPath;
	}
}
