package com.velrator.cdt.ddsc.internal.project.build;

import java.util.List;

/**
 * interface defining options needed to build and link.
 *
 */
public interface IBuildCommandOption
{
    /*
     * Fundamental compiler options
     */
    /** target cpu family */
    public static final String CPU_FAMILY = "cpuFamily"; //$NON-NLS-1$
    /** build option for enabling debug symbols */
    public static final String DEBUG_SYMBOLS = "debugSymbols"; //$NON-NLS-1$
    /** compiler optimization level (a.k.a. -On)*/
    public static final String OPTIMISATION_LEVEL = "optimisationLevel"; //$NON-NLS-1$
    /** Name and path of the linker output*/
    public static final String LINKER_OUTPUT_PATH = "linkerOutputPath"; //$NON-NLS-1$ 
    /** Default compiler flags for C files*/
    public static final String DEFAULT_C_OPTIONS = "defaultCOptions"; //$NON-NLS-1$
    /** Default compiler flags for CPP files*/
    public static final String DEFAULT_CPP_OPTIONS = "defaultCppOptions"; //$NON-NLS-1$
    /** Default compiler flags for assembly files*/
    public static final String DEFAULT_ASM_OPTIONS = "defaultAsmOptions"; //$NON-NLS-1$
    /** Default linker flags files*/
    public static final String DEFAULT_LINKER_OPTIONS = "defaultLinkerOptions"; //$NON-NLS-1$
    /** Warning flags for all languages*/
    public static final String DEFAULT_WARNINGS = "defaultWarnings"; //$NON-NLS-1$
    /** Default flags for all languages*/
    public static final String DEFAULT_FLAGS = "defaultFlags"; //$NON-NLS-1$
    
    /** enables cmse command-line option*/
    public static final String CMSE = "cmse"; //$NON-NLS-1$ 
    /** float ABI target option*/
    public static final String FLOAT_ABI = "floatAbi"; //$NON-NLS-1$
    /** fpu target option*/
    public static final String MFPU = "mfpu"; //$NON-NLS-1$

    /**
     * STRING options always produce output. BOOLEAN options produce output only when their single
     * argument is "true".
     */
    public enum Type
    {
        BOOLEAN, STRING;
    }

    public String getId();

    public String getCommandFormat();

    public List <String> getCommandList(Object... args);

}
