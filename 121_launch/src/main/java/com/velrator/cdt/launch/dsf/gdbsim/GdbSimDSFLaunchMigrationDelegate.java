/*
 * Migrates simulator launch configurations whose GDB command points into a legacy DebugComp folder
 * relative to eclipse_home, or which the base class flags as delegate candidates. migrate edits
 * one working copy in a fixed order: it rewrites the GDB path if it still holds a legacy prefix,
 * turns off launching in the background, runs the base delegate migration if needed, then saves
 * once. The path rewrite drops everything up to the DebugComp folder and prefixes a
 * support-location placeholder chosen from the remaining text.
 */
package com.velrator.cdt.launch.dsf.gdbsim;

import com.velrator.cdt.launch.dsf.AbstractGdbDSFLaunchMigrationDelegate;
import com.velrator.cdt.launch.dsf.Activator;

import org.eclipse.cdt.dsf.gdb.IGDBLaunchConfigurationConstants;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationMigrationDelegate;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.IDebugUIConstants;

public class GdbSimDSFLaunchMigrationDelegate extends AbstractGdbDSFLaunchMigrationDelegate implements ILaunchConfigurationMigrationDelegate {

	/**
	 * Three spellings of the same folder are matched: forward slashes, backslashes, and no
	 * separator after eclipse_home.
	 */
	private static final String LEGACY_DEBUG_COMP_PATH = "${eclipse_home}/../DebugComp/";
	private static final String LEGACY_DEBUG_COMP_PATH2 = "${eclipse_home}\\..\\DebugComp\\";
	private static final String LEGACY_DEBUG_COMP_PATH3 = "${eclipse_home}../DebugComp/";

	private static final String GDB_PATH_PLACEHOLDER_RH850 = "${velrator.support.targetLoc:rh850-debug}/";
	private static final String GDB_PATH_PLACEHOLDER_RZ = "${velrator.support.targetLoc:rz-debug}/";

	@Override
	public boolean isCandidate(ILaunchConfiguration candidate) throws CoreException {
		if (needsGdbPathMigration(candidate) || super.isDelegateCandidate(candidate)) {
			return true;
		}
		return false;
	}

	@Override
	public void migrate(ILaunchConfiguration candidate) throws CoreException {
		ILaunchConfigurationWorkingCopy wcCandidate = candidate.getWorkingCopy();
		if (needsGdbPathMigration(wcCandidate)) {
			doGdbPathMigration(wcCandidate);
		}
		// Applied on every migration, whether or not the path or delegate needed changing.
		doMigrateLaunchInBackground(wcCandidate);
		if (super.isDelegateCandidate(wcCandidate)) {
			super.migrateDelegate(wcCandidate);
		}
		wcCandidate.doSave();
	}

	/**
	 * Returns false when the attribute is absent, contains none of the legacy prefixes, or cannot
	 * be read; read failures are logged.
	 */
	private boolean needsGdbPathMigration(ILaunchConfiguration candidate) {
		try {
			String gdbPath = "";
			if (!candidate.hasAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUG_NAME)) {
				return false;
			} else {
				gdbPath = candidate.getAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUG_NAME, "");
				if (!containsLegacyPath(gdbPath)) {
					return false;
				}
			}
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Unable to check GDB path", e));
			return false;
		}
		return true;
	}

	private void doGdbPathMigration(ILaunchConfigurationWorkingCopy wcCandidate) {
		try {
			if (wcCandidate.hasAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUG_NAME)) {
				String gdbPath = wcCandidate.getAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUG_NAME, "");
				if (!gdbPath.isEmpty()) {
					String newPath = removeDebugComp(gdbPath);
					wcCandidate.setAttribute(IGDBLaunchConfigurationConstants.ATTR_DEBUG_NAME, newPath);
				}
			}
		} catch (CoreException e) {
			Activator.getDefault().getLog().log(new Status(IStatus.ERROR, "com.velrator.cdt.launch.dsf", "Unable to migrate GDB path", e));
		}
	}

	protected void doMigrateLaunchInBackground(ILaunchConfigurationWorkingCopy candidate) {
		// Debug GDB sim sessions will not be launched in the background.
		candidate.setAttribute(IDebugUIConstants.ATTR_LAUNCH_IN_BACKGROUND, false);
	}

	private boolean containsLegacyPath(String path) {
		if (!path.isEmpty() &&
				(path.contains(LEGACY_DEBUG_COMP_PATH) ||
				path.contains(LEGACY_DEBUG_COMP_PATH2) ||
				path.contains(LEGACY_DEBUG_COMP_PATH3))) {
			return true;
		}
		return false;
	}

	private String removeDebugComp(String path) {
		// Both patterns are greedy, so they cut through the last DebugComp separator; for example
		// "${eclipse_home}/../DebugComp/rh850/bin/gdb" becomes "rh850/bin/gdb".
		String replacePattern = ".*DebugComp/";
		String replacePattern2 = ".*DebugComp\\\\";
		if (!path.isEmpty()) {
			String newPath = path.replaceFirst(replacePattern, "");
			newPath = newPath.replaceFirst(replacePattern2, "");
			// "850" is tested before "arm", so a path containing both gets the RH850 placeholder
			// and one with neither gets no prefix; the example above becomes
			// "${velrator.support.targetLoc:rh850-debug}/rh850/bin/gdb".
			if (newPath.contains("850")) {
				newPath = GDB_PATH_PLACEHOLDER_RH850 + newPath;
			} else if (newPath.contains("arm")) {
				newPath = GDB_PATH_PLACEHOLDER_RZ + newPath;
			}
			return newPath;
		}
		return path;
	}
}
