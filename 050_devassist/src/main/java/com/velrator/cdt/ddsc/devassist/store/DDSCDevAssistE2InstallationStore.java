/*
 * Store for .rds files in the installation's internal/devassist folder; it watches internal, so a
 * devassist folder created later is still noticed.
 */
package com.velrator.cdt.ddsc.devassist.store;

import com.velrator.common.utilities.CoreUtilities;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class DDSCDevAssistE2InstallationStore extends AbstractDevAssistFileStore {
	private final static IPath WATCH_DIR_RELATIVE = new Path(INTERNAL_DIR_NAME);
	private final static IPath DEV_ASSIST_DIR_RELATIVE = WATCH_DIR_RELATIVE.append(FILE_STORE_DIR_NAME);
	private final static IPath WATCH_DIR = CoreUtilities.getInstallationPath().append(WATCH_DIR_RELATIVE);
	private final static IPath DEV_ASSIST_DIR = CoreUtilities.getInstallationPath().append(DEV_ASSIST_DIR_RELATIVE);

	public DDSCDevAssistE2InstallationStore() {
		// true turns on watching; WATCH_DIR is a prefix of DEV_ASSIST_DIR, so the watcher keeps it
		// as its watched root.
		super(DEV_ASSIST_DIR, WATCH_DIR, true);
	}
}
