package com.velrator.cdt.debug.memoryusage.mapfile;

/**
 * Defines common constants for different Technology UIs
 *
 */
public interface IUIConstants {
	// Map File specific
	public static final String MAPPING_FORMAT_GNU_BEGIN_TOKEN = "\\s*linker\\s+script\\s+and\\s+memory\\s+map\\s*"; //$NON-NLS-1$
	/**
	 * Patterns for the header line that starts the mapping table; each is matched as a regular
	 * expression against a line of the map file.
	 */
	public static final String MAPPING_FORMAT_LLVM_BEGIN_TOKEN = "\\s*vma\\s+lma\\s+size\\s+align\\s+out\\s+in\\s+symbol\\s*"; //$NON-NLS-1$
	/**
	 * The trailing attribute column is optional, so headers both with and without it match.
	 */
	public static final String MAPPING_FORMAT_VELRATOR_BEGIN_TOKEN = "\\s*section\\s+start\\s+end\\s+size\\s+align\\s*(|(attribute))\\s*"; //$NON-NLS-1$
	
	// Builder Types
	public static final String BUILDER_TYPE_CCRX      = "com.velrator.cdt.managedbuild.velrator.ccrx"; //$NON-NLS-1$
	public static final String BUILDER_TYPE_CCRL      = "com.velrator.cdt.managedbuild.velrator.ccrl"; //$NON-NLS-1$
	public static final String BUILDER_TYPE_CCRH      = "com.velrator.cdt.managedbuild.velrator.ccrh"; //$NON-NLS-1$
    public static final String BUILDER_TYPE_GCC_RX    = "com.velrator.cdt.managedbuild.gcc.rx"; //$NON-NLS-1$
    public static final String BUILDER_TYPE_GCC_RL78  = "com.velrator.cdt.managedbuild.gcc.rl78"; //$NON-NLS-1$
    public static final String BUILDER_TYPE_GCC_RZ    = "com.velrator.cdt.managedbuild.gcc.rz"; //$NON-NLS-1$
    public static final String BUILDER_TYPE_GNUARM    = "com.velrator.cdt.managedbuild.gnuarm"; //$NON-NLS-1$
    public static final String BUILDER_TYPE_GNU_DA    = "ilg.gnuarmeclipse.managedbuild.cross.toolchain.elf"; //$NON-NLS-1$
    public static final String BUILDER_TYPE_GCC_ASSP  = "com.velrator.cdt.managedbuild.assp.toolchain.gcc"; //$NON-NLS-1$
    public static final String BUILDER_TYPE_LLVM_RL78	= "com.velrator.cdt.managedbuild.llvm.rl78"; //$NON-NLS-1$
    /**
     * The suffix after $NON-NLS-1$ is part of the comment and has no effect on the value.
     */
    public static final String BUILDER_TYPE_LLVM_RISCVMCU	= "com.velrator.cdt.managedbuild.llvm.riscvmcu"; //$NON-NLS-1$;
	public static final String BUILDER_TYPE_LLVM_ARM = "com.velrator.cdt.managedbuild.llvm.arm"; //$NON-NLS-1$;
	public static final String BUILDER_TYPE_AARCH64_GCC = "com.velrator.cdt.managedbuild.gcc.rz.aarch64"; //$NON-NLS-1$
	/**
	 * Matched against a toolchain name, with any text allowed after the known name. The name must
	 * be lowercased before matching, since the pattern is case-sensitive.
	 */
	public static final String MEMORY_USAGE_SUPPORTED_TOOLCHAINS
		= "((kpit)\\s*((gnurx)|(gnurl78))|((renesas)\\s*((ccrx)|(ccrl)|(78k)))|(gcc\\s+arm\\s+embedded)|((renesas\\s+gcc\\s+for)\\s*((rx)|(rl78)))).*"; // $NON-NLS-N$

	// Project Constants
	public static final String RX_LIBRARY_PROJECT_TYPE_ID = ".library.projectType."; //$NON-NLS-1$
	/**
	 * The string is split across two literals but is a single constant.
	 */
	public static final String RL_LIBRARY_PROJECT_TYPE_ID = ".ccrl.lib." +
			"projectType."; //$NON-NLS-1$
	// In case of CCRL project, Library projects are those ones for which Linker option Form is configured with a value other that 'Absolute'.
	public static final String RL_LINKER_OPTION_FORM = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form"; //$NON-NLS-1$
	public static final String RX_LINKER_OPTION_FORM = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption"; //$NON-NLS-1$
	public static final String RH_LINKER_OPTION_FORM_RELOCATE =  "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formRel"; //$NON-NLS-1$
	public static final String LIBRARY_PROPERTY_TYPE = ".lib"; //$NON-NLS-1$
	public static final String ABSOLUTE = "absolute"; //$NON-NLS-1$
	public static final String RELOCATABLE ="relocatable"; //$NON-NLS-1$
}
