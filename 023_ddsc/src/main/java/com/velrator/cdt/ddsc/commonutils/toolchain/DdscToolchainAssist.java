package com.velrator.cdt.ddsc.commonutils.toolchain;

import com.velrator.cdt.ddsc.commonutils.BundleUtils;
import com.velrator.cdt.ddsc.internal.commonutils.toolchain.ToolchainType;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Toolchain type and project type ID helpers.
 */
public class DdscToolchainAssist
{
    // Prevent external instantiation.
    private DdscToolchainAssist()
    {
        // Not used.
    }

    /**
     * ToolchainTypeId for GNU ARM Embedded toolchain.
     *
     * @return the ID of the toolchain type (this is a fixed String)
     */
    public static String getGnuArmEmbeddedToolchainTypeId()
    {
        // These IDs are compared with equals in the is... checks and stored in
        // INTERNAL_TOOLCHAIN_TYPEIDS, so changing one value changes all of those results.
        return "gcc-arm-embedded"; // fixed
    }

    /**
     * ToolchainTypeId for GNU ARM A-Profile AARCH64 toolchain
     *
     * @return The ID of the toolchain type (this is a fixed String)
     */
    public static String getGnuArmEmbeddedAarch64ToolchainTypeId()
    {
        return "gcc-arm-a-profile-aarch64"; // fixed
    }

    /**
     * ToolchainTypeId for GCC for RX toolchain.
     *
     * @return the ID of the toolchain type (this is a fixed String)
     */
    public static String getGccRxToolchainTypeId()
    {
        return "VELRATOR_GCC_RX"; // fixed
    }

    /**
     * ToolchainTypeId for Velrator CC-RH compiler.
     *
     * @return the ID of the toolchain type (this is a fixed String)
     */
    public static String getCcRhToolchainTypeId()
    {
        return "Velrator_CCRH"; // fixed
    }

    /**
     * ToolchainTypeId for LLVM for ARM toolchain.
     *
     * @return the ID of the toolchain type (this is a fixed String)
     */
    public static String getLlvmArmToolchainTypeId()
    {
        return "clang_arm"; // fixed
    }

    /**
     * Check for GNU ARM Embedded toolchain type ID.
     *
     * @param toolchainTypeId the toolchain type ID
     * @return true if the toolchain type ID corresponds to GNU ARM Embedded
     */
    public static boolean isGnuArmEmbeddedToolchainTypeId(String toolchainTypeId)
    {
        // Throws NullPointerException on a null ID; only getToolchainTypeFromTypeId guards against
        // null before calling these checks.
        return toolchainTypeId.equals(getGnuArmEmbeddedToolchainTypeId());
    }

    /**
     * Check for GNU ARM AARCH64 toolchain type ID.
     *
     * @param toolchainTypeId the toolchain type ID
     * @return true if the toolchain type ID corresponds to GNU ARM AARCH64
     */
    public static boolean isGnuArmAarch64ToolchainTypeId(String toolchainTypeId)
    {
        return toolchainTypeId.equals(getGnuArmEmbeddedAarch64ToolchainTypeId());
    }

    /**
     * Check for GCC for RX toolchain type ID.
     *
     * @param toolchainTypeId the toolchain type ID
     * @return true if the toolchain type ID corresponds to GCC for RX
     */
    public static boolean isGccRxToolchainTypeId(String toolchainTypeId)
    {
        return toolchainTypeId.equals(getGccRxToolchainTypeId());
    }

    /**
     * Check for LLVM ARM toolchain type ID.
     *
     * @param toolchainTypeId the toolchain type ID
     * @return true if the toolchain type ID corresponds to LLVM for ARM
     */
    public static boolean isLlvmArmToolchainTypeId(String toolchainTypeId)
    {
        return toolchainTypeId.equals(getLlvmArmToolchainTypeId());
    }

    /**
     * Check for CC-RX toolchain type ID.
     *
     * @param toolchainTypeId the toolchain type ID
     * @return true if the toolchain type ID corresponds to CC-RX
     */
    public static boolean isCcRxToolchainTypeId(String toolchainTypeId)
    {
        // CC-RX has no getter; this literal must stay identical to the one added to
        // INTERNAL_TOOLCHAIN_TYPEIDS.
        return toolchainTypeId.equals("Velrator_RXC");
    }

    /**
     * Check for Velrator CC-RH compiler toolchain type ID.
     *
     * @param toolchainTypeId the toolchain type ID
     * @return true if the toolchain type ID corresponds to Velrator CC-RH compiler
     */
    public static boolean isCcRhToolchainTypeId(String toolchainTypeId)
    {
        return toolchainTypeId.equals(getCcRhToolchainTypeId());
    }

