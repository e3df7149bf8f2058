/*
 * Holds the string ids of build options, the ids of their values, and a few fixed strings and
 * numbers, so that other code can name them instead of repeating literals. Most ids share one
 * dotted prefix, then a tool segment such as compiler, assembler, smsasm, linker, librarian,
 * converter, dsp, faa or common, then option and a last segment. The value ids of a choice are
 * either built by joining a suffix to the option's own id with + or written out in full to the
 * same effect. There are no methods and no mutable state, so code that uses these ids depends only
 * on exact, case-sensitive string equality. Six section templates near the end are format strings
 * with %s slots, not ids.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.utilities;

/**
 * The nls token asks compilers that know it not to flag every literal below as text awaiting
 * translation. As an interface, every field is implicitly public, static and final. Each
 * initializer is a constant expression (a literal, or literals and earlier constants joined with
 * +), so the compiler copies the values into the classes that read them; a changed value reaches
 * another class only when that class is recompiled too. Being constants, any of them can also
 * serve as a case label in a switch on strings.
 */
@SuppressWarnings("nls")
public interface ICCRLOptionsConstants
{

    /**
     * These ids use the "velrator.core.dsp" namespace, not "velrator.ccrl.dsp" like the
     * DSP_ASSEMBLER ids below. The two groups share the same last segments but are different
     * strings.
     */
    public static final String DSP_CORE_ASSEMBLER_SECTIONS = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.dspSection";
    /**
     * Compared with the ccrl.dsp group that follows, this group adds an obj format id and ids
     * ending .e and .list, and lacks noDebugInfo, dwarfSpec, codeExecinstr, hasDSP, the rl78Dsp id
     * and the .v2 and .v3 version values, so not every id here has a ccrl.dsp twin.
     */
    public static final String DSP_CORE_ASSEMBLER_TEXT_MACRO = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.textMacro";
    public static final String DSP_CORE_ASSEMBLER_INC_DIR = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.incDir";
    public static final String DSP_CORE_ASSEMBLER_OUTPUT_ASSEMBLER = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.format.asm";
    public static final String DSP_CORE_ASSEMBLER_OUTPUT_VERILOG = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.format.verilog";
    public static final String DSP_CORE_ASSEMBLER_CORE_VERSION = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.coreVersion";
    public static final String DSP_CORE_ASSEMBLER_CODE_SECTION_START = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.codeSectionStart";
    public static final String DSP_CORE_ASSEMBLER_DATA_SECTION_START = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.dataSectionStart";
    public static final String DSP_CORE_ASSEMBLER_OUTPUT_OBJ = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.format.obj";
    public static final String DSP_CORE_ASSEMBLER_OPTION_E = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.e";
    public static final String DSP_CORE_ASSEMBLER_OPTION_LIST = "com.velrator.cdt.managedbuild.velrator.core.dsp.option.list";

    /**
     * DSP assembler ids under "velrator.ccrl.dsp"; the matching FAA ids below use
     * "velrator.ccrl.faa" with the same last segments.
     */
    public static final String DSP_ASSEMBLER_NO_DEBUG_INFO = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.noDebugInfo";
    public static final String DSP_ASSEMBLER_SECTIONS = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.dspSection";
    public static final String DSP_ASSEMBLER_TEXT_MACRO = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.textMacro";
    public static final String DSP_ASSEMBLER_OUTPUT_ASSEMBLER = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.format.asm";
    public static final String DSP_ASSEMBLER_OUTPUT_VERILOG = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.format.verilog";
    public static final String DSP_ASSEMBLER_INC_DIR = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.incDir";
    /**
     * This id holds the text .dsp. twice, as ccrl.dsp.option.dsp.rl78Dsp. Making its FAA twin by
     * replacing .ccrl.dsp. with .ccrl.faa. touches only the first and gives FAA_OPTION_RL78_DSP
     * exactly; replacing every .dsp. would also change the second and give
     * ccrl.faa.option.faa.rl78Dsp, which no constant holds.
     */
    public static final String DSP_OPTION_RL78_DSP = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.dsp.rl78Dsp";
    public static final String DSP_ASSEMBLER_CORE_VERSION = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.coreVersion";
    /**
     * The version values are written out in full but equal DSP_ASSEMBLER_CORE_VERSION plus .v2 and
     * .v3. startsWith(DSP_ASSEMBLER_CORE_VERSION) is true for the parent and for both values, so a
     * test that must accept only values needs the dot in its prefix.
     */
    public static final String DSP_ASSEMBLER_CORE_VERSION_V2 = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.coreVersion.v2";
    public static final String DSP_ASSEMBLER_CORE_VERSION_V3 = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.coreVersion.v3";
    public static final String DSP_ASSEMBLER_CODE_SECTION_START = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.codeSectionStart";
    public static final String DSP_ASSEMBLER_DATA_SECTION_START = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.dataSectionStart";
    public static final String DSP_ASSEMBLER_DWARF_SPEC_OPTION = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.dwarfSpec";
    public static final String DSP_ASSEMBLER_CODE_EXECINSTR_OPTION = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.codeExecinstr";

    /**
     * The last segment is hasDSP in capitals, while COMMON_OPTION_HAS_DSP ends in hasDsp; since
     * String.equals is case-sensitive, these segments differ even before the tool segment is
     * compared.
     */
    public static final String DSP_ASSEMBLER_HAS_DSP = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.hasDSP";

    /**
     * Each FAA id from here through the codeExecinstr id is its DSP twin with .ccrl.dsp. replaced
     * by .ccrl.faa.; for example DSP_ASSEMBLER_TEXT_MACRO becomes FAA_ASSEMBLER_TEXT_MACRO.
     * FAA_ASSEMBLER_SECTIONS keeps the last segment dspSection, so a search for the FAA section id
     * must look for dspSection.
     */
    public static final String FAA_ASSEMBLER_NO_DEBUG_INFO = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.noDebugInfo";
    public static final String FAA_ASSEMBLER_SECTIONS = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.dspSection";
    public static final String FAA_ASSEMBLER_TEXT_MACRO = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.textMacro";
    public static final String FAA_ASSEMBLER_OUTPUT_ASSEMBLER = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.format.asm";
    public static final String FAA_ASSEMBLER_OUTPUT_VERILOG = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.format.verilog";
    public static final String FAA_ASSEMBLER_INC_DIR = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.incDir";
    public static final String FAA_OPTION_RL78_DSP = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.dsp.rl78Dsp";
    public static final String FAA_ASSEMBLER_CORE_VERSION = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.coreVersion";
    public static final String FAA_ASSEMBLER_CORE_VERSION_V2 = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.coreVersion.v2";
    public static final String FAA_ASSEMBLER_CORE_VERSION_V3 = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.coreVersion.v3";
    public static final String FAA_ASSEMBLER_CODE_SECTION_START = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.codeSectionStart";
    public static final String FAA_ASSEMBLER_DATA_SECTION_START = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.dataSectionStart";
    public static final String FAA_ASSEMBLER_DWARF_SPEC_OPTION = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.dwarfSpec";
    public static final String FAA_ASSEMBLER_CODE_EXECINSTR_OPTION = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.codeExecinstr";
    /**
     * The rom id, and the output and userAfter ids that follow, exist only in the FAA group;
     * mapping any of them back by replacing .ccrl.faa. with .ccrl.dsp. yields a string that no
     * constant here holds.
     */
    public static final String FAA_ASSEMBLER_ROM_OPTION = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.rom";


    public static final String FAA_ASSEMBLER_HAS_DSP = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.hasDSP";
    public static final String FAA_ASSEMBLER_OUTPUT = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.output";
    public static final String FAA_ASSEMBLER_USER_DEFINED_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.userAfter";

    /**
     * The cpu values are this id plus .s1, .s2 and .s3. startsWith(COMMON_OPTION_CPU) is true for
     * the parent and all three values; appending a dot to the prefix leaves only the values.
     */
    public static final String COMMON_OPTION_CPU = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu";
    public static final String COMMON_OPTION_CPU_S1 = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s1";
    public static final String COMMON_OPTION_CPU_S2 = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s2";
    public static final String COMMON_OPTION_CPU_S3 = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s3";
    public static final String COMMON_OPTION_USE_MDA = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useMda";
    /**
     * COMMON_OPTION_DEVICE_NAME holds the same string as OPTION_DEVICE_NAME, the last constant in
     * the interface, so an equals test treats either name as the same id.
     */
    public static final String COMMON_OPTION_DEVICE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName";
    public static final String COMMON_OPTION_DEVICE_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceCommand";
    public static final String COMMON_OPTION_DEVICE_FAMILY = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceFamily";
    public static final String COMMON_OPTION_HAS_DSP = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.hasDsp";
    public static final String COMMON_OPTION_HAS_FAA = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.hasFaa";
    public static final String COMMON_OPTION_DEV = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useDevOpt";
    /**
     * The last segment is the single letter c, so this id is a text prefix of both
     * COMMON_OPTION_CPU and COMMON_OPTION_CMD_IN_CONSOLE: startsWith(COMMON_OPTION_C) is true for
     * both. Comparing whole ids, or adding a dot to the prefix, keeps this option apart from them.
     */
    public static final String COMMON_OPTION_C = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.c";
    public static final String COMMON_OPTION_MIRROR_SOURCE = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource";
    /**
     * The three source values append .maa0, .maa1 and .maa. COMMON_OPTION_MIRROR_SOURCE_COMMON,
     * ending .maa, is a text prefix of the other two, so startsWith or contains on it also accepts
     * maa0 and maa1. Only equals separates the three, and a chain of startsWith tests must try
     * maa0 and maa1 before maa.
     */
    public static final String COMMON_OPTION_MIRROR_SOURCE_MAA0 = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa0";
    public static final String COMMON_OPTION_MIRROR_SOURCE_MAA1 = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa1";
    public static final String COMMON_OPTION_MIRROR_SOURCE_COMMON = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa";
    public static final String COMMON_OPTION_MIRROR_REGION = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorRegion";
    public static final String COMMON_OPTION_NO_WARNING_NUM = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.noWarningNum";
    public static final String COMMON_OPTION_ASMOPT_WARNING = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.asmoptWarning";
    public static final String COMMON_OPTION_MSG_LANG = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.msgLang";

