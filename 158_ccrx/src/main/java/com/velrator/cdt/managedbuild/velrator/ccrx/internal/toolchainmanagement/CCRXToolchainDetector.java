/*
 * Gives the shared toolchain detector the CC-RX specifics: the ccrx compiler command, the install
 * folders and registry folder to search, how to read a version, and which instance type to create
 * for a found install.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal.toolchainmanagement;

import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainDetector;
import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

public class CCRXToolchainDetector extends AbstractVelratorToolchainDetector {
	@Override
	protected String getCompilerCommand() {
		return "ccrx";
	}

	/**
	 * The version read from the install path wins; the compiler is queried only when that yields
	 * null.
	 */
	@Override
	protected AbstractVelratorToolchainType.VelratorToolchainVersion getToolchainVersion(IPath tcPath, Map<String, String> attribMap) {
		AbstractVelratorToolchainType.VelratorToolchainVersion version = getToolchainVersionFromPath(tcPath, attribMap);
		if (version == null) {
			version = getToolchainVersionFromCompiler(tcPath, attribMap);
		}
		return version;
	}

	@Override
	protected IToolchainInstance createInstance(IPath path, AbstractVelratorToolchainType.VelratorToolchainVersion version, Map<String, String> attributes) {
		return new CCRXToolchainType.CCRXToolchainInstance(path, version, attributes);
	}

	@Override
	protected IPath[] getSearchFolders() {
		List<IPath> paths = new ArrayList<>();
		// Folders are searched only on Windows; on other systems the returned array is empty.
		if (Platform.OS_WIN32.equals(Platform.getOS())) {
			paths.addAll(Arrays.asList(getCSPlusToolchainPaths("CC", "CC-RX")));
			paths.addAll(Arrays.asList(getHewToolchainPaths("RX")));
		}
		return paths.toArray(new IPath[0]);
	}

	@Override
	protected String[] getRegistryFolders() {
		// A single registry folder, written with a Windows backslash separator.
		return new String[] { "Velrator\\CC-RX" };
	}
}
