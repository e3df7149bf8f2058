/*
 * Holds the string constants for a build configuration: option IDs, the IDs of their selectable
 * values, comma-separated section-list templates and two short MISRA type tokens. Every value is a
 * compile-time constant, so there is no state, no call order and nothing to set up. Most option
 * IDs follow the pattern "com.velrator.cdt.managedbuild.velrator.ccrl.<tool>.option.<name>", where
 * tool is common, dsp, compiler, assembler, linker or converter. A value ID is usually its
 * option's ID plus "." and a suffix. Several IDs break the pattern or share text, as noted on
 * those lines, and callers that match by prefix or by value must allow for them.
 */
package com.velrator.cdt.debug.memoryusage.mapfile;

/**
 * The outer interface declares no constants of its own; its only member is the nested interface.
 * Code can reach a value as ICCRLOptionConstants.ICCRLOptionsConstants.NAME. A class that
 * implements the outer interface inherits the nested type and can write
 * ICCRLOptionsConstants.NAME. Only implementing the nested interface gives access by the bare
 * field name.
 */
public interface ICCRLOptionConstants
{
    /**
     * Fields of an interface are implicitly public, static and final, so the explicit modifiers
     * change nothing. Each initializer is a constant expression, so the compiler copies the string
     * into every class that reads it. After a value here changes, every referencing class must be
     * recompiled, or it keeps the old text.
     */
    interface ICCRLOptionsConstants
    {
        /**
         * The three value IDs below are this ID plus ".s1", ".s2" and ".s3", so
         * startsWith(COMMON_OPTION_CPU) is true for the option and all of its values.
         * LINKER_DEVICE_CPU is a separate ID under the linker segment and shares no prefix with
         * this one.
         */
        public static final String COMMON_OPTION_CPU = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu";
        public static final String COMMON_OPTION_CPU_S1 = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s1";
        public static final String COMMON_OPTION_CPU_S2 = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s2";
        public static final String COMMON_OPTION_CPU_S3 = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s3";
        /**
         * This and the following common IDs take no value IDs from this interface, so only the
         * option IDs themselves are available to compare against.
         */
        public static final String COMMON_OPTION_USE_MDA = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useMda";
        public static final String COMMON_OPTION_DEVICE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName";
        public static final String COMMON_OPTION_DEVICE_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceCommand";
        public static final String COMMON_OPTION_DEVICE_FAMILY = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceFamily";
        public static final String COMMON_OPTION_HAS_DSP = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.hasDsp";
        public static final String COMMON_OPTION_DEV = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useDevOpt";
        /**
         * "common.option.c" is a prefix of "common.option.cpu". A startsWith test on this ID
         * therefore also matches COMMON_OPTION_CPU and its three value IDs, so use equals to pick
         * out this option alone.
         */
        public static final String COMMON_OPTION_C = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.c";

        /**
         * This ID is a prefix of the three mirrorSource value IDs that follow. It is not a prefix
         * of COMMON_OPTION_MIRROR_REGION, because "mirrorRegion" and "mirrorSource" differ after
         * "mirror".
         */
        public static final String COMMON_OPTION_MIRROR_SOURCE = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource";
        public static final String COMMON_OPTION_MIRROR_SOURCE_MAA0 = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa0";
        public static final String COMMON_OPTION_MIRROR_SOURCE_MAA1 = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa1";
        /**
         * The suffix ".maa" is itself a prefix of ".maa0" and ".maa1".
         * startsWith(COMMON_OPTION_MIRROR_SOURCE_COMMON) is true for all three values, so only
         * equals tells this one apart from the other two.
         */
        public static final String COMMON_OPTION_MIRROR_SOURCE_COMMON = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa";
        public static final String COMMON_OPTION_MIRROR_REGION = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorRegion";
        public static final String COMMON_OPTION_NO_WARNING_NUM = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.noWarningNum";
        public static final String COMMON_OPTION_ASMOPT_WARNING = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.asmoptWarning";
        public static final String COMMON_OPTION_MSG_LANG = "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.msgLang";

        /**
         * Apart from DSP_OPTION_DUMMY, this is the only ID under the dsp segment. The compiler
         * segment has both a userBefore and a userAfter ID, but the dsp segment has no userAfter
         * ID here.
         */
        public static final String DSP_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.userBefore";

        /**
         * The four value IDs below append ".level1", ".level2", ".level3" and ".none" to this ID.
         * Because of that, this ID is a prefix of each of them.
         */
        public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization";
        public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL1 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level1";
        public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL2 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level2";
        public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL3 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level3";
        public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_NONE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.none";