    /**
     * The three console values append .OFF, .MULTI and .SINGLE in capitals, unlike the lower-case
     * suffixes used elsewhere. Because equals is case-sensitive, a value built as
     * COMMON_OPTION_CMD_IN_CONSOLE + ".off" matches none of them; the OFF value ends exactly
     * ...cmd.console.OFF.
     */
    public static final String COMMON_OPTION_CMD_IN_CONSOLE = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cmd.console";
    public static final String COMMON_OPTION_CMD_IN_CONSOLE_OFF = COMMON_OPTION_CMD_IN_CONSOLE + ".OFF";
    public static final String COMMON_OPTION_CMD_IN_CONSOLE_MULTI = COMMON_OPTION_CMD_IN_CONSOLE + ".MULTI";
    public static final String COMMON_OPTION_CMD_IN_CONSOLE_SINGLE = COMMON_OPTION_CMD_IN_CONSOLE + ".SINGLE";

    /**
     * The two ints bound a range, with the minimum below the maximum. Nothing in this interface
     * checks a number against them, and the declarations alone do not say whether the ends are
     * included; counting both ends, the range holds 59999 - 10000 + 1 = 50000 values. A number
     * held as text must be parsed first, for example with Integer.parseInt, which throws
     * NumberFormatException on non-numeric text.
     */
    public static final int COMPILER_OPTION_NO_WARNING_MINID = 10000;
    public static final int COMPILER_OPTION_NO_WARNING_MAXID = 59999;
    /**
     * The hyphen is held as a String, not a char. Passed to String.split it is read as a regular
     * expression, and a lone hyphen outside brackets matches a literal hyphen, so
     * split(COMPILER_OPTION_NO_WARNING_HYPHEN) cuts at each hyphen.
     */
    public static final String COMPILER_OPTION_NO_WARNING_HYPHEN = "-";

    /**
     * This id and SMS_OPTION_HAS_SMS_ASSEMBLER share the last segment hasSMSAsm but differ in the
     * tool segment, common against smsasm, so they are separate ids that equals does not match.
     */
    public static final String COMMON_OPTION_HAS_SMS_ASSEMBLER = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.hasSMSAsm";
	public static final String COMMON_OPTION_OUTPUT_RCPC    = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.outRcpc";
	public static final String COMMON_OPTION_OUTPUT_EXECUTION  = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.outExecution";


    /**
     * The intermodule values are the parent plus .level1, .level2, .level3 and .none. Because each
     * is built from constants with +, the string is fixed at compile time and no concatenation
     * runs when the interface is used.
     */
    public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION           = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization";
    public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL1    = COMPILER_OPTION_INTERMODULE_OPTIMIZATION + ".level1";
    public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL2    = COMPILER_OPTION_INTERMODULE_OPTIMIZATION + ".level2";
    public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL3    = COMPILER_OPTION_INTERMODULE_OPTIMIZATION + ".level3";
    public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_NONE      = COMPILER_OPTION_INTERMODULE_OPTIMIZATION + ".none";

    /**
     * The dblSize id has no tool segment: it reads ccrl.option.dblSize, not ccrl.compiler.option,
     * so a filter on .compiler.option. skips it even though its name starts with COMPILER_. The
     * assembler and smsasm output file ids further down have the same shape.
     */
    public static final String COMPILER_OPTION_DBL_SIZE    = "com.velrator.cdt.managedbuild.velrator.ccrl.option.dblSize";
    public static final String COMPILER_OPTION_USER_DEFINE_BEFORE  = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userBefore";
    public static final String COMPILER_OPTION_USER_DEFINE_AFTER   = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userAfter";

    /**
     * COMPILER_OPTION_G ends in the letter g, which makes it a text prefix of
     * COMPILER_OPTION_GOPTIMIZE (compiler.option.goptimize); ASSEMBLER_OPTION_G and
     * ASSEMBLER_OPTION_GOPTIMIZE are paired the same way. Tests on these ids must use equals, not
     * startsWith.
     */
    public static final String COMPILER_OPTION_G            = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.g";
    public static final String COMPILER_OPTION_PRN_PATH     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.prnPath";
    public static final String COMPILER_OPTION_ASM_PATH     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.asmPath";

    /**
     * The compiler's five optimization values end .default, .Osize, .Ospeed, .Onothing and .Olite.
     * The librarian group uses .Odefault where this group uses .default, so a value cannot be
     * mapped just by swapping the tool segment: compiler.option.optimization.default becomes
     * librarian.option.optimization.default, which no constant holds.
     */
    public static final String COMPILER_OPTION_OPTIMIZATION         = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization";
    public static final String COMPILER_OPTION_OPTIMIZATION_DEFAULT  = COMPILER_OPTION_OPTIMIZATION + ".default";
    public static final String COMPILER_OPTION_OPTIMIZATION_OSIZE    = COMPILER_OPTION_OPTIMIZATION + ".Osize";
    public static final String COMPILER_OPTION_OPTIMIZATION_OSPEED   = COMPILER_OPTION_OPTIMIZATION + ".Ospeed";
    public static final String COMPILER_OPTION_OPTIMIZATION_ONOTHING = COMPILER_OPTION_OPTIMIZATION + ".Onothing";
    public static final String COMPILER_OPTION_OPTIMIZATION_OLITE   = COMPILER_OPTION_OPTIMIZATION + ".Olite";

    /**
     * The unroll values end .default, .yes and .no. The librarian's unroll group has a lower-case
     * ounroll segment and .depending in place of .default, so the two groups differ in more than
     * the tool segment.
     */
    public static final String COMPILER_OPTION_OUNROLL              = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll";
    public static final String COMPILER_OPTION_OUNROLL_DEFAULT      = COMPILER_OPTION_OUNROLL + ".default";
    public static final String COMPILER_OPTION_OUNROLL_YES          = COMPILER_OPTION_OUNROLL + ".yes";
    public static final String COMPILER_OPTION_OUNROLL_NO           = COMPILER_OPTION_OUNROLL + ".no";
    /**
     * The prefix here is "com.velrator.cdt.ccrl", without "managedbuild.velrator", unlike almost
     * every other id in this file. A search by the usual prefix will not find this id.
     */
    public static final String COMPILER_OPTION_OUNROLL_VALUE        = "com.velrator.cdt.ccrl.compiler.option.OunrollValue";

    /**
     * Inline level values are the parent plus .1, .nothing, .2, .3 and .0, declared out of numeric
     * order. COMPILER_OPTION_OINLINE_LEVEL_NO carries .0 while
     * COMPILER_OPTION_OINLINE_LEVEL_NOTHING carries .nothing, so they are distinct strings and
     * equals keeps them apart.
     */
    public static final String COMPILER_OPTION_OINLINE_LEVEL          = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel";
    public static final String COMPILER_OPTION_OINLINE_LEVEL_1               = COMPILER_OPTION_OINLINE_LEVEL + ".1";
    public static final String COMPILER_OPTION_OINLINE_LEVEL_NOTHING               = COMPILER_OPTION_OINLINE_LEVEL + ".nothing";
    public static final String COMPILER_OPTION_OINLINE_LEVEL_2               = COMPILER_OPTION_OINLINE_LEVEL + ".2";
    public static final String COMPILER_OPTION_OINLINE_LEVEL_3               = COMPILER_OPTION_OINLINE_LEVEL + ".3";
    public static final String COMPILER_OPTION_OINLINE_LEVEL_NO               = COMPILER_OPTION_OINLINE_LEVEL + ".0";

    /**
     * The stack protector option has three values (.no, .yes, .yesAll) and a separate id ending
     * stackProtectorValue. That separate id starts with the parent's text, so
     * startsWith(COMPILER_OPTION_STACK_PROTECTOR) is true for it as well as for the values; a dot
     * after the prefix excludes it.
     */
    public static final String COMPILER_OPTION_STACK_PROTECTOR          = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector";
    public static final String COMPILER_OPTION_STACK_PROTECTOR_NO      = COMPILER_OPTION_STACK_PROTECTOR + ".no";
    public static final String COMPILER_OPTION_STACK_PROTECTOR_YES      = COMPILER_OPTION_STACK_PROTECTOR + ".yes";
    public static final String COMPILER_OPTION_STACK_PROTECTOR_YESALL  = COMPILER_OPTION_STACK_PROTECTOR + ".yesAll";
    public static final String COMPILER_OPTION_STACK_PROTECTOR_VALUE    = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtectorValue";

    public static final String COMPILER_OPTION_GOPTIMIZE            = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.goptimize";

