/*
 * Supplies the CC-RH details that the inherited detector logic needs: the compiler command to look
 * for, the registry folders and CS+ install folders to search, and how to build a toolchain
 * instance from a found path, version and attributes.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.internal.toolchainmanagement;

import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainDetector;
import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * This class is used for the toolchain auto detection of CCRH. 
 */
public class CCRHToolchainDetector extends AbstractVelratorToolchainDetector {

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getCompilerCommand() {
		// Must match CCRHToolchainInstance.getCompilerCommand so that detected instances and
		// created instances report the same command.
		return "ccrh";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IToolchainInstance createInstance(IPath path, AbstractVelratorToolchainType.VelratorToolchainVersion version, Map<String, String> attributes) {
		// The version arrives already parsed here, whereas CCRHToolchainType.createInstance wraps
		// a raw version string itself.
		return new CCRHToolchainType.CCRHToolchainInstance(path, version, attributes);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String[] getRegistryFolders() {
		// The doubled backslash is a Java escape, so the single registry key is Velrator\CC-RH.
		return new String[] {
				"Velrator\\CC-RH"
				};
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected IPath[] getSearchFolders() {
		// Passes the CS+ subfolder names CC and CC-RH to the inherited path helper.
		return getCSPlusToolchainPaths("CC", "CC-RH");
	}
}