        /**
         * This value has no tool segment: it reads "ccrl.option.dblSize", not
         * "ccrl.compiler.option.dblSize". A filter on ".ccrl.compiler.option." does not include
         * it, even though the constant name starts with COMPILER_.
         */
        public static final String COMPILER_OPTION_DBL_SIZE = "com.velrator.cdt.managedbuild.velrator.ccrl.option.dblSize";

        /**
         * The compiler segment has a before and after pair of user-define IDs. The assembler's
         * after constant is spelled USER_DEFINED_AFTER rather than USER_DEFINE_AFTER, so a search
         * for the compiler's spelling will not find the assembler's.
         */
        public static final String COMPILER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userBefore";
        public static final String COMPILER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userAfter";

        /**
         * "compiler.option.g" is a prefix of "compiler.option.goptimize".
         * startsWith(COMPILER_OPTION_G) also matches COMPILER_OPTION_GOPTIMIZE, so compare this ID
         * with equals.
         */
        public static final String COMPILER_OPTION_G = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.g";
        public static final String COMPILER_OPTION_PRN_PATH = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.prnPath";
        public static final String COMPILER_OPTION_ASM_PATH = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.asmPath";
        /**
         * There are four value IDs, with the suffixes ".default", ".Osize", ".Ospeed" and
         * ".Onothing". The suffixes mix upper- and lower-case letters, so comparisons are
         * case-sensitive.
         */
        public static final String COMPILER_OPTION_OPTIMIZATION = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization";
        public static final String COMPILER_OPTION_OPTIMIZATION_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.default";
        public static final String COMPILER_OPTION_OPTIMIZATION_OSIZE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Osize";
        public static final String COMPILER_OPTION_OPTIMIZATION_OSPEED = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Ospeed";
        public static final String COMPILER_OPTION_OPTIMIZATION_ONOTHING = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Onothing";

        /**
         * The value IDs append ".default", ".yes" and ".no". The related
         * COMPILER_OPTION_OUNROLL_VALUE does not start with this ID, so
         * startsWith(COMPILER_OPTION_OUNROLL) misses it.
         */
        public static final String COMPILER_OPTION_OUNROLL = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll";
        public static final String COMPILER_OPTION_OUNROLL_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.default";
        public static final String COMPILER_OPTION_OUNROLL_YES = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.yes";
        public static final String COMPILER_OPTION_OUNROLL_NO = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.no";
        /**
         * This ID starts "com.velrator.cdt.ccrl." and has no "managedbuild.velrator" segment.
         * Matching on the common prefix of the other IDs will not include it.
         */
        public static final String COMPILER_OPTION_OUNROLL_VALUE = "com.velrator.cdt.ccrl.compiler.option.OunrollValue";

        /**
         * There are two value IDs, ".nothing" and ".2". "OinlineLevel" is not a prefix of
         * "OinlineSize", so COMPILER_OPTION_OINLINE_SIZE is not caught by a prefix test on this
         * ID.
         */
        public static final String COMPILER_OPTION_OINLINE_LEVEL = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel";
        public static final String COMPILER_OPTION_OINLINE_LEVEL_NOTHING = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel.nothing";
        public static final String COMPILER_OPTION_OINLINE_LEVEL_2 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineLevel.2";

        /**
         * The value IDs ".no", ".yes" and ".yesAll" follow the usual pattern.
         * COMPILER_OPTION_STACK_PROTECTOR_VALUE appends "Value" with no dot, so
         * startsWith(COMPILER_OPTION_STACK_PROTECTOR) is true for it as well as for the three
         * values.
         */
        public static final String COMPILER_OPTION_STACK_PROTECTOR = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector";
        public static final String COMPILER_OPTION_STACK_PROTECTOR_NO = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector.no";
        public static final String COMPILER_OPTION_STACK_PROTECTOR_YES = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector.yes";
        public static final String COMPILER_OPTION_STACK_PROTECTOR_YESALL = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector.yesAll";
        /**
         * This is a separate option ID, not one of the stackProtector value IDs, even though it
         * shares their prefix text. A parser that treats everything after the parent ID as a value
         * suffix would read it as the suffix "Value".
         */
        public static final String COMPILER_OPTION_STACK_PROTECTOR_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtectorValue";

        public static final String COMPILER_OPTION_GOPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.goptimize";
        /**
         * Unlike COMPILER_OPTION_G, the suffixes "I" and "D" begin no other compiler ID in this
         * interface. A prefix test on either one matches only itself here.
         */
        public static final String COMPILER_OPTION_I = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.I";
        public static final String COMPILER_OPTION_D = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.D";