    /**
     * These two ids are written in full but equal COMPILER_OPTION_OBRANCH_CHAINING plus .yes and
     * .no. The parent is declared further down with the other O-prefixed ids, and the language
     * rejects reading a later-declared field by simple name in an initializer, so the literals
     * cannot simply be rewritten as the parent plus a suffix without moving the parent above them.
     */
    public static final String COMPILER_OPTION_OBRANCH_CHAINING_YES = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ObranchChaining.yes";
    public static final String COMPILER_OPTION_OBRANCH_CHAINING_NO  = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ObranchChaining.no";

    public static final String COMPILER_OPTION_I            = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.I";
    public static final String COMPILER_OPTION_D            = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.D";
    public static final String COMPILER_OPTION_OINLINE_SIZE     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineSize";
    public static final String COMPILER_OPTION_PREINCLUDE     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.preInclude";

    /**
     * COMPILER_OPTION_LANG ends langFileC, a text prefix of COMPILER_OPTION_LANG_FILE_CPP
     * (langFileCpp), so startsWith on the C language id also accepts the C++ file id. All three
     * values, .c, .c99 and .cpp14, sit under langFileC, including COMPILER_OPTION_LANG_CPP14,
     * which is not under langFileCpp.
     */
    public static final String COMPILER_OPTION_LANG         = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC";
    public static final String COMPILER_OPTION_LANG_C       = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.c";
    public static final String COMPILER_OPTION_LANG_C99     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.c99";
    public static final String COMPILER_OPTION_LANG_FILE_CPP = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileCpp";
    public static final String COMPILER_OPTION_LANG_CPP14   = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.cpp14";

    public static final String COMPILER_OPTION_STRICT_STD   = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.strictStd";

    public static final String COMPILER_OPTION_CONTROL_FLOW_INTEGRITY          = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.controlFlowIntegrity";

    /**
     * controlFlowIntegrity and newControlFlowIntegrity are separate ids, and neither is a text
     * prefix of the other. The values of the newer one append .dependOnLinker and .yes; note
     * dependOnLinker here against dependLinker in the enumGoptimize groups, so the suffix strings
     * cannot be shared between them.
     */
    public static final String COMPILER_OPTION_NEW_CONTROL_FLOW_INTEGRITY          = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.newControlFlowIntegrity";
    public static final String COMPILER_OPTION_NEW_CONTROL_FLOW_INTEGRITY_DEPEND_ON_LINKER      = COMPILER_OPTION_NEW_CONTROL_FLOW_INTEGRITY + ".dependOnLinker";
    public static final String COMPILER_OPTION_NEW_CONTROL_FLOW_INTEGRITY_YES      = COMPILER_OPTION_NEW_CONTROL_FLOW_INTEGRITY + ".yes";;

    public static final String COMPILER_OPTION_UNALIGNED_CA78K0R               = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.performIndirectOneByte";
    /**
     * The changeMessage values are written in full but equal the parent plus .no, .yes and
     * .yesAll, the same three suffixes as the stack protector values.
     * COMPILER_OPTION_CHANGE_MESSAGE_VALUE begins with the parent's text, so a prefix test on the
     * parent matches it unless a dot is appended.
     */
    public static final String COMPILER_OPTION_CHANGE_MESSAGE               = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMessage";
    public static final String COMPILER_OPTION_CHANGE_MESSAGE_NO            = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMessage.no";
    public static final String COMPILER_OPTION_CHANGE_MESSAGE_YES           = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMessage.yes";
    public static final String COMPILER_OPTION_CHANGE_MESSAGE_YESALL        = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMessage.yesAll";
    public static final String COMPILER_OPTION_CHANGE_MESSAGE_VALUE         = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMessageValue";

    /**
     * The source check choice has three values ending .misra2012, .misra2004 and .no. The first
     * two each contain the bare word held by COMPILER_MISRA2012_TYPE or COMPILER_MISRA2004_TYPE,
     * so contains on those words picks out the matching value.
     */
    public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C      = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC";
    public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_2012   = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012";
    public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_2004   = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004";
    public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_NO      = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no";

    /**
     * The 2004 rule choice has eight values: .all, .applySpec, .ignoreSpec, .applyAllRequired,
     * .applyRequiredSpec, .ignoreRequiredSpec, .applyAllFile and .none. The 2012 group uses the
     * same eight suffixes under misra2012Rule, so replacing misra2004Rule with misra2012Rule maps
     * each value onto its twin.
     */
    public static final String COMPILER_OPTION_MISRA                        = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule";
    public static final String COMPILER_OPTION_MISRA_SUB_ALL                = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.all"   ;
    public static final String COMPILER_OPTION_MISRA_SUB_APPLY              = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applySpec" ;
    public static final String COMPILER_OPTION_MISRA_SUB_IGNORE             = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.ignoreSpec";
    public static final String COMPILER_OPTION_MISRA_SUB_ALL_REQUIRED       = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyAllRequired" ;
    public static final String COMPILER_OPTION_MISRA_SUB_APPLY_REQUIRED     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyRequiredSpec" ;
    public static final String COMPILER_OPTION_MISRA_SUB_IGNORE_REQUIRE     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.ignoreRequiredSpec";
    public static final String COMPILER_OPTION_MISRA_SUB_ALL_FILE           = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyAllFile";
    public static final String COMPILER_OPTION_MISRA_SUB_NONE               = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.none";
    /**
     * misraFile and the apply, ignore, requiredAdd and requiredRemove ids below carry no year, so
     * contains(COMPILER_MISRA2004_TYPE) is false for them although it is true for every
     * misra2004Rule id. Their 2012 twins insert 2012 after misra, for example misraApply against
     * misra2012Apply, so the misra2004Rule swap does not map them.
     */
    public static final String COMPILER_OPTION_MISRA_FILE                   = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraFile";

    public static final String COMPILER_OPTION_MISRA_APPLY                  = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraApply";
    public static final String COMPILER_OPTION_MISRA_IGNORE                 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraIgnore";
    public static final String COMPILER_OPTION_MISRA_REQUIRE_ADD            = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredAdd";
    public static final String COMPILER_OPTION_MISRA_REQUIRE_REMOVE         = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredRemove";

    /**
     * misraCommand carries no year and has no 2012 twin in this interface, so one id serves where
     * the rule groups have two.
     */
    public static final String COMPILER_OPTION_MISRA_COMMAND                = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraCommand";
    public static final String COMPILER_OPTION_MISRA2012                        = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule";
    public static final String COMPILER_OPTION_MISRA2012_SUB_APPLY              = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applySpec" ;
    public static final String COMPILER_OPTION_MISRA2012_SUB_IGNORE             = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.ignoreSpec";
    public static final String COMPILER_OPTION_MISRA2012_SUB_ALL_REQUIRED       = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyAllRequired" ;
    public static final String COMPILER_OPTION_MISRA2012_SUB_ALL                = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.all"   ;
    public static final String COMPILER_OPTION_MISRA2012_SUB_APPLY_REQUIRED     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyRequiredSpec" ;
    public static final String COMPILER_OPTION_MISRA2012_SUB_IGNORE_REQUIRE     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.ignoreRequiredSpec";
    public static final String COMPILER_OPTION_MISRA2012_SUB_ALL_FILE           = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyAllFile";
    public static final String COMPILER_OPTION_MISRA2012_SUB_NONE               = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.none";
    public static final String COMPILER_OPTION_MISRA2012_FILE                   = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012File";

    public static final String COMPILER_OPTION_MISRA2012_APPLY                  = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Apply";
    public static final String COMPILER_OPTION_MISRA2012_IGNORE                 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Ignore";
    public static final String COMPILER_OPTION_MISRA2012_REQUIRE_ADD            = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredAdd";
    public static final String COMPILER_OPTION_MISRA2012_REQUIRE_REMOVE         = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredRemove";
    /**
     * The language extension and ignore-file ids sit among the 2012 names but contain no year, so
     * contains(COMPILER_MISRA2012_TYPE) is false for both.
     */
    public static final String COMPILER_OPTION_MISRA_CHECK_EXTENSION         = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkLanguageExtension";
    public static final String COMPILER_OPTION_MISRA_IGNORE_FILE            = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ignoreFileMisra";

    /**
     * The display group has five of the eight rule suffixes: .applySpec, .ignoreSpec,
     * .applyRequiredSpec, .ignoreRequiredSpec and .applyAllFile. It has no .all, .applyAllRequired
     * or .none, so swapping misra2004Rule for misraDisplayRule in one of those three values names
     * an id not declared here.
     */
    public static final String COMPILER_OPTION_MISRA_DISPLAY                = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule";
    public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_APPLY       = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.applySpec" ;
    public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_IGNORE      = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.ignoreSpec";
    public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_APPLY_REQUIRED     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.applyRequiredSpec" ;
    public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_IGNORE_REQUIRE     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.ignoreRequiredSpec";
    public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_ALL_FILE           = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.applyAllFile";
    public static final String COMPILER_OPTION_MISRA_DISPLAY_FILE           = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayFile";

    public static final String COMPILER_OPTION_MISRA_DISPLAY_APPLY          = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayApply";
    public static final String COMPILER_OPTION_MISRA_DISPLAY_IGNORE         = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayIgnore";
    public static final String COMPILER_OPTION_MISRA_DISPLAY_REQUIRE_ADD    = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredAdd";
    public static final String COMPILER_OPTION_MISRA_DISPLAY_REQUIRE_REMOVE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredRemove";
    /**
     * These two values are bare words, not ids. They match the year part of the rule ids:
     * COMPILER_OPTION_MISRA.contains(COMPILER_MISRA2004_TYPE) is true, while
     * COMPILER_OPTION_MISRA2012.contains(COMPILER_MISRA2004_TYPE) is false.
     */
    public static final String COMPILER_MISRA2004_TYPE                      = "misra2004";
    public static final String COMPILER_MISRA2012_TYPE                      = "misra2012";

