/*
 * Points the file-based store superclass at `internal/devassist` under the support area. It passes
 * the `internal` folder as the second path and true as the flag.
 */
package com.velrator.cdt.ddsc.devassist.store;

import com.velrator.common.utilities.CoreUtilities;

import org.eclipse.core.runtime.IPath;

/**
 * Developer assistance from "Support Area" directories
 */
public class DDSCDevAssistSupportAreaStore extends AbstractDevAssistFileStore {

	private static final IPath WATCH_DIR = CoreUtilities.getSupportAreaPath().append("internal");//$NON-NLS-1$
	private static final IPath DEV_ASSIST_DIR = WATCH_DIR.append("devassist");//$NON-NLS-1$

	public DDSCDevAssistSupportAreaStore() {
		super(DEV_ASSIST_DIR, WATCH_DIR, true);
	}
}