        public static final String COMPILER_OPTION_OINLINE_SIZE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineSize";

        /* MISRA OPTIONS */
        public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC";
        /**
         * The text after the last dot of this ID, "misra2012", equals COMPILER_MISRA2012_TYPE.
         * Likewise the line below ends in "misra2004", which equals COMPILER_MISRA2004_TYPE. So
         * lastIndexOf('.') plus one, passed to substring, turns either value ID into its type
         * token.
         */
        public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_2012 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012";
        public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_2004 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004";
        public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_NO = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no";
        /**
         * The value text contains "misra2004Rule" although the constant name has no year. The
         * eight value IDs below append ".all", ".applySpec", ".ignoreSpec", ".applyAllRequired",
         * ".applyRequiredSpec", ".ignoreRequiredSpec", ".applyAllFile" and ".none".
         */
        public static final String COMPILER_OPTION_MISRA = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule";
        public static final String COMPILER_OPTION_MISRA_SUB_ALL = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.all";
        public static final String COMPILER_OPTION_MISRA_SUB_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applySpec";
        public static final String COMPILER_OPTION_MISRA_SUB_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.ignoreSpec";
        public static final String COMPILER_OPTION_MISRA_SUB_ALL_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyAllRequired";
        public static final String COMPILER_OPTION_MISRA_SUB_APPLY_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyRequiredSpec";
        public static final String COMPILER_OPTION_MISRA_SUB_IGNORE_REQUIRE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.ignoreRequiredSpec";
        public static final String COMPILER_OPTION_MISRA_SUB_ALL_FILE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyAllFile";
        public static final String COMPILER_OPTION_MISRA_SUB_NONE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.none";
        /**
         * These IDs, from misraFile to misraCommand, sit directly under "compiler.option." and not
         * under "misra2004Rule". startsWith(COMPILER_OPTION_MISRA) therefore does not match them.
         */
        public static final String COMPILER_OPTION_MISRA_FILE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraFile";
        public static final String COMPILER_OPTION_MISRA_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraApply";
        public static final String COMPILER_OPTION_MISRA_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraIgnore";
        public static final String COMPILER_OPTION_MISRA_REQUIRE_ADD = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredAdd";
        public static final String COMPILER_OPTION_MISRA_REQUIRE_REMOVE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraRequiredRemove";
        /**
         * Of the 2004 and 2012 groups, only this group has a command ID. There is no
         * COMPILER_OPTION_MISRA2012_COMMAND in this interface.
         */
        public static final String COMPILER_OPTION_MISRA_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraCommand";

        /* MISRA 2012 OPTIONS */
        public static final String COMPILER_OPTION_MISRA2012 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule";
        /**
         * The 2012 group uses the same eight suffixes as the 2004 group, though in a different
         * order. A 2004 value ID becomes its 2012 twin by replacing "misra2004Rule" with
         * "misra2012Rule". For example, "...misra2004Rule.applyAllFile" becomes
         * "...misra2012Rule.applyAllFile", which equals COMPILER_OPTION_MISRA2012_SUB_ALL_FILE.
         */
        public static final String COMPILER_OPTION_MISRA2012_SUB_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applySpec";
        public static final String COMPILER_OPTION_MISRA2012_SUB_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.ignoreSpec";
        public static final String COMPILER_OPTION_MISRA2012_SUB_ALL_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyAllRequired";
        public static final String COMPILER_OPTION_MISRA2012_SUB_ALL = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.all";
        public static final String COMPILER_OPTION_MISRA2012_SUB_APPLY_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyRequiredSpec";
        public static final String COMPILER_OPTION_MISRA2012_SUB_IGNORE_REQUIRE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.ignoreRequiredSpec";
        public static final String COMPILER_OPTION_MISRA2012_SUB_ALL_FILE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyAllFile";
        public static final String COMPILER_OPTION_MISRA2012_SUB_NONE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.none";
        /**
         * These five IDs match the 2004 IDs from misraFile to misraRequiredRemove. Each is the
         * 2004 name with "misra" replaced by "misra2012"; for example, "misraApply" becomes
         * "misra2012Apply".
         */
        public static final String COMPILER_OPTION_MISRA2012_FILE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012File";
        public static final String COMPILER_OPTION_MISRA2012_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Apply";
        public static final String COMPILER_OPTION_MISRA2012_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Ignore";
        public static final String COMPILER_OPTION_MISRA2012_REQUIRE_ADD = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredAdd";
        public static final String COMPILER_OPTION_MISRA2012_REQUIRE_REMOVE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012RequiredRemove";