    /**
     * The save choice appends .no, .oneFile and .eachFile, and the format choice below appends
     * .txt and .csv. The format values are full ids, so equals against a bare ".csv" is false
     * while endsWith(".csv") is true.
     */
    public static final String COMPILER_OPTION_MISRA_SAVEFILE           = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.saveFileMisraC";
    public static final String COMPILER_OPTION_MISRA_SAVEFILE_NO        = COMPILER_OPTION_MISRA_SAVEFILE + ".no";
    public static final String COMPILER_OPTION_MISRA_SAVEFILE_ONEFILE   = COMPILER_OPTION_MISRA_SAVEFILE + ".oneFile";
    public static final String COMPILER_OPTION_MISRA_SAVEFILE_EACHFILE  = COMPILER_OPTION_MISRA_SAVEFILE + ".eachFile";

    public static final String COMPILER_OPTION_MISRA_OUTPUT_FORMAT      = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.outputFormatMisraC";
    public static final String COMPILER_OPTION_MISRA_OUTPUT_FORMAT_TXT  = COMPILER_OPTION_MISRA_OUTPUT_FORMAT + ".txt";
    public static final String COMPILER_OPTION_MISRA_OUTPUT_FORMAT_CSV  = COMPILER_OPTION_MISRA_OUTPUT_FORMAT + ".csv";

    public static final String COMPILER_OPTION_MISRA_OUTPUT_DIR     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.outputDirMisraC";
    public static final String COMPILER_OPTION_MISRA_INTERMODULE    = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraIntermodule";

    public static final String COMPILER_OPTION_ANSI             = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ansi";

    public static final String COMPILER_OPTION_MEMORY_MODEL             = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.memoryModel";
    public static final String COMPILER_OPTION_MEMORY_MODEL_SMALL       = COMPILER_OPTION_MEMORY_MODEL + ".small";
    public static final String COMPILER_OPTION_MEMORY_MODEL_MEDIUM      = COMPILER_OPTION_MEMORY_MODEL + ".medium";
    public static final String COMPILER_OPTION_MEMORY_MODEL_AUTO        = COMPILER_OPTION_MEMORY_MODEL + ".auto";

    /**
     * Only one value is declared for each of the signed char and signed bit field options, the
     * parent plus .signed; both follow the same parent-plus-suffix pattern.
     */
    public static final String COMPILER_OPTION_SIGN_CHAR                = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.signedChar";
    public static final String COMPILER_OPTION_SIGN_CHAR_SIGNED         = COMPILER_OPTION_SIGN_CHAR + ".signed";

    public static final String COMPILER_OPTION_SIGN_BIT_FIELD           = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.signedBitField";
    public static final String COMPILER_OPTION_SIGN_BIT_FIELD_SIGNED    = COMPILER_OPTION_SIGN_BIT_FIELD + ".signed";

    public static final String COMPILER_OPTION_FAR_ROM                  = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.farRom";

    public static final String COMPILER_OPTION_CONVERT_CC               = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.convertCC";
    public static final String COMPILER_OPTION_CONVERT_CC_CA78K0R       = COMPILER_OPTION_CONVERT_CC + ".ca78k0r";
    public static final String COMPILER_OPTION_CONVERT_CC_NC30          = COMPILER_OPTION_CONVERT_CC + ".nc30";
    public static final String COMPILER_OPTION_CONVERT_CC_IAR           = COMPILER_OPTION_CONVERT_CC + ".iar";
    public static final String COMPILER_OPTION_CONVERT_CC_NO            = COMPILER_OPTION_CONVERT_CC + ".no";

    public static final String COMPILER_OPTION_OUTPUT_PREPROCESSED           = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed";
    public static final String COMPILER_OPTION_OUTPUT_PREPROCESSED_DIR       = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.preprocessedOutputDirectory";
    public static final String COMPILER_OPTION_OUTPUT_PREPROCESSED_COMMENT   = COMPILER_OPTION_OUTPUT_PREPROCESSED + ".comment";
    public static final String COMPILER_OPTION_OUTPUT_PREPROCESSED_LINE      = COMPILER_OPTION_OUTPUT_PREPROCESSED + ".line";

    /**
     * The compiler's enumGoptimize values and the assembler's below share the suffixes
     * .dependLinker, .yes and .no, so replacing .compiler.option. with .assembler.option. maps
     * each to its twin. The plain goptimize ids are different strings, and neither goptimize nor
     * enumGoptimize is a text prefix of the other.
     */
    public static final String COMPILER_OPTION_ENUM_GOPTIMIZE               = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.enumGoptimize";
    public static final String COMPILER_OPTION_ENUM_GOPTIMIZE_DEPEND_LINKER = COMPILER_OPTION_ENUM_GOPTIMIZE + ".dependLinker";
    public static final String COMPILER_OPTION_ENUM_GOPTIMIZE_YES           = COMPILER_OPTION_ENUM_GOPTIMIZE + ".yes";
    public static final String COMPILER_OPTION_ENUM_GOPTIMIZE_NO            = COMPILER_OPTION_ENUM_GOPTIMIZE + ".no";

    /**
     * Each message kind has a pair, the option and an id ending Value, and in each pair the option
     * is a text prefix of its Value id. The compiler, linker and converter use the same six last
     * segments, so replacing .compiler.option. with .linker.option. in
     * COMPILER_OPTION_CHANGE_MSG_INFO gives LINKER_OPTION_CHANGE_MSG_INFO exactly.
     */
    public static final String COMPILER_OPTION_CHANGE_MSG_INFO              = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMsgInfo";
    public static final String COMPILER_OPTION_CHANGE_MSG_INFO_VALUE        = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMsgInfoValue";

    public static final String COMPILER_OPTION_CHANGE_MSG_WARN              = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMsgWarn";
    public static final String COMPILER_OPTION_CHANGE_MSG_WARN_VALUE        = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMsgWarnValue";

    public static final String COMPILER_OPTION_CHANGE_MSG_ERROR             = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMsgError";
    public static final String COMPILER_OPTION_CHANGE_MSG_ERROR_VALUE       = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.changeMsgErrorValue";

    /**
     * The compiler and assembler each declare .utf8 and .auto values; the smsasm group declares
     * only .auto, so swapping the tool segment on the compiler's utf8 value names an smsasm id not
     * declared here.
     */
    public static final String COMPILER_OPTION_CHARACTER_SET        = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.characterSet";
    public static final String COMPILER_OPTION_CHARACTER_SET_UTF8   = COMPILER_OPTION_CHARACTER_SET + ".utf8";
    public static final String COMPILER_OPTION_CHARACTER_SET_AUTO   = COMPILER_OPTION_CHARACTER_SET + ".auto";

    /**
     * The librarian declares only two of these seven ids, as otailCall and oalias in lower case;
     * it has no id for Odelete, Opipeline, OsameCode, ObranchChaining or Oalign.
     */
    public static final String COMPILER_OPTION_ODELETE       = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Odelete";
    public static final String COMPILER_OPTION_OPIPELINE     = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Opipeline";
    public static final String COMPILER_OPTION_OTAIL_CALL    = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OtailCall";
    public static final String COMPILER_OPTION_OALIAS        = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Oalias";
    public static final String COMPILER_OPTION_OSAME_CODE    = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OsameCode";
    public static final String COMPILER_OPTION_OBRANCH_CHAINING = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ObranchChaining";
    public static final String COMPILER_OPTION_OALIGN        = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Oalign";

    /**
     * Despite the COMPILER_ name, this id's string is under .linker.option., so a filter on
     * .compiler.option. misses it while one on .linker.option. finds it. The three stuff ids after
     * it are under .compiler.option., as stuff.bss, stuff.data and stuff.const.
     */
    public static final String COMPILER_OPTION_STUFF_HANDLE    = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.stuffHandle";

    /**
     * Replacing .compiler.option. with .librarian.option. turns each of these three into the
     * matching LIBRARIAN_OPTION_STUFF_ id, since the last segments agree.
     */
    public static final String COMPILER_OPTION_STUFF_BSS    = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.bss";
    public static final String COMPILER_OPTION_STUFF_DATA   = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.data";
    public static final String COMPILER_OPTION_STUFF_CONST  = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.const";

    /**
     * A userBefore and userAfter pair exists for compiler, assembler, smsasm, linker, librarian
     * and converter; the FAA group has only userAfter. The constant names vary (USER_DEFINE_AFTER
     * against USER_DEFINED_AFTER) while the strings follow one pattern, so matching by string is
     * steadier than matching by constant name.
     */
    public static final String ASSEMBLER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.userBefore";
    public static final String ASSEMBLER_OPTION_GOPTIMIZE   = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.goptimize";
    public static final String ASSEMBLER_OPTION_G          = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.g";
    public static final String ASSEMBLER_OPTION_I          = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.I";
    public static final String ASSEMBLER_OPTION_PRN_PATH   = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.prnPath";
    public static final String ASSEMBLER_OPTION_USER_DEFINED_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.userAfter";
    /**
     * The assembler output file id has no tool segment and reads ccrl.option.assemblerOutputFile;
     * SMS_OPTION_O has the same shape as smsasmOutputFile.
     */
    public static final String ASSEMBLER_OPTION_OUTPUTFILE  = "com.velrator.cdt.managedbuild.velrator.ccrl.option.assemblerOutputFile";

