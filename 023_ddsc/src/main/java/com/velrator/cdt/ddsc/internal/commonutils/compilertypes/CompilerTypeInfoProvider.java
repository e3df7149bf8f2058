/*
 * Maps each supported compiler type to a fixed, stateless description of its linker-script
 * extension, optional linker options file extension, linker-files subfolder, version handling and
 * accepted debugger prefixes. The descriptions are anonymous ICompilerTypeInfo constants built
 * from shared path, extension and prefix-set constants, so several compiler types return the very
 * same objects. A static initializer registers them in an EnumMap and freezes it, and getInfo is a
 * plain lookup in that map. No state changes after class loading, so the lookup holds no locks and
 * needs no setup call.
 */
package com.velrator.cdt.ddsc.internal.commonutils.compilertypes;

import com.velrator.cdt.ddsc.project.enums.CompilerType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Instance methods read only static data, so any number of instances give identical answers.
 */
public class CompilerTypeInfoProvider {

    /**
     * Relative subfolders for linker files; GCC and GCCRX share "gcc", the three IAR types share
     * "iar", both LLVM types share "llvm", while CCRX, CCRH and both GHS types have no subfolder
     * and return null instead.
     */
    private static final IPath DDSC_LINKERSCRIPTS_GCC_SUBFOLDER = new Path("gcc"); //$NON-NLS-1$
    private static final IPath DDSC_LINKERSCRIPTS_LLVM_SUBFOLDER = new Path("llvm"); //$NON-NLS-1$
    private static final IPath DDSC_LINKERSCRIPTS_IAR_SUBFOLDER = new Path("iar"); //$NON-NLS-1$
    private static final IPath DDSC_LINKERSCRIPTS_ARM6_SUBFOLDER = new Path("ac6"); //$NON-NLS-1$

    private static final String LINKER_SCRIPT_EXTENSION_GCC = "ld"; //$NON-NLS-1$
    /**
     * LLVM uses its own "lld" extension rather than the GCC "ld", even though both LLVM
     * descriptions are otherwise close to GCC.
     */
    private static final String LINKER_SCRIPT_EXTENSION_LLVM = "lld"; //$NON-NLS-1$
    private static final String LINKER_SCRIPT_EXTENSION_IAR = "icf"; //$NON-NLS-1$
    private static final String LINKER_SCRIPT_EXTENSION_ARM6 = "scat"; //$NON-NLS-1$

    /**
     * Only the AC6 description returns a linker options file extension; every other description
     * returns null for it.
     */
    private static final String CMD_LINE_FILE_EXTENSION_ARM6 = "via"; //$NON-NLS-1$

    /**
     * These three hold the same value as the GCC extension but are separate constants, so each
     * toolchain's extension can change without touching the others.
     */
    private static final String LINKER_SCRIPT_EXTENSION_CCRX = "ld"; //$NON-NLS-1$
    private static final String LINKER_SCRIPT_EXTENSION_CCRH = "ld"; //$NON-NLS-1$
    private static final String LINKER_SCRIPT_EXTENSION_GHS = "ld"; //$NON-NLS-1$