        /**
         * The value ends in "checkLanguageExtension" and contains no "misra" text. A filter on
         * "compiler.option.misra" skips it, even though the constant name has MISRA in it.
         */
        public static final String COMPILER_OPTION_MISRA_CHECK_EXTENSION = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkLanguageExtension";

        /**
         * The value ends in "ignoreFileMisra", which does not begin with "misra". A prefix filter
         * on "compiler.option.misra" therefore misses this ID as well.
         */
        public static final String COMPILER_OPTION_MISRA_IGNORE_FILE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ignoreFileMisra";

        /**
         * This group has five value IDs: applySpec, ignoreSpec, applyRequiredSpec,
         * ignoreRequiredSpec and applyAllFile. Unlike the 2004 and 2012 rule groups, it has no
         * ".all", ".applyAllRequired" or ".none" value.
         */
        public static final String COMPILER_OPTION_MISRA_DISPLAY = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule";
        public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.applySpec";
        public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.ignoreSpec";
        public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_APPLY_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.applyRequiredSpec";
        public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_IGNORE_REQUIRE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.ignoreRequiredSpec";
        public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_ALL_FILE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRule.applyAllFile";
        /**
         * These five IDs sit under "misraDisplay..." and parallel the 2004 file, apply, ignore,
         * required-add and required-remove IDs. They are not under "misraDisplayRule", so
         * startsWith(COMPILER_OPTION_MISRA_DISPLAY) does not match them.
         */
        public static final String COMPILER_OPTION_MISRA_DISPLAY_FILE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayFile";
        public static final String COMPILER_OPTION_MISRA_DISPLAY_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayApply";
        public static final String COMPILER_OPTION_MISRA_DISPLAY_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayIgnore";
        public static final String COMPILER_OPTION_MISRA_DISPLAY_REQUIRE_ADD = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredAdd";
        public static final String COMPILER_OPTION_MISRA_DISPLAY_REQUIRE_REMOVE = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraDisplayRequiredRemove";

        /**
         * These two tokens carry no dotted prefix, so they never equal a full option ID. They
         * appear only as segments inside the MISRA IDs above.
         */
        public static final String COMPILER_MISRA2004_TYPE = "misra2004";
        public static final String COMPILER_MISRA2012_TYPE = "misra2012";
        /* MISRA OPTIONS END*/

        public static final String COMPILER_OPTION_ANSI = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ansi";
        /**
         * There are three value IDs: ".small", ".medium" and ".auto". The parent ID is a prefix of
         * each.
         */
        public static final String COMPILER_OPTION_MEMORY_MODEL = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.memoryModel";
        public static final String COMPILER_OPTION_MEMORY_MODEL_SMALL = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.memoryModel.small";
        public static final String COMPILER_OPTION_MEMORY_MODEL_MEDIUM = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.memoryModel.medium";
        public static final String COMPILER_OPTION_MEMORY_MODEL_AUTO = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.memoryModel.auto";

        /**
         * Only a ".signed" value ID is defined for signedChar, and likewise for signedBitField
         * below. Code that needs another value of either option cannot find it here.
         */
        public static final String COMPILER_OPTION_SIGN_CHAR = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.signedChar";
        public static final String COMPILER_OPTION_SIGN_CHAR_SIGNED = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.signedChar.signed";
        public static final String COMPILER_OPTION_SIGN_BIT_FIELD = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.signedBitField";
        public static final String COMPILER_OPTION_SIGN_BIT_FIELD_SIGNED = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.signedBitField.signed";
        public static final String COMPILER_OPTION_FAR_ROM = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.farRom";

        /**
         * There are three value IDs: ".ca78k0r", ".nc30" and ".iar". Each appends its suffix to
         * the convertCC ID.
         */
        public static final String COMPILER_OPTION_CONVERT_CC = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.convertCC";
        public static final String COMPILER_OPTION_CONVERT_CC_CA78K0R = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.convertCC.ca78k0r";
        public static final String COMPILER_OPTION_CONVERT_CC_NC30 = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.convertCC.nc30";
        public static final String COMPILER_OPTION_CONVERT_CC_IAR = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.convertCC.iar";

        /**
         * Like COMPILER_OPTION_DBL_SIZE, this value has no tool segment
         * ("ccrl.option.outputFile"). A filter on ".ccrl.assembler.option." does not include it,
         * and its final segment is "outputFile".
         */
        public static final String ASSEMBLER_OPTION_OUTPUT_DIRECTORY = "com.velrator.cdt.managedbuild.velrator.ccrl.option.outputFile";