    public static final String ASSEMBLER_OPTION_ASMOPT_DEFINE  = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.asmoptDefine";
    /**
     * This value is a bare symbol name with leading underscores and no dots, not an option id;
     * nothing in this interface joins it to ASSEMBLER_OPTION_ASMOPT_DEFINE above it.
     */
    public static final String ASSEMBLER_OPTION_ASMOPT_DEFINE_RAM_SYMBOL = "__USE_RAM_INIT_TABLE";

    public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE               = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.enumGoptimize";
    public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE_DEPEND_LINKER = ASSEMBLER_OPTION_ENUM_GOPTIMIZE + ".dependLinker";
    public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE_YES           = ASSEMBLER_OPTION_ENUM_GOPTIMIZE + ".yes";
    public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE_NO            = ASSEMBLER_OPTION_ENUM_GOPTIMIZE + ".no";

    public static final String ASSEMBLER_OPTION_CHARACTER_SET        = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.characterSet";
    public static final String ASSEMBLER_OPTION_CHARACTER_SET_UTF8   = ASSEMBLER_OPTION_CHARACTER_SET + ".utf8";
    public static final String ASSEMBLER_OPTION_CHARACTER_SET_AUTO   = ASSEMBLER_OPTION_CHARACTER_SET + ".auto";

    public static final String SMS_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.userBefore";
    public static final String SMS_OPTION_USER_DEFINED_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.userAfter";
    public static final String SMS_OPTION_I          = "com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.include";
    public static final String SMS_OPTION_O          = "com.velrator.cdt.managedbuild.velrator.ccrl.option.smsasmOutputFile";

    public static final String SMS_OPTION_CHARACTER_SET        = "com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.characterSet";
    public static final String SMS_OPTION_CHARACTER_SET_AUTO   = SMS_OPTION_CHARACTER_SET + ".auto";

    public static final String SMS_OPTION_HAS_SMS_ASSEMBLER = "com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.hasSMSAsm";

    /**
     * noneLinkageOrderList shares no segment with changeLinkOrder. inputFile is a text prefix of
     * inputFileCommand, so startsWith(LINKER_OPTION_INPUT_FILE) also matches
     * LINKER_OPTION_INPUT_FILE_COMMAND.
     */
    public static final String LINKER_OPTION_LINK_ORDER_LIST= "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noneLinkageOrderList";
    public static final String LINKER_OPTION_INPUT_FILE     = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile";
    public static final String LINKER_OPTION_INPUT_FILE_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFileCommand";
    public static final String LINKER_OPTION_CHANGE_LINK_ORDER  = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeLinkOrder";
    public static final String LINKER_OPTION_STANDARD_LIB   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary";
    public static final String LINKER_OPTION_C99_LIB   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.c99Library";
    public static final String LINKER_OPTION_MALLOC_LIB   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.mallocLibrary";
    public static final String LINKER_OPTION_RUNTIME_LIB    = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.runtimeLibrary";
    public static final String LINKER_OPTION_FORM          = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form";
    public static final String LINKER_OPTION_FORM_ABSOLUTE = LINKER_OPTION_FORM + ".absolute";
    public static final String LINKER_OPTION_FORM_SYSTEM_LIBRARY = LINKER_OPTION_FORM + ".sysLib";
    public static final String LINKER_OPTION_FORM_USER_LIBRARY = LINKER_OPTION_FORM + ".userLib";
    public static final String LINKER_OPTION_FORM_RELOCATABLE = LINKER_OPTION_FORM + ".relocatable";

    /**
     * The vfInfo option has values .yes, .no and .noOutput joined with a dot, and four sibling ids
     * vfInfoCallt, vfInfonear, vfInfoRomForbid and vfInfoFarForbid joined without one.
     * startsWith(LINKER_OPTION_VFINFO) is true for all seven, while
     * startsWith(LINKER_OPTION_VFINFO + ".") keeps only the three values. The near id has a
     * lower-case n, so a case-sensitive match on vfInfoNear fails.
     */
    public static final String LINKER_OPTION_VFINFO = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo";
    public static final String LINKER_OPTION_VFINFO_YES = LINKER_OPTION_VFINFO + ".yes";
    public static final String LINKER_OPTION_VFINFO_NO = LINKER_OPTION_VFINFO + ".no";
    public static final String LINKER_OPTION_VFINFO_NOOUTPUT = LINKER_OPTION_VFINFO + ".noOutput";
    public static final String LINKER_OPTION_VFINFO_CALLT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoCallt";
    public static final String LINKER_OPTION_VFINFO_NEAR = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfonear";
    public static final String LINKER_OPTION_VFINFO_ROMFORBID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoRomForbid";
    public static final String LINKER_OPTION_VFINFO_FARFORBID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoFarForbid";

    public static final String LINKER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userBefore";
    public static final String LINKER_OPTION_USER_DEFINE_AFTER  = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userAfter";
    public static final String LINKER_OPTION_LIST   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.list";
    public static final String LINKER_OPTION_SHOW   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show";
    /**
     * Eleven values hang off LINKER_OPTION_SHOW: default, all, custom and eight listing kinds from
     * symbol to relocationAttribute. LINKER_OPTION_SHOW_CFI further down is also written under
     * show. as show.showCFI, so a scan for ids starting with LINKER_OPTION_SHOW + "." finds
     * twelve.
     */
    public static final String LINKER_OPTION_SHOW_DEFAULT   = LINKER_OPTION_SHOW + ".default";
    public static final String LINKER_OPTION_SHOW_ALL   = LINKER_OPTION_SHOW + ".all";
    public static final String LINKER_OPTION_SHOW_CUSTOM   = LINKER_OPTION_SHOW + ".custom";
    public static final String LINKER_OPTION_SHOW_SYMBOL   = LINKER_OPTION_SHOW + ".symbol";
    public static final String LINKER_OPTION_SHOW_SECTION = LINKER_OPTION_SHOW + ".section";
    public static final String LINKER_OPTION_SHOW_REFERENCE = LINKER_OPTION_SHOW + ".reference";
    public static final String LINKER_OPTION_SHOW_XREFERENCE = LINKER_OPTION_SHOW + ".xreference";
    public static final String LINKER_OPTION_SHOW_TOTALSIZE   = LINKER_OPTION_SHOW + ".totalSize";
    public static final String LINKER_OPTION_SHOW_VECTOR   = LINKER_OPTION_SHOW + ".vector";
    public static final String LINKER_OPTION_SHOW_STRUCT   = LINKER_OPTION_SHOW + ".struct";
    public static final String LINKER_OPTION_SHOW_RELOCATION_ATT   = LINKER_OPTION_SHOW + ".relocationAttribute";

