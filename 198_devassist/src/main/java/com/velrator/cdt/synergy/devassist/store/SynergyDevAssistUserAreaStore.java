package com.velrator.cdt.synergy.devassist.store;

import com.velrator.common.utilities.CoreUtilities;

import org.eclipse.core.runtime.IPath;

/**
 * This class provides the API descriptions and code templates that have been
 * downloaded to the user download area.
 */
public class SynergyDevAssistUserAreaStore extends AbstractDevAssistFileStore {
	/** The download area directory that will be watched */
	private static final IPath WATCH_DIR = CoreUtilities.getDownloadAreaPath();
	/**
	 * The store directory is the "devassist" folder directly inside the download area, which is
	 * itself watched so the folder's creation is noticed.
	 */
	private static final IPath DEV_ASSIST_DIR = WATCH_DIR.append(AbstractDevAssistFileStore.FILE_STORE_DIR_NAME);

	public SynergyDevAssistUserAreaStore() {
		super(DEV_ASSIST_DIR, WATCH_DIR, true);
	}
}