        public static final String ASSEMBLER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.userBefore";

        /**
         * "assembler.option.g" below is a prefix of this "assembler.option.goptimize" ID.
         * startsWith(ASSEMBLER_OPTION_G) also matches this one, the same overlap as in the
         * compiler pair.
         */
        public static final String ASSEMBLER_OPTION_GOPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.goptimize";

        public static final String ASSEMBLER_OPTION_G = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.g";
        public static final String ASSEMBLER_OPTION_I = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.I";
        public static final String ASSEMBLER_OPTION_PRN_PATH = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.prnPath";

        public static final String ASSEMBLER_OPTION_USER_DEFINED_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.userAfter";

        /**
         * The constant name says LINK_ORDER_LIST, but the value's final segment is
         * "noneLinkageOrderList". Matching must use the value text, not a form built from the
         * name.
         */
        public static final String LINKER_OPTION_LINK_ORDER_LIST = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noneLinkageOrderList";
        public static final String LINKER_OPTION_INPUT_FILE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile";
        public static final String LINKER_OPTION_CHANGE_LINK_ORDER = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeLinkOrder";
        /**
         * LINKER_OPTION_STANDARD_LIB and LINKER_OPTION_MALLOC_LIB hold the same string. Both
         * cannot be case labels in one switch on strings, because duplicate labels do not compile.
         * A map keyed by these strings keeps a single entry for both.
         */
        public static final String LINKER_OPTION_STANDARD_LIB = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary";
        public static final String LINKER_OPTION_MALLOC_LIB = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary";
        public static final String LINKER_OPTION_RUNTIME_LIB = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.runtimeLibrary";

        /**
         * There are four value IDs, for absolute, sysLib, userLib and relocatable. Each is meant
         * to append its suffix to this form ID.
         */
        public static final String LINKER_OPTION_FORM = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form";
        public static final String LINKER_OPTION_FORM_ABSOLUTE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute";
        public static final String LINKER_OPTION_FORM_SYSTEM_LIBRARY = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.sysLib";
        public static final String LINKER_OPTION_FORM_USER_LIBRARY = "ccom.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.userLib";
        public static final String LINKER_OPTION_FORM_RELOCATABLE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.relocatable";

        /**
         * "linker.option.vfInfo" is a prefix of its three dotted value IDs. It is also a prefix of
         * the four IDs below, which append text with no dot, so startsWith(LINKER_OPTION_VFINFO)
         * matches seven other IDs.
         */
        public static final String LINKER_OPTION_VFINFO = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo";
        public static final String LINKER_OPTION_VFINFO_YES = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.yes";
        public static final String LINKER_OPTION_VFINFO_NO = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.no";
        public static final String LINKER_OPTION_VFINFO_NOOUTPUT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.noOutput";

        /**
         * These four are option IDs of their own, not vfInfo values. Their suffixes follow
         * "vfInfo" directly, with differing case ("Callt", "near", "RomForbid", "FarForbid"), and
         * any comparison must keep that case.
         */
        public static final String LINKER_OPTION_VFINFO_CALLT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoCallt";
        public static final String LINKER_OPTION_VFINFO_NEAR = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfonear";
        public static final String LINKER_OPTION_VFINFO_ROMFORBID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoRomForbid";
        public static final String LINKER_OPTION_VFINFO_FARFORBID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoFarForbid";

        public static final String LINKER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userBefore";
        public static final String LINKER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userAfter";

        /**
         * The linker has separate IDs for list and show. Only show has value IDs here.
         */
        public static final String LINKER_OPTION_LIST = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.list";

        /**
         * There are eleven value IDs below, one per suffix from ".default" to
         * ".relocationAttribute". The parent show ID is a prefix of every one of them.
         */
        public static final String LINKER_OPTION_SHOW = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show";
        public static final String LINKER_OPTION_SHOW_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.default";
        public static final String LINKER_OPTION_SHOW_ALL = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.all";
        public static final String LINKER_OPTION_SHOW_CUSTOM = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.custom";
        public static final String LINKER_OPTION_SHOW_SYMBOL = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.symbol";
        public static final String LINKER_OPTION_SHOW_SECTION = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.section";
        public static final String LINKER_OPTION_SHOW_REFERENCE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.reference";
        public static final String LINKER_OPTION_SHOW_XREFERENCE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.xreference";
        public static final String LINKER_OPTION_SHOW_TOTALSIZE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.totalSize";
        public static final String LINKER_OPTION_SHOW_VECTOR = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.vector";
        public static final String LINKER_OPTION_SHOW_STRUCT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.struct";
        public static final String LINKER_OPTION_SHOW_RELOCATION_ATT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.relocationAttribute";

