package com.velrator.cdt.synergy.devassist.store;

import com.velrator.common.utilities.CoreUtilities;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This class provides the API descriptions and code templates that come
 * bundled with the E2 installation.
 */
public class SynergyDevAssistE2InstallationStore extends AbstractDevAssistFileStore {
	/** Directory within the E2 installation that will be watched */
	private static final IPath WATCH_DIR_RELATIVE = new Path("internal"); //$NON-NLS-1$

	/** Directory within the E2 installation that will contain the XML files */
	private static final IPath DEV_ASSIST_DIR_RELATIVE = WATCH_DIR_RELATIVE.append(AbstractDevAssistFileStore.FILE_STORE_DIR_NAME);

	/** Directory within the E2 installation that contains API meta-data */
	private static final IPath WATCH_DIR = CoreUtilities.getInstallationPath().append(WATCH_DIR_RELATIVE);
	/**
	 * Both paths are resolved once, when the class is loaded, from the installation path; the
	 * "internal" folder is watched so that its "devassist" subfolder being created can be
	 * detected.
	 */
	private static final IPath DEV_ASSIST_DIR = CoreUtilities.getInstallationPath().append(DEV_ASSIST_DIR_RELATIVE);

	public SynergyDevAssistE2InstallationStore() {
		super(DEV_ASSIST_DIR, WATCH_DIR, true);
	}
}