    /**
     * Set.of gives immutable sets and throws IllegalArgumentException at class load if an element
     * is listed twice, so a duplicated prefix here stops this class from initializing.
     */
    private static final Set<String> GCC_DEBUGGER_PREFIXES = Set.of(
            "com.velrator.hardwaredebug.rz", //$NON-NLS-1$
            "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
            "com.velrator.hardwaredebug.arm.e2lite"); //$NON-NLS-1$
    private static final Set<String> LLVM_DEBUGGER_PREFIXES = Set.of(
            "com.velrator.hardwaredebug.rz", //$NON-NLS-1$
            "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
            "com.velrator.hardwaredebug.arm.e2lite"); //$NON-NLS-1$
    /**
     * IAR accepts its own "iar" prefix plus the same three ARM prefixes that GCC, LLVM and AC6
     * accept.
     */
    private static final Set<String> IAR_DEBUGGER_PREFIXES = Set.of(
            "com.velrator.hardwaredebug.iar", //$NON-NLS-1$
            "com.velrator.hardwaredebug.rz", //$NON-NLS-1$
            "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
            "com.velrator.hardwaredebug.arm.e2lite"); //$NON-NLS-1$
    /**
     * The RX and RH850 flavours of IAR accept only the "iar" prefix, unlike plain IAR.
     */
    private static final Set<String> IAR_RX_DEBUGGER_PREFIXES = Set.of(
            "com.velrator.hardwaredebug.iar"); //$NON-NLS-1$
    private static final Set<String> IAR_RH850_DEBUGGER_PREFIXES = Set.of(
            "com.velrator.hardwaredebug.iar"); //$NON-NLS-1$
    private static final Set<String> ARMv6_DEBUGGER_PREFIXES = Set.of(
            "com.velrator.hardwaredebug.rz", //$NON-NLS-1$
            "com.velrator.hardwaredebug.arm.e2", //$NON-NLS-1$
            "com.velrator.hardwaredebug.arm.e2lite"); //$NON-NLS-1$
    /**
     * Shared by GCCRX and CCRX, so editing it changes both descriptions.
     */
    private static final Set<String> RX_DEBUGGER_PREFIXES = Set.of(
            "com.velrator.hardwaredebug.rx", //$NON-NLS-1$
            "com.velrator.hardwaredebug.rx.e1", //$NON-NLS-1$
            "com.velrator.hardwaredebug.rx.e2", //$NON-NLS-1$
            "com.velrator.hardwaredebug.rx.e2lite", //$NON-NLS-1$
            "com.velrator.hardwaredebug.e20", //$NON-NLS-1$
            "com.velrator.hardwaredebug.ez", //$NON-NLS-1$
            "com.velrator.hardwaredebug.simulator.rx"); //$NON-NLS-1$
    /**
     * Used only by CCRH; IAR_RH850 and GHS_RH850 do not include these prefixes.
     */
    private static final Set<String> RH850_DEBUGGER_PREFIXES = Set.of(
            "com.velrator.hardwaredebug.rh850", //$NON-NLS-1$
            "com.velrator.hardwaredebug.rh850.e2.e2rh850"); //$NON-NLS-1$