        /**
         * There are seven value IDs: all, noOptimize, speed, safe, custom, symbolDelete and
         * branch. The three forbid IDs further down use a LINKER_OPTIMIZATION_ name prefix but
         * live under "linker.option.", not under this optimize ID.
         */
        public static final String LINKER_OPTION_OPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize";
        public static final String LINKER_OPTION_OPTIMIZE_ALL = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.all";
        public static final String LINKER_OPTION_OPTIMIZE_NOOPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize";
        public static final String LINKER_OPTION_OPTIMIZE_SPEED = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.speed";
        public static final String LINKER_OPTION_OPTIMIZE_SAFE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.safe";
        public static final String LINKER_OPTION_OPTIMIZE_CUSTOM = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.custom";
        public static final String LINKER_OPTION_OPTIMIZE_SYMBOL_DELETE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.symbolDelete";
        public static final String LINKER_OPTION_OPTIMIZE_BRANCH = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.branch";

        /**
         * "entry" is a prefix of "entryValue". startsWith(LINKER_OPTION_ENTRY) therefore also
         * matches LINKER_OPTION_ENTRY_VALUE, so use equals to tell the two apart.
         */
        public static final String LINKER_OPTION_ENTRY = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entry";
        public static final String LINKER_OPTION_ENTRY_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entryValue";

        public static final String LINKER_OPTION_RRM = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.rrm";
        /**
         * Here too, "debugMonitor" is a prefix of "debugMonitorValue", so a prefix test on this ID
         * includes the value ID below it.
         */
        public static final String LINKER_OPTION_DEBUG_MONITOR = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitor";
        public static final String LINKER_OPTION_DEBUG_MONITOR_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitorValue";
        public static final String LINKER_OPTION_USER_OPT_BYTE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userOptByte";
        public static final String LINKER_OPTION_OCDBG = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.ocdbg";
        /**
         * There are four value IDs: ".none", ".self", ".ocdtr" and ".ocdhpi". The parent RAMarea
         * ID is a prefix of each.
         */
        public static final String LINKER_OPTION_RAM_AREA = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea";
        public static final String LINKER_OPTION_RAM_AREA_NONE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.none";
        public static final String LINKER_OPTION_RAM_AREA_SELF = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.self";
        public static final String LINKER_OPTION_RAM_AREA_OCDTR = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.ocdtr";
        public static final String LINKER_OPTION_RAM_AREA_OCDHPI = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.ocdhpi";

        public static final String LINKER_OPTION_DEBUG_INFO = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugInfo";
        public static final String LINKER_OPTION_COMPRESS_DEBUG = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.compressDebug";
        public static final String LINKER_OPTION_STACK = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.stack";
        public static final String LINKER_OPTION_HIDE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.hide";

        /**
         * message and noMessage are two separate option IDs, not values of one option. Neither is
         * a prefix of the other.
         */
        public static final String LINKER_OPTION_MESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.message";
        public static final String LINKER_OPTION_NOMESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noMessage";
        /**
         * Each of the three changeMsg IDs (Info, Warn, Error) is a prefix of its matching
         * "...Value" ID. startsWith on, say, LINKER_OPTION_CHANGE_MSG_INFO also matches
         * LINKER_OPTION_CHANGE_MSG_INFO_VALUE.
         */
        public static final String LINKER_OPTION_CHANGE_MSG_INFO = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfo";
        public static final String LINKER_OPTION_CHANGE_MSG_INFO_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfoValue";
        public static final String LINKER_OPTION_CHANGE_MSG_WARN = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarn";
        public static final String LINKER_OPTION_CHANGE_MSG_WARN_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarnValue";
        public static final String LINKER_OPTION_CHANGE_MSG_ERROR = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgError";
        public static final String LINKER_OPTION_CHANGE_MSG_ERROR_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgErrorValue";

        /**
         * LINKER_OPTION_VECTN and LINKER_OPTION_OUTPUT_VECTN hold the same string,
         * "linker.option.vectn". The same switch-label and map-key limits apply as for the
         * standard library pair.
         */
        public static final String LINKER_OPTION_VECTN = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vectn";
        /**
         * "linker.option.section" is a prefix of "linker.option.sectionForbid".
         * startsWith(LINKER_OPTION_SECTION_VIEWER) therefore matches
         * LINKER_OPTIMIZATION_SECTION_FORBID too.
         */
        public static final String LINKER_OPTION_SECTION_VIEWER = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.section";
        public static final String LINKER_OPTIMIZATION_SECTION_FORBID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.sectionForbid";