    // True for either of the GNU ARM toolchain type IDs (Embedded or AARCH64)
    public static boolean isAnyGnuArmToolchainTypeId(String toolchainTypeId) {
    	// Equivalent to isGnuArmEmbeddedToolchainTypeId(id) || isGnuArmAarch64ToolchainTypeId(id).
    	if(toolchainTypeId.equals(getGnuArmEmbeddedToolchainTypeId()) ||
    	   toolchainTypeId.equals(getGnuArmEmbeddedAarch64ToolchainTypeId())) {
    		return true;
    	}

    	return false;
    }
    /**
     * Check for GCC RX toolchain MBS ID.
     *
     * @param toolchainMBSId the toolchain MBS ID
     * @return true if the toolchain MBS ID corresponds to GCC for RX
     */
    public static boolean isGccRxToolchainMBSId(String toolchainMBSId)
    {
        // MBS IDs are matched by prefix, so any toolchain ID beginning with this string matches,
        // for example one ending in ".base".
        return toolchainMBSId.startsWith("com.velrator.cdt.managedbuild.gcc.rx.toolchain.");
    }

    /**
     * Check for Velrator CCRH toolchain MBS ID.
     *
     * @param toolchainMBSId the toolchain MBS ID
     * @return true if the toolchain MBS ID corresponds to Velrator CCRH
     */
    public static boolean isGccRhToolchainMBSId(String toolchainMBSId)
    {
        // Despite the Gcc in the method name, this prefix matches the Velrator CC-RH managed build
        // toolchains.
        return toolchainMBSId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrh.");
    }

    /**
     * Check for Llvm ARM toolchain MBS ID.
     *
     * @param toolchainMBSId the toolchain MBS ID
     * @return true if the toolchain MBS ID corresponds to Llvm ARM
     */
    public static boolean isLlvmArmToolchainMBSId(String toolchainMBSId)
    {
        return toolchainMBSId.startsWith("com.velrator.cdt.managedbuild.llvm.arm.");
    }


    /**
     * Check for Third Party ARM (GCC) toolchain MBS ID.
     *
     * @param toolchainMBSId the toolchain MBS ID
     * @return true if the toolchain MBS ID corresponds to Third Party ARM
     */
    public static boolean isARMToolchainMBSId(String toolchainMBSId)
    {
        // There is no dot after "toolchain", so any ID with this leading text matches.
        return toolchainMBSId.startsWith("com.arm.toolchain");
    }

    /**
     * Check for Third Party IAR toolchain MBS ID.
     *
     * @param toolchainMBSId the toolchain MBS ID
     * @return true if the toolchain MBS ID corresponds to Third Party IAR
     */
    public static boolean isIARToolchainMBSId(String toolchainMBSId)
    {
        return toolchainMBSId.startsWith("iar.arm.toolchain");
    }


    /**
     * Filled once in the static initializer and not modified afterwards; membership is checked
     * with exact, case-sensitive equality.
     */
    private static final Set<String> INTERNAL_TOOLCHAIN_TYPEIDS=new HashSet<>();

    static {
        //
        // Internal toolchains
        //
        INTERNAL_TOOLCHAIN_TYPEIDS.add(getGnuArmEmbeddedToolchainTypeId());
        // Each type ID recognised by an is... check is listed here, including the two that exist
        // only as literals.
        INTERNAL_TOOLCHAIN_TYPEIDS.add(getGnuArmEmbeddedAarch64ToolchainTypeId());
        INTERNAL_TOOLCHAIN_TYPEIDS.add(getGccRxToolchainTypeId());
        INTERNAL_TOOLCHAIN_TYPEIDS.add("Velrator_RXC");
        INTERNAL_TOOLCHAIN_TYPEIDS.add(getCcRhToolchainTypeId());
        INTERNAL_TOOLCHAIN_TYPEIDS.add(getLlvmArmToolchainTypeId());
        // This literal must stay identical to the one in isLlvmRiscvToolchainTypeId.
        INTERNAL_TOOLCHAIN_TYPEIDS.add("clang_riscv");
    }

    /**
     * Check whether the toolchain type ID is one of the internal toolchains.
     *
     * @param toolchainTypeId the toolchain type ID.
     *
     * @return true if the toolchain type ID corresponds to an internal toolchain
     *
     * @see #isExternalToolchainMBSId(String)
     */
    public static boolean isInternalToolchainTypeId(String toolchainTypeId)
    {
        // Returns false for null, because HashSet permits a null lookup.
        return INTERNAL_TOOLCHAIN_TYPEIDS.contains(toolchainTypeId);
    }

    /**
     * @param toolchainMBSId the toolchain MBS ID
     *
     * @return false
     *
     * @see #isInternalToolchainTypeId(String)
     */
    @Deprecated(since="2.2")
    public static boolean isExternalToolchainMBSId(String toolchainMBSId)
    {

        // No external toolchains currently configured.
        return false;
    }

    /**
     * RISC-V has no getter; this literal is also listed in INTERNAL_TOOLCHAIN_TYPEIDS.
     */
    public static boolean isLlvmRiscvToolchainTypeId(String toolchainTypeId) {
        return toolchainTypeId.equals("clang_riscv"); // fixed
    }


    /*
     * DDSC project types.
     */

    /**
     * Project type ID for GNU ARM embedded executable project type.
     *
     * @return the project type ID (this is a fixed String)
     */
    public static String getGnuArmEmbeddedProjectTypeExeId()
    {
        // Project type IDs are returned as fixed strings; the RX, LLVM and CC-RH IDs are distinct
        // from the MBS prefixes checked above.
        return "com.velrator.cdt.managedbuild.gnuarm.target.elf";
    }

