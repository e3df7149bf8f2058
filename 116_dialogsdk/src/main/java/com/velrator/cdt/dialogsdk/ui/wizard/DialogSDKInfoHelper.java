package com.velrator.cdt.dialogsdk.ui.wizard;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * Reads what the import needs from a Dialog SDK folder: where its script launchers are and which
 * of the installed toolchains suits it.
 */
public final class DialogSDKInfoHelper {

	/** SDK folders that may hold the script launch configurations. */
	private static final String[] SCRIPT_LAUNCHER_ROOTS = { "utilities", "config" }; //$NON-NLS-1$ //$NON-NLS-2$

	private static final String LAUNCH_EXTENSION = ".launch"; //$NON-NLS-1$

	private static final int MAX_DEPTH = 3;

	private DialogSDKInfoHelper() {
	}

	/**
	 * @param sdkRoot the SDK root folder
	 * @return the first folder under the SDK's utilities or config folder that holds .launch
	 *         files, or null when there is none
	 */
	public static File getScriptLaunchersFolder(String sdkRoot) {
		if (sdkRoot == null || sdkRoot.isEmpty()) {
			return null;
		}
		for (String root : SCRIPT_LAUNCHER_ROOTS) {
			File found = findLaunchersFolder(new File(sdkRoot, root), 0);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static File findLaunchersFolder(File folder, int depth) {
		File[] files = folder.listFiles();
		if (files == null) {
			return null;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(LAUNCH_EXTENSION)) {
				return folder;
			}
		}
		if (depth < MAX_DEPTH) {
			for (File file : files) {
				if (file.isDirectory()) {
					File found = findLaunchersFolder(file, depth + 1);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Chooses the default toolchain for the SDK: one installed inside the SDK folder if there is
	 * one, else the newest valid and supported one.
	 *
	 * @param sdkPath the SDK root folder
	 * @param toolchainInstances the enabled instances of the chosen toolchain type
	 * @return the default toolchain, or null when none fits
	 */
	public static IToolchainInstance getDefaultToolchain(IPath sdkPath, List<IToolchainInstance> toolchainInstances) {
		IToolchainInstance newest = null;
		for (IToolchainInstance instance : toolchainInstances) {
			IPath path = instance.getPath();
			if (sdkPath != null && path != null && sdkPath.isPrefixOf(path)) {
				return instance;
			}
			if (instance.isPathValid() && instance.isSupportedVersion()
					&& (newest == null || instance.getVersion().compareTo(newest.getVersion()) > 0)) {
				newest = instance;
			}
		}
		return newest;
	}
}
