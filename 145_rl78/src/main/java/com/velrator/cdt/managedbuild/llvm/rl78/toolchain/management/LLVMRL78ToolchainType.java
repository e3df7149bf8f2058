package com.velrator.cdt.managedbuild.llvm.rl78.toolchain.management;

import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.net.URI;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * RL78 LLVM Toolchain type for new Toolchain Architecture
 */
public class LLVMRL78ToolchainType extends AbstractVelratorLlvmToolchainType {

	/**
	 * The instance of the LLVM toolchain for RL78.
	 */
	public static class LLVMRL78ToolchainInstance extends AbstractVelratorLlvmToolchainInstance {

		public LLVMRL78ToolchainInstance(IPath path, VelratorLlvmToolchainVersion version,
				Map<String, String> attribs) {
			super(path, version, attribs);
		}

		/**
		 * Must match LLVMRL78ToolchainType.getId() and the id the conversion model looks up, or
		 * enabled instances are not found by type.
		 */
		public String getTypeId() {
			return "clang_rl78"; //$NON-NLS-1$
		}

		public String getName() {
			return "LLVM for RL78"; //$NON-NLS-1$
		}

		/**
		 * Points at user_manual.pdf inside the toolchain install path; the file's existence is not
		 * checked.
		 */
		public URI getHelpURI() {
			return super.getPath().append("user_manual.pdf").toPath().toUri(); //$NON-NLS-1$
		}

	}

	/**
	 * Same id as the instance type id; changing one without the other separates instances from
	 * their type.
	 */
	public String getId() {
		return "clang_rl78"; //$NON-NLS-1$
	}

	public String getName() {
		return "LLVM for RL78"; //$NON-NLS-1$
	}

	/**
	 * The version string is wrapped in a VelratorLlvmToolchainVersion, and the declared
	 * IllegalArgumentException is left to propagate to the caller.
	 */
	public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs)
			throws IllegalArgumentException {
		return new LLVMRL78ToolchainInstance(path, new VelratorLlvmToolchainVersion(version), attribs);
	}

}