        public static final String LINKER_OPTION_OUTPUT_VECTN = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vectn";
        public static final String LINKER_OPTION_INPUT_DEFINE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.define";
        public static final String LINKER_OPTIMIZATION_ABSOLUTE_FORBID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.absoluteForbid";
        public static final String LINKER_OPTIMIZATION_SYMBOL_FORBID = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.symbolForbid";
        /**
         * This linker cpu ID is separate from COMMON_OPTION_CPU. Its value IDs are not declared
         * here, so the ".s1" to ".s3" common values do not extend this ID.
         */
        public static final String LINKER_DEVICE_CPU = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.cpu";

        public static final String LINKER_OPTION_OUTPUT_FSYMBOL = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.fsymbol";
        public static final String LINKER_OPTION_MESSAGE_UNUSED = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.msgUnused";
        public static final String LINKER_OPTION_CHECK_DEVICE = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.checkDevice";
        public static final String LINKER_OPTION_CHECK_64K = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.check64kOnly";
        public static final String LINKER_OPTION_NO_CHECK_SECTION_LAYOUT = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noCheckSectionLayout";

        /**
         * This is a comma-separated list of 11 section entries. Some entries carry "/" and a
         * suffix; the one "%s" takes the .stack_bss suffix. For example, String.format(this, "X")
         * gives "...,.stack_bss/X,...". With no argument, String.format throws
         * MissingFormatArgumentException, and extra arguments are ignored.
         */
        public static final String DEFAULT_SECTIONS_CCRL_SADDR_ADD_BIGGER_S1 = ".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.stack_bss/%s,.sdataR,.sbss/FFE20";
        /**
         * This template holds two "%s". String.format fills them left to right, so the first
         * argument goes to .sdata and the second to .stack_bss. For example, format(this, "X",
         * "Y") gives ".sdata/X" and ".stack_bss/Y". Passing only one argument throws
         * MissingFormatArgumentException.
         */
        public static final String DEFAULT_SECTIONS_CCRL_SADDR_ADD_BIGGER_S2S3_MIRROR = ".const,.text,.textf,.constf,.data,.sdata/%s,.dataR,.bss,.stack_bss/%s,.sdataR,.sbss/FFE20";
        /**
         * Its text is identical to DEFAULT_SECTIONS_CCRL_SADDR_ADD_BIGGER_S1. It takes one
         * argument, for .stack_bss, while .sdata keeps its fixed suffix.
         */
        public static final String DEFAULT_SECTIONS_CCRL_SADDR_ADD_BIGGER_S2S3_NO_MIRROR = ".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.stack_bss/%s,.sdataR,.sbss/FFE20";

        /**
         * It holds the same 11 names as the SADDR family, in a different order: .stack_bss comes
         * last, after .sbss, and .sbss has no suffix. Splitting on "," and then on "/" gives each
         * name and its optional suffix, where the SADDR strings put .stack_bss before .sdataR.
         */
        public static final String DEFAULT_SECTIONS_CCRL_RAM_ADD_BIGGER_S1 = ".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.sdataR,.sbss,.stack_bss/%s";
        /**
         * It has two "%s", filled in order: the first goes to .sdata and the second to .stack_bss,
         * which is the final entry. format(this, "X", "Y") therefore ends with
         * ".sbss,.stack_bss/Y".
         */
        public static final String DEFAULT_SECTIONS_CCRL_RAM_ADD_BIGGER_S2S3_MIRROR = ".const,.text,.textf,.constf,.data,.sdata/%s,.dataR,.bss,.sdataR,.sbss,.stack_bss/%s";
        /**
         * Its text is identical to DEFAULT_SECTIONS_CCRL_RAM_ADD_BIGGER_S1 and needs exactly one
         * format argument.
         */
        public static final String DEFAULT_SECTIONS_CCRL_RAM_ADD_BIGGER_S2S3_NO_MIRROR = ".const,.text,.textf,.constf,.data,.sdata/000CE,.dataR,.bss,.sdataR,.sbss,.stack_bss/%s";

        public static final String CONVERTER_OPTION_OUTPUT_HEX_FILE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputHexFile";
        /**
         * There are three value IDs: ".hex", ".binary" and ".stype". The parent form ID is a
         * prefix of each.
         */
        public static final String CONVERTER_OPTION_FORM = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form";
        public static final String CONVERTER_OPTION_FORM_HEX = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex";
        public static final String CONVERTER_OPTION_FORM_BINARY = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.binary";
        public static final String CONVERTER_OPTION_FORM_STYPE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype";

