package com.velrator.cdt.managedbuild.llvm.rl78.upgrader.helper;

import com.velrator.cdt.managedbuild.llvm.core.internal.LlvmPluginUtils;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;

/**
 * This class has utility functions related to path
 */
public class LlvmRL78UpgraderConversionUtilities {

	public static final String RELATIVE_PATH = "/userDefinedOptions/RL78OptionsNotSupported.csv"; //$NON-NLS-1$

	private LlvmRL78UpgraderConversionUtilities() {
	}


	/**
	 * @return the resolved URL of the csv file
	 */
	public static URL getPath() {
		// Stays null if the bundle entry cannot be resolved; callers must handle a null result.
		URL url = null;
		try {
			// getEntry returns null when the file is absent from the bundle, and resolve then
			// receives that null.
			url = Platform.getBundle("com.velrator.cdt.managedbuild.llvm.rl78").getEntry(RELATIVE_PATH); //$NON-NLS-1$
			url = FileLocator.resolve(url);

		} catch (IOException e) {
			LlvmPluginUtils.logException("Invalid path", e); //$NON-NLS-1$
		}
		return url;
	}
}
