/*
 * Defines the Arm LLVM toolchain type and its instance class, and both report the id clang_arm and
 * the same display name. The type's createInstance turns a version string into a
 * VelratorLlvmToolchainVersion. LLVMArmToolchainDetector builds the same instance class from a
 * version it has already parsed.
 */
package com.velrator.cdt.managedbuild.llvm.arm.toolchain.management;

import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class LLVMArmToolchainType extends AbstractVelratorLlvmToolchainType {

    public static class LLVMArmToolchainInstance extends AbstractVelratorLlvmToolchainInstance {
        public LLVMArmToolchainInstance(IPath path, VelratorLlvmToolchainVersion version, Map<String, String> attributes) {
            super(path, version, attributes);
        }

        /**
         * This returns the same id as the outer type's getId.
         */
        @Override
        public String getTypeId() {
            return "clang_arm"; //$NON-NLS-1$
        }

        @Override
        public String getName() {
            return "LLVM Embedded Toolchain for Arm"; //$NON-NLS-1$
        }
    }

    @Override
    public String getId() {
        return "clang_arm"; //$NON-NLS-1$
    }

    @Override
    public String getName() {
        return "LLVM Embedded Toolchain for Arm"; //$NON-NLS-1$
    }

    @Override
    public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs)
            throws IllegalArgumentException {
        // The version string goes straight to VelratorLlvmToolchainVersion; any
        // IllegalArgumentException it raises reaches the caller.
        return new LLVMArmToolchainType.LLVMArmToolchainInstance(path, new VelratorLlvmToolchainVersion(version), attribs);
    }
}