        /**
         * CONVERTER_OPTION_RECORDSTYPE and CONVERTER_OPTION_RECORD_STYPE below hold the same
         * string. Only the ".no" value ID is declared for it.
         */
        public static final String CONVERTER_OPTION_RECORDSTYPE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.recordStype";
        public static final String CONVERTER_OPTION_RECORDSTYPE_NO = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.recordStype.no";

        public static final String CONVERTER_OPTION_OUTPUT_FILE_DIRECTORY = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputFilePath";
        public static final String CONVERTER_OPTION_DIVISION_OUTPUT = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.divisionOutput";

        public static final String CONVERTER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userBefore";
        public static final String CONVERTER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userAfter";
        /**
         * "converter.option.space" is a prefix of ".space.specification", ".space.random" and
         * "spaceValue". startsWith(CONVERTER_OPTION_SPACE) matches all three.
         */
        public static final String CONVERTER_OPTION_SPACE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.space";
        public static final String CONVERTER_OPTION_SPACE_SPECIFICATION = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.space.specification";
        public static final String CONVERTER_OPTION_SPACE_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.spaceValue";

        /**
         * The converter changeMsg IDs repeat the linker pattern: each of Info, Warn and Error is a
         * prefix of its "...Value" ID.
         */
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
         * "converter.option.crc" is a prefix of every "crc." ID below. It does not match
         * CONVERTER_OPTION_CRC_SPACE_RANDOM, whose value lies under "space.", not "crc.".
         */
        public static final String CONVERTER_OPTION_CRC = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc";
        public static final String CONVERTER_OPTION_CRC_ADDRESS = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.address";
        public static final String CONVERTER_OPTION_CRC_TARGET = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.target";
        /**
         * The crc.type value IDs are split between the lines just below and a later block, eight
         * in all. "crc.type.ccittMSB" is a prefix of "ccittMSB4Bytes" and "ccittMSB2Bytes", so
         * only equals tells these three apart.
         */
        public static final String CONVERTER_OPTION_CRC_TYPE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type";
        public static final String CONVERTER_OPTION_CRC_TYPE_CCITT_MSB_4BYTES = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccittMSB4Bytes";
        public static final String CONVERTER_OPTION_CRC_SENTMSB = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.sentMSB";
        public static final String CONVERTER_OPTION_CRC_CCITT = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccitt";
        public static final String CONVERTER_OPTION_CRC_32ETHERNET = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.32Ethernet";
        public static final String CONVERTER_OPTION_CRC_INITVALUE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.initValue";
        /**
         * Its four value IDs come further down: ".little2", ".little4", ".big2" and ".big4".
         */
        public static final String CONVERTER_OPTION_CRC_ENDIAN = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian";

        public static final String CONVERTER_OPTION_RECORD_HEX = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.recordHex";
        public static final String CONVERTER_OPTION_RECORD_STYPE = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.recordStype";

        public static final String CONVERTER_OPTION_CRC_TYPE_16 = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.16";
        public static final String CONVERTER_OPTION_CRC_TYPE_CCITT_MSB_2 = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccittMSB2Bytes";
        public static final String CONVERTER_OPTION_CRC_TYPE_CCITT_MBS = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccittMSB";
        public static final String CONVERTER_OPTION_CRC_TYPE_CCITT_LSB = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccittLSB";

        public static final String CONVERTER_OPTION_CRC_ENDIAN_LITTILE_2 = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian.little2";
        public static final String CONVERTER_OPTION_CRC_ENDIAN_LITTLE_4 = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian.little4";
        public static final String CONVERTER_OPTION_CRC_ENDIAN_BIG_2 = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian.big2";
        public static final String CONVERTER_OPTION_CRC_ENDIAN_BIG_4 = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian.big4";
        /**
         * Despite the CRC in its name, this value is a space value ID
         * ("converter.option.space.random"). It groups with CONVERTER_OPTION_SPACE, not with the
         * crc IDs.
         */
        public static final String CONVERTER_OPTION_CRC_SPACE_RANDOM = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.space.random";

        /**
         * There are five "commonOptions" IDs, one for each of the dsp, compiler, assembler, linker
         * and converter segments. The common segment has no such ID.
         */
        public static final String DSP_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.commonOptions";
        public static final String COMPILER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.commonOptions";
        public static final String ASSEMBLER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.commonOptions";
        public static final String LINKER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.commonOptions";
        public static final String CONVERTER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.commonOptions";
    }
}
