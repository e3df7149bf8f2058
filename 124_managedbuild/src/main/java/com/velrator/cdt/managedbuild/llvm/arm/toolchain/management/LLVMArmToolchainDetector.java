/*
 * Recognises the Arm LLVM toolchain from compiler output, accepts registry folders whose name
 * contains ARM, and creates LLVMArmToolchainInstance objects. parseCompilerOutput returns the
 * parsed version and, on a match, puts the LLVM_ATTRIBUTE entry into the caller's attribute map.
 * createInstance wraps a path, a version and an attribute map in the instance class defined by
 * LLVMArmToolchainType.
 */
package com.velrator.cdt.managedbuild.llvm.arm.toolchain.management;

import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainDetector;
import com.velrator.cdt.managedbuild.llvm.toolchain.management.AbstractVelratorLlvmToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;

public class LLVMArmToolchainDetector extends AbstractVelratorLlvmToolchainDetector {

    /**
     * The pattern needs an x.y.z version, an optional parenthesised word, then a line break, with
     * the very next line starting with Target: aarch64-unknown. For example, "17.0.1\nTarget:
     * aarch64-unknown-none" gives TCVERSION 17.0.1, but a Target line two lines further down gives
     * no match.
     */
    private static final String VERSION_PATTERN =
            "(?<TCVERSION>\\d+\\.\\d+\\.\\d+)(\\(\\w+\\))?\\r?\\nTarget: aarch64-unknown.*"; //$NON-NLS-1$

    private static final String LLVM_ATTRIBUTE = "LLVM_STRING";

    @Override
    protected AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion parseCompilerOutput(String streamOutput,
            Map<String, String> attributes, String versionPattern) {

        Pattern pattern = Pattern.compile(VERSION_PATTERN);
        Matcher matcher = pattern.matcher(streamOutput);
        // find scans the whole output, so text before the version is allowed. With no match the
        // method returns null and leaves attributes unchanged.
        if (matcher.find()) {
            String llvmVersion = "LLVM for ARM";
            String tcVersion = matcher.group("TCVERSION");
            attributes.put(LLVM_ATTRIBUTE, llvmVersion);

            return new AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion(tcVersion);
        }
        return null;
    }

    @Override
    protected boolean registryFolderApplicible(String folderName) {
        // The test is a case-sensitive substring check: "ARM_Tools" passes, while "arm" does not.
        return folderName.contains("ARM");
    }

    @Override
    protected String getToolchainRegistryFolder() {
        return "ARM";
    }

    @Override
    protected IToolchainInstance createInstance(IPath path,
            AbstractVelratorLlvmToolchainType.VelratorLlvmToolchainVersion version, Map<String, String> attributes) {
        return new LLVMArmToolchainType.LLVMArmToolchainInstance(path, version, attributes);
    }

}