    /**
     * Each description is a stateless singleton, so returned sets and paths are the same shared
     * objects on every call and the sets cannot be modified.
     */
    private static final ICompilerTypeInfo LLVM_ARM_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.LLVMARM;
        }

        // True for GCC, GCCRX, CCRX, CCRH and both LLVM types; false for the three IAR types, AC6
        // and both GHS types.
        @Override
        public boolean supportsMultipleVersionsPerId() {
            return true;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_LLVM;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            // Null here means the toolchain has no separate linker options file; callers must test
            // for it before building a file name.
            return null;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            return DDSC_LINKERSCRIPTS_LLVM_SUBFOLDER;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return LLVM_DEBUGGER_PREFIXES;
        }
    };

    /**
     * Matches LLVM_ARM_INFO in every answer except the compiler type, including the ARM debugger
     * prefix set.
     */
    private static final ICompilerTypeInfo LLVM_RISCV_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.LLVMRISCV;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return true;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_LLVM;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return null;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            return DDSC_LINKERSCRIPTS_LLVM_SUBFOLDER;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return LLVM_DEBUGGER_PREFIXES;
        }
    };

    private static final ICompilerTypeInfo GCC_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.GCC;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return true;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_GCC;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return null;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            return DDSC_LINKERSCRIPTS_GCC_SUBFOLDER;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return GCC_DEBUGGER_PREFIXES;
        }
    };

    /**
     * Plain IAR differs from its RX and RH850 variants only in the wider debugger prefix set.
     */
    private static final ICompilerTypeInfo IAR_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.IAR;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return false;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_IAR;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return null;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            return DDSC_LINKERSCRIPTS_IAR_SUBFOLDER;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return IAR_DEBUGGER_PREFIXES;
        }
    };

    private static final ICompilerTypeInfo IAR_RX_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.IAR_RX;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return false;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_IAR;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return null;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            return DDSC_LINKERSCRIPTS_IAR_SUBFOLDER;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return IAR_RX_DEBUGGER_PREFIXES;
        }
    };

    private static final ICompilerTypeInfo IAR_RH850_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.IAR_RH850;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return false;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_IAR;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return null;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            return DDSC_LINKERSCRIPTS_IAR_SUBFOLDER;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return IAR_RH850_DEBUGGER_PREFIXES;
        }
    };

    /**
     * The only description with both a non-"ld"-style script extension ("scat") and a linker
     * options file extension ("via").
     */
    private static final ICompilerTypeInfo AC6_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.ARMv6;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return false;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_ARM6;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return CMD_LINE_FILE_EXTENSION_ARM6;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            return DDSC_LINKERSCRIPTS_ARM6_SUBFOLDER;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return ARMv6_DEBUGGER_PREFIXES;
        }
    };

    /**
     * Takes GCC's extension and subfolder but RX debugger prefixes, so GCC and GCCRX agree on
     * files yet differ on debuggers.
     */
    private static final ICompilerTypeInfo GCC_RX_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.GCCRX;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return true;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_GCC;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return null;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            return DDSC_LINKERSCRIPTS_GCC_SUBFOLDER;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return RX_DEBUGGER_PREFIXES;
        }
    };


    private static final ICompilerTypeInfo CC_RX_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.CCRX;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return true;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_CCRX;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return null;
        }

        // No linker-files subfolder for CCRX, so callers must handle a null path.
        @Override
        public IPath getRelativeLinkerFilesDir() {
            return null;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return RX_DEBUGGER_PREFIXES;
        }
    };

    private static final ICompilerTypeInfo CC_RH_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.CCRH;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return true;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_CCRH;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return null;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            // Like CCRX, CCRH has no linker-files subfolder and returns null.
            return null;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return RH850_DEBUGGER_PREFIXES;
        }
    };

    /**
     * Both GHS descriptions return an empty prefix set, so no debugger prefix is accepted for
     * them.
     */
    private static final ICompilerTypeInfo GHS_RH850_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.GHS_RH850;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return false;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_GHS;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return null;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            return null;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            // Collections.emptySet is immutable and shared, so callers cannot add prefixes through
            // it.
            return Collections.emptySet();
        }
    };

    private static final ICompilerTypeInfo GHS_ARM_INFO = new ICompilerTypeInfo() {

        @Override
        public CompilerType getCompilerType() {
            return CompilerType.GHS_ARM;
        }

        @Override
        public boolean supportsMultipleVersionsPerId() {
            return false;
        }

        @Override
        public String getLinkerScriptExtension() {
            return LINKER_SCRIPT_EXTENSION_GHS;
        }

        @Override
        public String getLinkerOptionsFileExtension() {
            return null;
        }

        @Override
        public IPath getRelativeLinkerFilesDir() {
            return null;
        }

        @Override
        public Set<String> supportedDebuggerPrefixes() {
            return Collections.emptySet();
        }
    };

    /**
     * Filled once in the static block below and never changed afterwards.
     */
    private static final Map<CompilerType, ICompilerTypeInfo> INFOS;

    static {
        // EnumMap keeps keys in enum declaration order; put with a null key would throw
        // NullPointerException, so every key here must be a real constant.
        Map<CompilerType, ICompilerTypeInfo> map = new EnumMap<CompilerType, ICompilerTypeInfo>(CompilerType.class);
        map.put(CompilerType.GCC, GCC_INFO);
        map.put(CompilerType.LLVMARM, LLVM_ARM_INFO);
        map.put(CompilerType.LLVMRISCV, LLVM_RISCV_INFO);
        map.put(CompilerType.IAR, IAR_INFO);
        map.put(CompilerType.IAR_RX, IAR_RX_INFO);
        map.put(CompilerType.IAR_RH850, IAR_RH850_INFO);
        map.put(CompilerType.ARMv6, AC6_INFO);
        map.put(CompilerType.GCCRX, GCC_RX_INFO);
        map.put(CompilerType.CCRX, CC_RX_INFO);
        map.put(CompilerType.CCRH, CC_RH_INFO);
        map.put(CompilerType.GHS_RH850, GHS_RH850_INFO);
        map.put(CompilerType.GHS_ARM, GHS_ARM_INFO);
        // Only the unmodifiable view is published and the backing map stays local, so later put
        // calls through INFOS throw UnsupportedOperationException.
        INFOS = Collections.unmodifiableMap(map);
    }

    /**
     * Returns null both for a null argument (EnumMap.get accepts null) and for any CompilerType
     * constant not registered above; for example getInfo(CompilerType.CCRX) yields CC_RX_INFO,
     * whose getRelativeLinkerFilesDir() is null.
     */
    public ICompilerTypeInfo getInfo(CompilerType cType) {
        return INFOS.get(cType);
    }
}