    /**
     * The optimize values all, noOptimize, speed, safe, custom, symbolDelete and branch are joined
     * with a dot. LINKER_OPTION_OPTIMIZE_HISTORY reads optimizeHistory, joined without one, so
     * startsWith(LINKER_OPTION_OPTIMIZE) also matches it; a dot after the prefix excludes it.
     */
    public static final String LINKER_OPTION_OPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize";
    public static final String LINKER_OPTION_OPTIMIZE_ALL = LINKER_OPTION_OPTIMIZE + ".all";
    public static final String LINKER_OPTION_OPTIMIZE_NOOPTIMIZE   = LINKER_OPTION_OPTIMIZE + ".noOptimize";
    public static final String LINKER_OPTION_OPTIMIZE_SPEED = LINKER_OPTION_OPTIMIZE + ".speed";
    public static final String LINKER_OPTION_OPTIMIZE_SAFE   = LINKER_OPTION_OPTIMIZE + ".safe";
    public static final String LINKER_OPTION_OPTIMIZE_CUSTOM   = LINKER_OPTION_OPTIMIZE + ".custom";
    public static final String LINKER_OPTION_OPTIMIZE_HISTORY = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimizeHistory";
    public static final String LINKER_OPTION_OPTIMIZE_SYMBOL_DELETE  = LINKER_OPTION_OPTIMIZE + ".symbolDelete";
    public static final String LINKER_OPTION_OPTIMIZE_BRANCH = LINKER_OPTION_OPTIMIZE + ".branch";
    /**
     * Several linker options come as a switch id plus a companion ending Value: entry,
     * debugMonitor, ocdbg, securityOptByte and userOptByte. In each pair the switch id is a text
     * prefix of its Value id, for example ...linker.option.entry begins
     * ...linker.option.entryValue.
     */
    public static final String LINKER_OPTION_ENTRY   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entry";
    public static final String LINKER_OPTION_ENTRY_VALUE   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entryValue";
    public static final String LINKER_OPTION_RRM = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.rrm";
    public static final String LINKER_OPTION_DEBUG_MONITOR   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitor";
    public static final String LINKER_OPTION_DEBUG_MONITOR_VALUE   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitorValue";
    public static final String LINKER_OPTION_USER_OPT_BYTE  = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userOptByte";
    public static final String LINKER_OPTION_OCDBG  = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.ocdbg";
    public static final String LINKER_OPTION_OCDBG_VALUE  = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.ocdbgValue";
    public static final String LINKER_OPTION_HAS_SECURITY_OPT_BYTE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.hasSecurityOpt";
    public static final String LINKER_OPTION_SECURITY_OPT_BYTE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.securityOptByte";
    public static final String LINKER_OPTION_SECURITY_OPT_BYTE_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.securityOptByteValue";
    /**
     * RAM area values append .none, .self, .ocdtr and .ocdhpi.
     * LINKER_OPTION_OUTPUT_WARNING_RAM_AREA, declared further down, reads RAMsection, not RAMarea,
     * so it is not under this parent despite its name.
     */
    public static final String LINKER_OPTION_RAM_AREA   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea";
    public static final String LINKER_OPTION_RAM_AREA_NONE  = LINKER_OPTION_RAM_AREA + ".none";
    public static final String LINKER_OPTION_RAM_AREA_SELF  = LINKER_OPTION_RAM_AREA + ".self";
    public static final String LINKER_OPTION_RAM_AREA_OCDTR  = LINKER_OPTION_RAM_AREA + ".ocdtr";
    public static final String LINKER_OPTION_RAM_AREA_OCDHPI  = LINKER_OPTION_RAM_AREA + ".ocdhpi";
    public static final String LINKER_OPTION_DEBUG_INFO  = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugInfo";
    public static final String LINKER_OPTION_COMPRESS_DEBUG  = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.compressDebug";
    public static final String LINKER_OPTION_STACK  = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.stack";
    public static final String LINKER_OPTION_HIDE   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.hide";
    public static final String LINKER_OPTION_ALLOW_DUPLICATE_MODULE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.allowDuplicateModuleName";
    /**
     * LINKER_OPTION_MESSAGE and LINKER_OPTION_NOMESSAGE end message and noMessage; the converter
     * declares the same pair with the same last segments, so the tool-segment swap maps them.
     * msgUnused is a separate id and shares neither segment.
     */
    public static final String LINKER_OPTION_MESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.message";
    public static final String LINKER_OPTION_NOMESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noMessage";
    public static final String LINKER_OPTION_CHANGE_MSG_INFO = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfo";
    public static final String LINKER_OPTION_CHANGE_MSG_INFO_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfoValue";
    public static final String LINKER_OPTION_CHANGE_MSG_WARN = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarn";
    public static final String LINKER_OPTION_CHANGE_MSG_WARN_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarnValue";
    public static final String LINKER_OPTION_CHANGE_MSG_ERROR = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgError";
    public static final String LINKER_OPTION_CHANGE_MSG_ERROR_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgErrorValue";
    public static final String LINKER_OPTION_VECTN   = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vectn";
    public static final String LINKER_OPTION_SECTION_VIEWER = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.section";
    public static final String LINKER_OPTION_AUTO_LAYOUT_SECTION = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.autoSectionLayout";
    /**
     * The forbid ids are named LINKER_OPTIMIZATION_ but their strings are under .linker.option.
     * like the others; sectionForbid, absoluteForbid and symbolForbid are siblings with no parent
     * id here.
     */
    public static final String LINKER_OPTIMIZATION_SECTION_FORBID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.sectionForbid";
    /**
     * LINKER_OPTION_VECT ends vect, a text prefix of the vectn id held by both LINKER_OPTION_VECTN
     * and LINKER_OPTION_OUTPUT_VECTN, so startsWith on it matches both.
     */
    public static final String LINKER_OPTION_VECT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vect";
    /**
     * LINKER_OPTION_OUTPUT_VECTN holds the same string as LINKER_OPTION_VECTN. equals cannot tell
     * them apart, and a switch on strings cannot list both as case labels because duplicate case
     * labels do not compile.
     */
    public static final String LINKER_OPTION_OUTPUT_VECTN = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vectn";
    public static final String LINKER_OPTION_INPUT_DEFINE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.define";
    public static final String LINKER_OPTIMIZATION_ABSOLUTE_FORBID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.absoluteForbid";
    public static final String LINKER_OPTIMIZATION_SYMBOL_FORBID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.symbolForbid";
    /**
     * LINKER_DEVICE_CPU reads linker.option.cpu, a different id from COMMON_OPTION_CPU under
     * common.option.cpu. Replacing .linker. with .common. maps one onto the other, but only the
     * common id has .s1 to .s3 values here.
     */
    public static final String LINKER_DEVICE_CPU  = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.cpu";
    public static final String LINKER_OPTION_OUTPUT_FSYMBOL = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.fsymbol";
    public static final String LINKER_OPTION_MESSAGE_UNUSED = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.msgUnused";
    public static final String LINKER_OPTION_CHECK_DEVICE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.checkDevice";
    public static final String LINKER_OPTION_CHECK_64K = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.check64kOnly";
    public static final String LINKER_OPTION_NO_CHECK_SECTION_LAYOUT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noCheckSectionLayout";
    public static final String LINKER_OPTION_OUTPUT_WARNING_RAM_AREA = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMsection";
    public static final String LINKER_OPTION_USER_OPT_BYTE_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userOptByteValue";
    public static final String LINKER_OPTION_DISABLE_CHECKBOX_LINKER_SCRIPT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.disableCheckboxLinkerScript";
    public static final String LINKER_OPTION_DISABLE_TEXTBOX_LINKER_SCRIPT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.disableTextBoxLinkerScript";
    public static final String LINKER_OPTION_ROM  = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.rom";
    /**
     * securityID is a text prefix of securityIDdigits, and flashSecurityID of
     * flashSecurityIDdigits, so a prefix test on either security id also matches its digits id.
     * hasFlashSecurity starts with has and matches neither.
     */
    public static final String LINKER_OPTION_SECURITY_ID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.securityID";
    public static final String LINKER_OPTION_SECURITY_ID_DIGITS = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.securityIDdigits";
    public static final String LINKER_OPTION_HAS_FLASH_SECURITY = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.hasFlashSecurity";
    public static final String LINKER_OPTION_FLASH_SECURITY_ID_DIGITS = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.flashSecurityIDdigits";
    public static final String LINKER_OPTION_FLASH_SECURITY_ID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.flashSecurityID";
    /**
     * The ids with CFI in their names share no text prefix: generateCFI, show.showCFI, cfiAddFunc
     * and cfiIgnoreModule. Finding all four takes a case-insensitive contains, not startsWith.
     */
    public static final String LINKER_OPTION_CFI = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.generateCFI";
    public static final String LINKER_OPTION_SHOW_CFI = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.showCFI";
    public static final String LINKER_OPTION_ADD_FUNC = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.cfiAddFunc";
    public static final String LINKER_OPTION_CFI_IGNORE_MODULE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.cfiIgnoreModule";
    public static final String LINKER_OPTION_NOLOGO = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.nologo";
    public static final String LINKER_OPTION_MEMORY = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.memory";

    /**
     * The FAA memory area id equals the dspMemArea id plus .yesFAA but is written out and declared
     * first; because both are literals, the order raises no forward-reference error.
     */
    public static final String LINKER_OPTION_DSP_MEMORY_AREA_FAA = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.dspMemArea.yesFAA";
    public static final String LINKER_OPTION_DSP_MEMORY_AREA = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.dspMemArea";

    /**
     * Each of the six section templates is a comma-separated list of eleven section names, some
     * followed by a slash and either fixed address text or a %s slot. String.format fills slots
     * left to right and ignores extra arguments. Both SADDR templates below put .stack_bss/%s
     * before .sdataR and keep a fixed address after .sbss.
     */
    public static final String DEFAULT_SECTIONS_CCRL_SADDR_ADD_BIGGER_S1 = ".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.stack_bss/%s,.sdataR,.sbss/FFE20";
    /**
     * This MIRROR template has two slots, the first after .sdata and the second after .stack_bss.
     * String.format(DEFAULT_SECTIONS_CCRL_SADDR_ADD_BIGGER_S2S3_MIRROR, a, b) gives
     * ...,.sdata/a,...,.stack_bss/b,...; passing only one argument throws
     * MissingFormatArgumentException.
     */
    public static final String DEFAULT_SECTIONS_CCRL_SADDR_ADD_BIGGER_S2S3_MIRROR = ".const,.text,.textf,.constf,.data,.sdata/%s,.dataR,.bss,.stack_bss/%s,.sdataR,.sbss/FFE20";
    /**
     * This string is character for character the same as the SADDR S1 template, so both give the
     * same result for the same argument; the RAM S1 and RAM S2S3_NO_MIRROR templates are likewise
     * equal.
     */
    public static final String DEFAULT_SECTIONS_CCRL_SADDR_ADD_BIGGER_S2S3_NO_MIRROR = ".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.stack_bss/%s,.sdataR,.sbss/FFE20";
    /**
     * The RAM templates move .stack_bss/%s to the end of the list and leave .sbss without an
     * address. Split on commas, every template gives eleven entries; split on a slash, an entry
     * with no address yields a single part.
     */
    public static final String DEFAULT_SECTIONS_CCRL_RAM_ADD_BIGGER_S1 = ".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.sdataR,.sbss,.stack_bss/%s";
    public static final String DEFAULT_SECTIONS_CCRL_RAM_ADD_BIGGER_S2S3_MIRROR = ".const,.text,.textf,.constf,.data,.sdata/%s,.dataR,.bss,.sdataR,.sbss,.stack_bss/%s";
    public static final String DEFAULT_SECTIONS_CCRL_RAM_ADD_BIGGER_S2S3_NO_MIRROR = ".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.sdataR,.sbss,.stack_bss/%s";