    /**
     * Project type ID for GNU ARM embedded library project type.
     *
     * @return the project type ID (this is a fixed String)
     */
    public static String getGnuArmEmbeddedProjectTypeLibId()
    {
        return "com.velrator.cdt.managedbuild.gnuarm.target.lib";
    }

    /**
     * Project type ID for GCC for RX executable project type.
     *
     * @return the project type ID (this is a fixed String)
     */
    public static String getGccRxProjectTypeExeId()
    {
        return "com.velrator.cdt.managedbuild.gcc.rx.projectType.update";
    }

    /**
     * Project type ID for GCC for RX library project type.
     *
     * @return the project type ID (this is a fixed String)
     */
    public static String getGccRxProjectTypeLibId()
    {
        return "com.velrator.cdt.managedbuild.gcc.rx.projectType.lib.update";
    }

    /**
     * Project type ID for LLVM ARM executable project type (bare board).
     *
     * @return the project type ID (this is a fixed String)
     */
    public static String getLlvmArmProjectTypeExeId()
    {
        return "com.velrator.cdt.managedbuild.llvm.arm.projectType.Id";
    }

    /**
     * Project type ID for LLVM ARM library project type (bare board).
     *
     * @return the project type ID (this is a fixed String)
     */
    public static String getLlvmArmProjectTypeLibId()
    {
        return "com.velrator.cdt.managedbuild.llvm.arm.projectType.lib";
    }

    /**
     * Project type ID for CCRX executable project type (bare board).
     *
     * @return the project type ID (this is a fixed String)
     */
    public static String getCcRxProjectTypeExeId()
    {
        return "com.velrator.cdt.managedbuild.velrator.ccrx.projectType";
    }

    /**
     * Project type ID for CCRH executable project type (bare board).
     *
     * @return the project type ID (this is a fixed String)
     */
    public static String getCcRhProjectTypeExeId()
    {
        return "com.velrator.cdt.managedbuild.velrator.ccrh.projectType";
    }

    /**
     * Project type ID for CCRH library project type (bare board).
     *
     * @return the project type ID (this is a fixed String)
     */
    public static String getCcRhProjectTypeLibId()
    {
        return "com.velrator.cdt.managedbuild.velrator.ccrh.projectType.lib";
    }

    /**
     * Project type ID for the LLVM RISC-V executable project type.
     */
    public static String getLlvmRiscvProjectTypeExeId() {
    	return "com.velrator.cdt.managedbuild.llvm.riscvmcu.projectType.Id";
    }

    /**
     * Project type ID for the LLVM RISC-V library project type.
     */
    public static String getLlvmRiscvProjectTypeLibId() {
    	return "com.velrator.cdt.managedbuild.llvm.riscvmcu.projectType.lib";
    }

    /**
     * Get Toolchain Type from IToolchain typeID
     * @param toolchainTypeId ToolchainTypeId
     *
     * @return Toolchain Type as ToolchainType Element
     * @throws CoreException if null parameter
     */
    public static ToolchainType getToolchainTypeFromTypeId(String toolchainTypeId) throws CoreException {
    	// Null is rejected with a CoreException rather than letting the equals calls below throw
    	// NullPointerException.
    	if(toolchainTypeId != null) {
        	// Checks run in order and the first match wins; each compares against a distinct exact
        	// ID.
        	if(isGnuArmEmbeddedToolchainTypeId(toolchainTypeId)) {
        		return ToolchainType.GccArmEmbeddedToolchain;
        	}else if(isGnuArmAarch64ToolchainTypeId(toolchainTypeId)) {
        		return ToolchainType.GCC_ARM_APROFILE_AARCH64_TOOLCHAIN;
        	}else if(isGccRxToolchainTypeId(toolchainTypeId)) {
        		return ToolchainType.GCC_RX_TOOLCHAIN;
        	}else if(isLlvmArmToolchainTypeId(toolchainTypeId)) {
        		return ToolchainType.LLVM_ARM_TOOLCHAIN;
        	}else if(isLlvmRiscvToolchainTypeId(toolchainTypeId)) {
        		return ToolchainType.LLVM_RISCV_TOOLCHAIN;
        	}else if(isCcRxToolchainTypeId(toolchainTypeId)) {
        		return ToolchainType.CC_RX_TOOLCHAIN;
        	}else if(isCcRhToolchainTypeId(toolchainTypeId)) {
        		return ToolchainType.CC_RH_TOOLCHAIN;
        	}else if(isInternalToolchainTypeId(toolchainTypeId)) {
        		// Reached only for an ID that is in the internal set but matched none of the
        		// checks above; it receives the same result as an unknown ID.
        		return ToolchainType.ExternalToolchain;
        	}else {
        		// Any ID not listed above, including an empty string, maps to ExternalToolchain.
        		return ToolchainType.ExternalToolchain;
        	}
    	}else {
    		throw new CoreException(
    				new Status(IStatus.ERROR, BundleUtils.PLUGIN_ID, "Null parameter for toolchain"));
    	}
    }

}
