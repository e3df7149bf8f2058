package com.velrator.cdt.managedbuild.re.utils;

import com.velrator.cdt.managedbuild.gcc.core.utils.Options;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

/**
 * The flags of the toolchain options that every tool of an ASSP (GNU Arm) configuration receives
 * through the cross_toolchain_flags build macro.
 */
public class AsspOption extends Options {

    /** The enumerated target options, in the order their commands join the flags. */
    private static final String[] TARGET_OPTIONS = { AsspOptionsID.FAMILY, AsspOptionsID.ARCHITECTURE,
            AsspOptionsID.ILG_ID + "arm.target.instructionset", AsspOptionsID.ENDIAN, AsspOptionsID.FPU_ABI, //$NON-NLS-1$
            AsspOptionsID.FPU_UNIT };

    /** The boolean optimization options that follow the optimization level. */
    private static final String[] OPTIMIZATION_OPTIONS = { AsspOptionsID.SIGNED_CHAR,
            AsspOptionsID.MESSAGE_LENGHT };

    /**
     * Joins the target flags (family, architecture, instruction set, endianness, float ABI, FPU),
     * then the optimization level and the enabled optimization switches, one space apart. Missing
     * options and empty commands are left out.
     */
    public static String getToolChainFlags(IConfiguration configuration) {
        StringBuilder sReturn = new StringBuilder();
        for (String sOptionId : TARGET_OPTIONS) {
            append(sReturn, getOptionEnumCommand(configuration, sOptionId));
        }
        append(sReturn, getOptionEnumCommand(configuration, AsspOptionsID.OPTIMIZATION_LEVEL));
        for (String sOptionId : OPTIMIZATION_OPTIONS) {
            append(sReturn, getOptionBooleanCommand(configuration, sOptionId));
        }
        return sReturn.toString().trim();
    }

    private static void append(StringBuilder sReturn, String sValue) {
        if (sValue != null && sValue.length() > 0) {
            sReturn.append(" ").append(sValue); //$NON-NLS-1$
        }
    }
}