    /**
     * The librarian's C standard generation choice appends .no, .yesEveryTime and .yesOnly;
     * yesEveryTime and yesOnly share no text prefix beyond yes, so neither is a prefix of the
     * other.
     */
    public static final String LIBRARIAN_OPTION_GENERATE_C_STANDARD                = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard";
    public static final String LIBRARIAN_OPTION_GENERATE_C_STANDARD_NO             = LIBRARIAN_OPTION_GENERATE_C_STANDARD + ".no";
    public static final String LIBRARIAN_OPTION_GENERATE_C_STANDARD_YES_EVERYTIME  = LIBRARIAN_OPTION_GENERATE_C_STANDARD + ".yesEveryTime";
    public static final String LIBRARIAN_OPTION_GENERATE_C_STANDARD_YES_ONLY       = LIBRARIAN_OPTION_GENERATE_C_STANDARD + ".yesOnly";

    public static final String LIBRARIAN_OPTION_APPLY_COMPILER_SETTINGS =  "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.applyCompilerOptionSettings";

    /**
     * LIBRARIAN_OPTION_OPTIMIZATION_OSIZE is written out in full but equals the parent plus
     * .Osize; the other four values are built with +, so all five share the parent as prefix.
     */
    public static final String LIBRARIAN_OPTION_OPTIMIZATION            = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization";
    public static final String LIBRARIAN_OPTION_OPTIMIZATION_OSIZE      = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.optimization.Osize";
    public static final String LIBRARIAN_OPTION_OPTIMIZATION_OSPEED     = LIBRARIAN_OPTION_OPTIMIZATION + ".Ospeed";
    public static final String LIBRARIAN_OPTION_OPTIMIZATION_ODEFAULT   = LIBRARIAN_OPTION_OPTIMIZATION + ".Odefault";
    public static final String LIBRARIAN_OPTION_OPTIMIZATION_OLITE      = LIBRARIAN_OPTION_OPTIMIZATION + ".Olite";
    public static final String LIBRARIAN_OPTION_OPTIMIZATION_ONOTHING   = LIBRARIAN_OPTION_OPTIMIZATION + ".Onothing";

    /**
     * Librarian unroll values end .depending, .yes and .no; the librarian's inline level, tail
     * call and goptimize groups below also start with a .depending value, where the compiler's
     * unroll uses .default and its enumGoptimize uses .dependLinker.
     */
    public static final String LIBRARIAN_OPTION_OUNROLL                 = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.ounroll";
    public static final String LIBRARIAN_OPTION_OUNROLL_DEPENDING       = LIBRARIAN_OPTION_OUNROLL + ".depending";
    public static final String LIBRARIAN_OPTION_OUNROLL_YES             = LIBRARIAN_OPTION_OUNROLL + ".yes";
    public static final String LIBRARIAN_OPTION_OUNROLL_NO              = LIBRARIAN_OPTION_OUNROLL + ".no";
    /**
     * The prefix here is "com.velrator.cdt.ccrl", without "managedbuild.velrator", so a match on the
     * usual prefix misses it.
     */
    public static final String LIBRARIAN_OPTION_OUNROLL_VALUE           = "com.velrator.cdt.ccrl.librarian.option.ounrollValue";

    public static final String LIBRARIAN_OPTION_OINLINE_LEVEL           = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.oinlineLevel";
    public static final String LIBRARIAN_OPTION_OINLINE_LEVEL_DEPENDING = LIBRARIAN_OPTION_OINLINE_LEVEL + ".depending";
    /**
     * LIBRARIAN_OPTION_OINLINE_LEVEL_O ends with the digit zero, .0, the same suffix as
     * COMPILER_OPTION_OINLINE_LEVEL_NO. Mapping compiler inline values here needs both the tool
     * swap and the lower-case oinlineLevel segment, and the compiler's .nothing value has no
     * librarian twin.
     */
    public static final String LIBRARIAN_OPTION_OINLINE_LEVEL_O         = LIBRARIAN_OPTION_OINLINE_LEVEL + ".0";
    public static final String LIBRARIAN_OPTION_OINLINE_LEVEL_1         = LIBRARIAN_OPTION_OINLINE_LEVEL + ".1";
    public static final String LIBRARIAN_OPTION_OINLINE_LEVEL_2         = LIBRARIAN_OPTION_OINLINE_LEVEL + ".2";
    public static final String LIBRARIAN_OPTION_OINLINE_LEVEL_3         = LIBRARIAN_OPTION_OINLINE_LEVEL + ".3";
    /**
     * The prefix here is "com.velrator.cdt.ccrl", without "managedbuild.velrator", like
     * LIBRARIAN_OPTION_OUNROLL_VALUE.
     */
    public static final String LIBRARIAN_OPTION_OINLINE_SIZE            = "com.velrator.cdt.ccrl.librarian.option.oinlineSize";

    public static final String LIBRARIAN_OPTION_OTAIL_CALL              = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.otailCall";
    public static final String LIBRARIAN_OPTION_OTAIL_CALL_DEPENDING    = LIBRARIAN_OPTION_OTAIL_CALL + ".depending";
    public static final String LIBRARIAN_OPTION_OTAIL_CALL_YES          = LIBRARIAN_OPTION_OTAIL_CALL + ".yes";
    public static final String LIBRARIAN_OPTION_OTAIL_CALL_NO           = LIBRARIAN_OPTION_OTAIL_CALL + ".no";

    public static final String LIBRARIAN_OPTION_OALIAS                  = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.oalias";

    public static final String LIBRARIAN_OPTION_STUFF_BSS               = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.stuff.bss";
    public static final String LIBRARIAN_OPTION_STUFF_DATA              = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.stuff.data";
    public static final String LIBRARIAN_OPTION_STUFF_CONST             = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.stuff.const";

    public static final String LIBRARIAN_OPTION_OUTPUT_FILE             = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.outputFile";
    /**
     * The librarian and converter no-logo ids end noLogo with a capital L, while
     * LINKER_OPTION_NOLOGO ends nologo; case-sensitive comparison treats these segments as
     * different, so the tool swap alone does not map the linker id.
     */
    public static final String LIBRARIAN_OPTION_NOLOGO                  = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.noLogo";

    public static final String LIBRARIAN_OPTION_GOPTIMIZE                       = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.goptimize";
    public static final String LIBRARIAN_OPTION_GOPTIMIZE_DEPENDING             = LIBRARIAN_OPTION_GOPTIMIZE + ".depending";
    public static final String LIBRARIAN_OPTION_GOPTIMIZE_YES                   = LIBRARIAN_OPTION_GOPTIMIZE + ".yes";
    public static final String LIBRARIAN_OPTION_GOPTIMIZE_NO                    = LIBRARIAN_OPTION_GOPTIMIZE + ".no";

    /**
     * Librarian language values are .applyCompiler, .c and .c99; there is no cpp14 value, so the
     * compiler's COMPILER_OPTION_LANG_CPP14 has no librarian twin.
     */
    public static final String LIBRARIAN_OPTION_LANG                            = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang";
    public static final String LIBRARIAN_OPTION_LANG_APPLY_COMPILER             = LIBRARIAN_OPTION_LANG + ".applyCompiler";
    public static final String LIBRARIAN_OPTION_LANG_C                          = LIBRARIAN_OPTION_LANG + ".c";
    public static final String LIBRARIAN_OPTION_LANG_C99                        = LIBRARIAN_OPTION_LANG + ".c99";

    public static final String LIBRARIAN_OPTION_SECURE_MALLOC                   = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.secureMalloc";

    /**
     * headAll has two values. The eight per-header ids that follow, headRuntime through
     * headInttypes, are siblings rather than values, so none starts with
     * LIBRARIAN_OPTION_HEAD_ALL.
     */
    public static final String LIBRARIAN_OPTION_HEAD_ALL                        = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headAll";
    public static final String LIBRARIAN_OPTION_HEAD_ALL_ALL_HEADER_FILES       = LIBRARIAN_OPTION_HEAD_ALL + ".allHeaderFiles";
    public static final String LIBRARIAN_OPTION_HEAD_ALL_HEADER_FILES_INDIVIDUALLY = LIBRARIAN_OPTION_HEAD_ALL + ".headerFilesIndividually";

    public static final String LIBRARIAN_OPTION_HEAD_RUNTIME                    = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headRuntime";
    public static final String LIBRARIAN_OPTION_HEAD_CTYPE                      = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headCtype";
    /**
     * headMath is a text prefix of headMathf, so startsWith(LIBRARIAN_OPTION_HEAD_MATH) matches
     * LIBRARIAN_OPTION_HEAD_MATHF too; only equals tells them apart.
     */
    public static final String LIBRARIAN_OPTION_HEAD_MATH                       = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headMath";
    public static final String LIBRARIAN_OPTION_HEAD_MATHF                      = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headMathf";
    public static final String LIBRARIAN_OPTION_HEAD_STDIO                      = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headStdio";
    public static final String LIBRARIAN_OPTION_HEAD_STDLIB                     = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headStdlib";
    public static final String LIBRARIAN_OPTION_HEAD_STRING                     = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headString";
    public static final String LIBRARIAN_OPTION_HEAD_INTTYPES                   = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headInttypes";

    public static final String LIBRARIAN_OPTION_USER_DEFINE_BEFORE              = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.userBefore";
    public static final String LIBRARIAN_OPTION_USER_DEFINE_AFTER               = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.userAfter";

    public static final String CONVERTER_OPTION_OUTPUT_HEX_FILE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputHexFile";
    public static final String CONVERTER_OPTION_FORM = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form";
    public static final String CONVERTER_OPTION_FORM_HEX = CONVERTER_OPTION_FORM + ".hex";
    public static final String CONVERTER_OPTION_FORM_BINARY = CONVERTER_OPTION_FORM + ".binary";
    public static final String CONVERTER_OPTION_FORM_STYPE = CONVERTER_OPTION_FORM + ".stype";
    /**
     * CONVERTER_OPTION_RECORDSTYPE holds the same string as CONVERTER_OPTION_RECORD_STYPE declared
     * further down, so CONVERTER_OPTION_RECORDSTYPE_NO is also that shared id plus .no.
     */
    public static final String CONVERTER_OPTION_RECORDSTYPE  = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.recordStype";
    public static final String CONVERTER_OPTION_RECORDSTYPE_NO  = CONVERTER_OPTION_RECORDSTYPE + ".no";
    public static final String CONVERTER_OPTION_OUTPUT_FILE_DIRECTORY  = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputFilePath";
    public static final String CONVERTER_OPTION_DIVISION_OUTPUT = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput";
    public static final String CONVERTER_OPTION_USER_DEFINE_BEFORE     = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userBefore";
    public static final String CONVERTER_OPTION_USER_DEFINE_AFTER     = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userAfter";
    /**
     * CONVERTER_OPTION_SPACE is a text prefix of spaceValue and of its values .specification and
     * .random. CONVERTER_OPTION_CRC_SPACE_RANDOM is built from CONVERTER_OPTION_SPACE despite its
     * CRC_ name, so its string is ...space.random and not under crc.
     */
    public static final String CONVERTER_OPTION_SPACE     = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.space";
    public static final String CONVERTER_OPTION_SPACE_SPECIFICATION = CONVERTER_OPTION_SPACE + ".specification";
    public static final String CONVERTER_OPTION_SPACE_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.spaceValue";
    public static final String CONVERTER_OPTION_MSG_RELATED_LINKER = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.msgRelatedLinker";
    public static final String CONVERTER_OPTION_MESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.message";
    public static final String CONVERTER_OPTION_NOMESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.noMessage";
    public static final String CONVERTER_OPTION_CHANGE_MSG_INFO = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgInfo";
    public static final String CONVERTER_OPTION_CHANGE_MSG_INFO_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgInfoValue";
    public static final String CONVERTER_OPTION_CHANGE_MSG_WARN = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgWarn";
    public static final String CONVERTER_OPTION_CHANGE_MSG_WARN_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgWarnValue";
    public static final String CONVERTER_OPTION_CHANGE_MSG_ERROR = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgError";
    public static final String CONVERTER_OPTION_CHANGE_MSG_ERROR_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgErrorValue";
    /**
     * The crc parent gets .address, .target, .type, .initValue and .endian, and the type and
     * endian ids get values of their own, two dotted steps below crc, for example
     * ...crc.type.ccitt. CONVERTER_OPTION_CRC_FORMAT reads crcFormat, which begins with the crc
     * parent's text, so startsWith(CONVERTER_OPTION_CRC) matches it too unless a dot is added.
     */
    public static final String CONVERTER_OPTION_CRC = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc";
    public static final String CONVERTER_OPTION_CRC_ADDRESS = CONVERTER_OPTION_CRC + ".address";
    public static final String CONVERTER_OPTION_CRC_TARGET = CONVERTER_OPTION_CRC + ".target";
    public static final String CONVERTER_OPTION_CRC_TYPE = CONVERTER_OPTION_CRC + ".type";
    /**
     * Eight values hang off CONVERTER_OPTION_CRC_TYPE, declared in two runs: ccittMSB4Bytes,
     * sentMSB, ccitt and 32Ethernet here, then 16, ccittMSB2Bytes, ccittMSB and ccittLSB.
     * ...type.ccitt begins ...type.ccittMSB, which begins both ...ccittMSB2Bytes and
     * ...ccittMSB4Bytes, so a startsWith chain must test the longer values first.
     */
    public static final String CONVERTER_OPTION_CRC_TYPE_CCITT_MSB_4BYTES = CONVERTER_OPTION_CRC_TYPE + ".ccittMSB4Bytes";
    public static final String CONVERTER_OPTION_CRC_SENTMSB = CONVERTER_OPTION_CRC_TYPE + ".sentMSB";
    public static final String CONVERTER_OPTION_CRC_CCITT = CONVERTER_OPTION_CRC_TYPE + ".ccitt";
    public static final String CONVERTER_OPTION_CRC_32ETHERNET = CONVERTER_OPTION_CRC_TYPE + ".32Ethernet";
    public static final String CONVERTER_OPTION_CRC_INITVALUE = CONVERTER_OPTION_CRC + ".initValue";
    public static final String CONVERTER_OPTION_CRC_ENDIAN = CONVERTER_OPTION_CRC + ".endian";
    public static final String CONVERTER_OPTION_RECORD_HEX = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.recordHex";
    /**
     * CONVERTER_OPTION_RECORD_STYPE and CONVERTER_OPTION_RECORDSTYPE hold one string, so a switch
     * on strings cannot use both as case labels. CONVERTER_OPTION_RECORD_HEX just above reads
     * recordHex, a sibling, not one of its values.
     */
    public static final String CONVERTER_OPTION_RECORD_STYPE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.recordStype";
    public static final String CONVERTER_OPTION_CRC_TYPE_16 = CONVERTER_OPTION_CRC_TYPE + ".16";
    public static final String CONVERTER_OPTION_CRC_TYPE_CCITT_MSB_2 = CONVERTER_OPTION_CRC_TYPE + ".ccittMSB2Bytes";
    public static final String CONVERTER_OPTION_CRC_TYPE_CCITT_MBS = CONVERTER_OPTION_CRC_TYPE + ".ccittMSB";
    public static final String CONVERTER_OPTION_CRC_TYPE_CCITT_LSB = CONVERTER_OPTION_CRC_TYPE + ".ccittLSB";
    /**
     * The four endian values end .little2, .little4, .big2 and .big4, each the endian id plus a
     * dot; none is a text prefix of another, so a prefix test and equals agree on them.
     */
    public static final String CONVERTER_OPTION_CRC_ENDIAN_LITTILE_2 = CONVERTER_OPTION_CRC_ENDIAN + ".little2";
    public static final String CONVERTER_OPTION_CRC_ENDIAN_LITTLE_4 = CONVERTER_OPTION_CRC_ENDIAN + ".little4";
    public static final String CONVERTER_OPTION_CRC_ENDIAN_BIG_2 = CONVERTER_OPTION_CRC_ENDIAN + ".big2";
    public static final String CONVERTER_OPTION_CRC_ENDIAN_BIG_4 = CONVERTER_OPTION_CRC_ENDIAN + ".big4";
    public static final String CONVERTER_OPTION_CRC_SPACE_RANDOM  = CONVERTER_OPTION_SPACE + ".random";
    public static final String CONVERTER_OPTION_NOLOGO = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.noLogo";
    public static final String CONVERTER_OPTION_S9_RECORD = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.s9";
    public static final String CONVERTER_OPTION_CRC_FORMAT = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crcFormat";
    public static final String CONVERTER_OPTION_BYTECOUNT_MOT = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.byteCountMOT";
    /**
     * The hex byte-count id ends byteCount, a text prefix of byteCountMOT, so
     * startsWith(CONVERTER_OPTION_BYTECOUNT_HEX) matches CONVERTER_OPTION_BYTECOUNT_MOT as well.
     */
    public static final String CONVERTER_OPTION_BYTECOUNT_HEX = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.byteCount";
    /**
     * These two are short version texts, not option ids. They hold the same literal but are
     * separate constants, so changing one leaves the other as it is.
     */
    public static final String BYTE_COUNT_MOT_VERSION_REQUIRED = "v1.06";
    public static final String FIX_RECORD_LENGTH_AND_ALIGN_VERSION_REQUIRED = "v1.06";
    /**
     * The enable and value ids share the capitalised parent text FixRecordLengthAndAlign, but no
     * constant holds that parent alone, so a prefix test has to be built from one of them.
     */
    public static final String CONVERTER_OPTION_FIX_RECORD_LENGTH_AND_ALIGN_ENABLE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.FixRecordLengthAndAlign.enable";
    public static final String CONVERTER_OPTION_FIX_RECORD_LENGTH_AND_ALIGN_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.FixRecordLengthAndAlign.value";
    public static final String CONVERTER_OPTION_LOAD_ADDRESS = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.loadAddress";
    /**
     * Six ids, for dsp, compiler, assembler, smsasm, linker and converter, end .commonOptions;
     * replacing .compiler.option. with .linker.option. in COMPILER_OPTION_DUMMY gives
     * LINKER_OPTION_DUMMY. None is declared for the common, faa or librarian segments.
     */
    public static final String DSP_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.commonOptions";
    public static final String COMPILER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.commonOptions";
    public static final String ASSEMBLER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.commonOptions";
    public static final String SMSASSEMBLER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.smsasm.option.commonOptions";
    public static final String LINKER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.commonOptions";
    public static final String CONVERTER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.commonOptions";
    /**
     * OPTION_DEVICE_NAME is the same string as COMMON_OPTION_DEVICE_NAME, so a switch on strings
     * cannot list both as case labels, since duplicate case labels do not compile.
     */
    public static final String OPTION_DEVICE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName";
}
