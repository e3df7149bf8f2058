/*
 * Defines string ids for the option settings of one build toolchain, in sections for common,
 * compiler, assembler, linker and converter settings, followed by device ids and three toolchain
 * version strings. Every option id except COMPILER_OPTION_OUNROLL_VALUE starts with one shared
 * dotted prefix, then the section name, then ".option.". Many ids act as parents: other ids equal
 * the parent plus a dot and a suffix, such as the CPU id and its six core values. Other related
 * ids are siblings made by appending text with no dot. The interface has no methods and no mutable
 * state, so all that matters is the exact text of each value, including case.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.utilities;

/**
 * Every field is a String constant, and Java makes interface fields implicitly public, static and
 * final, so the repeated modifiers change nothing. Each value is a compile-time constant, so the
 * compiler copies the text into every class that uses it. After editing a string here, recompile
 * those classes as well, or they keep the old text. A class that implements this interface can use
 * the names without qualifying them.
 */
public interface ICCRHOptionsConstants
{

	// CCRH common options
	public static final String COMMON_HAS_FXU_OPTION = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.hasFxu";
	/**
	 * This CPU id is the parent of the six ids that follow. Each child is this string plus a dot
	 * and a lowercase core name, so this id + ".g4mh" equals COMMON_CPU_OPTION_G4MH. Code that
	 * builds a value id by concatenation, or strips the last segment to find the option, depends
	 * on that exact dot join. Keep parent and child spellings in step if either is renamed.
	 */
	public static final String COMMON_CPU_OPTION = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu";
	public static final String COMMON_CPU_OPTION_G4MH = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g4mh";
	public static final String COMMON_CPU_OPTION_G4KH = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g4kh";
	/**
	 * The id ending ".g3k" is a prefix of the one ending ".g3kh", and ".g3m" is a prefix of
	 * ".g3mh". A startsWith or contains test on the shorter id therefore also matches the longer
	 * one. Only full equality tells these core values apart.
	 */
	public static final String COMMON_CPU_OPTION_G3K = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g3k";
	public static final String COMMON_CPU_OPTION_G3M = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g3m";
	public static final String COMMON_CPU_OPTION_G3MH = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g3mh";
	public static final String COMMON_CPU_OPTION_G3KH = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cpu.g3kh";

	/**
	 * Two values hang under this parent, with the suffixes "fix" and "callee". The constant names
	 * end in _FIX and _CALLEE, which match those suffixes.
	 */
	public static final String COMMON_HANDLE_EP_REGISTER_OPTION = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleEPRegister";
	public static final String COMMON_HANDLE_EP_REGISTER_OPTION_FIX = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleEPRegister.fix";
	public static final String COMMON_HANDLE_EP_REGISTER_OPTION_CALLEE = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleEPRegister.callee";
	/**
	 * The constant name drops the words HANDLE and REGISTER, but the id text is
	 * "handleR4Register", so search for the id rather than the name. Its children are "fix" and
	 * "none". The suffix "fix" also appears under the EP register parent, so a suffix alone does
	 * not show which option a value belongs to; compare the whole id.
	 */
	public static final String COMMON_OPTION_R4 = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleR4Register";
	public static final String COMMON_OPTION_R4_FIX = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleR4Register.fix";
	public static final String COMMON_OPTION_R4_NONE = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.handleR4Register.none";
	/**
	 * The id reads "registerMode" although the constant says XREG_MODE. Its three values have the
	 * suffixes "32", "22" and "common". The digits are only text inside the id, so nothing here
	 * treats them as numbers or orders them.
	 */
	public static final String COMMON_OPTION_XREG_MODE = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.registerMode";
	public static final String COMMON_OPTION_XREG_MODE_32 = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.registerMode.32";
	public static final String COMMON_OPTION_XREG_MODE_22 = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.registerMode.22";
	public static final String COMMON_OPTION_XREG_MODE_COMMON = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.registerMode.common";
	/**
	 * No id in this file is built from either of these two by appending a dot, so they stand as
	 * single ids with no listed choice values.
	 */
	public static final String COMMON_OPTION_XRESBANK_MODE = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.resBankMode";
	public static final String COMMON_OPTION_XCREF = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.Xcref";
	/**
	 * The three console values use uppercase suffixes (OFF, MULTI, SINGLE), while almost every
	 * other choice suffix in this file starts with a lowercase letter. Java string equality is
	 * case-sensitive, so an id ending ".off" would not equal COMMON_OPTION_CMD_IN_CONSOLE_OFF.
	 */
	public static final String COMMON_OPTION_CMD_IN_CONSOLE = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cmd.console";
	public static final String COMMON_OPTION_CMD_IN_CONSOLE_OFF = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cmd.console.OFF";
	public static final String COMMON_OPTION_CMD_IN_CONSOLE_MULTI = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cmd.console.MULTI";
	public static final String COMMON_OPTION_CMD_IN_CONSOLE_SINGLE = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.cmd.console.SINGLE";
	/**
	 * Both of these are single ids with no child values. Their stems are "outRcpc" and
	 * "outExecution", not the longer words used in the constant names.
	 */
	public static final String COMMON_OPTION_OUTPUT_RCPC = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.outRcpc";
	public static final String COMMON_OPTION_OUTPUT_EXECUTION = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.outExecution";

	/**
	 * The pic id and the pid id two lines below differ only in their last letter. A one-character
	 * slip therefore selects the other option, and nothing at compile time catches it.
	 */
	public static final String COMMON_OPTION_PIC = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.pic";

	/**
	 * The word OPTION comes last in this constant's name, as it does in COMMON_CPU_OPTION, while
	 * most common constants put OPTION right after COMMON. The naming has no effect on the id
	 * text.
	 */
	public static final String COMMON_PID_OPTION = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.pid";

	// CCRH compiler options
	public static final String COMPILER_OPTION_I = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.I";
	/**
	 * The compiler section opens with the include id ending ".option.I" (the line above), and the
	 * assembler section has a matching id. The two differ only in the tool segment, "compiler"
	 * versus "assembler".
	 */
	public static final String COMPILER_OPTION_XPREINCLUDE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xpreinclude";
	/**
	 * The enumGoptimize parent has three values: dependLinker, yes and no. It is a separate id
	 * from the plain "goptimize" id defined further down, so the two are not parent and child even
	 * though both names contain "goptimize".
	 */
	public static final String COMPILER_OPTION_ENUM_GOPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumGoptimize";
	/**
	 * The linker section mirrors this naming the other way round: its enumMap parent has a value
	 * with the suffix "dependCompiler".
	 */
	public static final String COMPILER_OPTION_ENUM_GOPTIMIZE_DEPEND_LINKER = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumGoptimize.dependLinker";
	public static final String COMPILER_OPTION_ENUM_GOPTIMIZE_YES = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumGoptimize.yes";
	public static final String COMPILER_OPTION_ENUM_GOPTIMIZE_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumGoptimize.no";
	public static final String COMPILER_OPTION_STRICT_STD = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.strictStd";
	/**
	 * The character-set parent has seven values: auto, none, eucjp, sjis, utf8, big5 and gb2312.
	 * The assembler section uses the same seven suffixes under its own XcharacterSet id, so
	 * swapping "compiler" for "assembler" turns the compiler's utf8 id into the assembler's utf8
	 * id.
	 */
	public static final String COMPILER_OPTION_XCHARACTER_SET = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet";
	public static final String COMPILER_OPTION_XCHARACTER_SET_AUTO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.auto";
	public static final String COMPILER_OPTION_XCHARACTER_SET_NONE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.none";
	public static final String COMPILER_OPTION_XCHARACTER_SET_EUCJP = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.eucjp";
	public static final String COMPILER_OPTION_XCHARACTER_SET_SJIS = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.sjis";
	public static final String COMPILER_OPTION_XCHARACTER_SET_UTF8 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.utf8";
	public static final String COMPILER_OPTION_XCHARACTER_SET_BIG5 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.big5";
	public static final String COMPILER_OPTION_XCHARACTER_SET_GB2312 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XcharacterSet.gb2312";
	/**
	 * The id for this constant ends in "XasmOption", not "XprnPath", while the assembler's
	 * constant with the same XPRN_PATH name ends in "XprnPath". Match by the id text, not by the
	 * constant name.
	 */
	public static final String COMPILER_OPTION_XPRN_PATH = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XasmOption";
	/**
	 * This id and the one above both begin with "Xasm" and then differ ("Path" versus "Option").
	 * Neither is a prefix of the other, so they cannot be confused by a startsWith test.
	 */
	public static final String COMPILER_OPTION_XASM_PATH = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XasmPath";
	/**
	 * The id stem is "XprepPath" even though the constant name says OUTPUT_PREPROCESSED.
	 */
	public static final String COMPILER_OPTION_OUTPUT_PREPROCESSED = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XprepPath";
	/**
	 * The language parent has two values with the suffixes "c99" and "c90".
	 */
	public static final String COMPILER_OPTION_LANG = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.lang";
	public static final String COMPILER_OPTION_LANG_C99 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.lang.c99";
	public static final String COMPILER_OPTION_LANG_C90 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.lang.c90";
	/**
	 * The constant names keep the spelling XENUM_TPYE, while the id text reads "XenumType". Only
	 * one value, "smallestInt", is defined under this parent.
	 */
	public static final String COMPILER_OPTION_XENUM_TPYE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XenumType";
	public static final String COMPILER_OPTION_XENUM_TPYE_SMALLESTINT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XenumType.smallestInt";
	/**
	 * The optimization parent has four values: default, Osize, Ospeed and Onothing. Three of the
	 * suffixes begin with a capital O, unlike the lowercase "default".
	 */
	public static final String COMPILER_OPTION_OPTIMIZATION = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.optimization";
	public static final String COMPILER_OPTION_OPTIMIZATION_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.optimization.default";
	public static final String COMPILER_OPTION_OPTIMIZATION_OSIZE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.optimization.Osize";
	public static final String COMPILER_OPTION_OPTIMIZATION_OSPEED = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.optimization.Ospeed";
	public static final String COMPILER_OPTION_OPTIMIZATION_ONOTHING = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.optimization.Onothing";
	/**
	 * Unroll follows the same three-value pattern (default, yes, no) used by Odelete, Opipeline,
	 * OtailCall and Oalign below. Each of those families can be read by swapping only the stem
	 * between "option." and the final dot.
	 */
	public static final String COMPILER_OPTION_OUNROLL = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Ounroll";
	public static final String COMPILER_OPTION_OUNROLL_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Ounroll.default";
	public static final String COMPILER_OPTION_OUNROLL_YES = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Ounroll.yes";
	public static final String COMPILER_OPTION_OUNROLL_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Ounroll.no";
	/**
	 * This id does not share the "managedbuild.velrator" prefix used by its sibling Ounroll values.
	 * Keep it as it is.
	 */
	public static final String COMPILER_OPTION_OUNROLL_VALUE = "com.velrator.cdt.ccrh.compiler.option.OunrollValue";
	/**
	 * The inline parent has five values: default and the digit suffixes 0 to 3. Its id is also a
	 * prefix of OinlineSize, OinlineInit and the three OinlineInit values. A startsWith test on
	 * this id therefore matches 10 other ids: 5 children, 1 size id and 4 init ids.
	 */
	public static final String COMPILER_OPTION_OINLINE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Oinline";
	public static final String COMPILER_OPTION_OINLINE_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Oinline.default";
	public static final String COMPILER_OPTION_OINLINE_0 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Oinline.0";
	public static final String COMPILER_OPTION_OINLINE_1 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Oinline.1";
	public static final String COMPILER_OPTION_OINLINE_2 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Oinline.2";
	public static final String COMPILER_OPTION_OINLINE_3 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Oinline.3";
	/**
	 * This is a sibling of the inline id, formed by appending "Size" with no dot, so it is not one
	 * of that parent's choice values.
	 */
	public static final String COMPILER_OPTION_OINLINE_SIZE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.OinlineSize";
	/**
	 * The init parent has three values with the suffixes "default", "always" and "automatically".
	 */
	public static final String COMPILER_OPTION_OINLINE_INIT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.OinlineInit";
	public static final String COMPILER_OPTION_OINLINE_INIT_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.OinlineInit.default";
	public static final String COMPILER_OPTION_OINLINE_INIT_ALWAYS = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.OinlineInit.always";
	public static final String COMPILER_OPTION_OINLINE_INIT_AUTOMATICALLY = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.OinlineInit.automatically";
	/**
	 * The delete family uses the same default/yes/no suffixes as unroll.
	 */
	public static final String COMPILER_OPTION_ODELETE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Odelete";
	public static final String COMPILER_OPTION_ODELETE_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Odelete.default";
	public static final String COMPILER_OPTION_ODELETE_YES = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Odelete.yes";
	public static final String COMPILER_OPTION_ODELETE_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Odelete.no";
	/**
	 * The pipeline family also uses default/yes/no.
	 */
	public static final String COMPILER_OPTION_OPIPELINE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Opipeline";
	public static final String COMPILER_OPTION_OPIPELINE_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Opipeline.default";
	public static final String COMPILER_OPTION_OPIPELINE_YES = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Opipeline.yes";
	public static final String COMPILER_OPTION_OPIPELINE_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Opipeline.no";
	/**
	 * The stem is "OtailCall" with a capital C. Case-sensitive comparison would not match an id
	 * spelled "Otailcall".
	 */
	public static final String COMPILER_OPTION_OTAILCALL = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.OtailCall";
	public static final String COMPILER_OPTION_OTAILCALL_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.OtailCall.default";
	public static final String COMPILER_OPTION_OTAILCALL_YES = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.OtailCall.yes";
	public static final String COMPILER_OPTION_OTAILCALL_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.OtailCall.no";
	/**
	 * The align family is the last of the default/yes/no groups.
	 */
	public static final String COMPILER_OPTION_OALIGN = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Oalign";
	public static final String COMPILER_OPTION_OALIGN_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Oalign.default";
	public static final String COMPILER_OPTION_OALIGN_YES = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Oalign.yes";
	public static final String COMPILER_OPTION_OALIGN_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Oalign.no";
	/**
	 * The map parent has three values: Omap, Osmap and no. The constants for the first two are
	 * named COMPILER_OPTION_OMAP and COMPILER_OPTION_OSMAP, while the "no" value is
	 * COMPILER_MAP_OPTION_NO, so the names do not share one prefix even though the ids do. The
	 * linker's map id differs from this one only in the tool segment.
	 */
	public static final String COMPILER_MAP_OPTION = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map";
	public static final String COMPILER_OPTION_OMAP = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map.Omap";
	public static final String COMPILER_OPTION_OSMAP = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map.Osmap";
	public static final String COMPILER_MAP_OPTION_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.map.no";
	/**
	 * The four intermodule values are listed from level3 down to level1, then none. The suffixes
	 * are plain text, so this order does not come from any value in the id.
	 */
	public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization";
	public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL3 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level3";
	public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL2 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level2";
	public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL1 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.level1";
	public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_NONE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.intermoduleOptimization.none";
	/**
	 * The plain goptimize id has the same stem as the assembler's goptimize id, with only the tool
	 * segment changed.
	 */
	public static final String COMPILER_OPTION_G_OPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.goptimize";
	/**
	 * Only one value, "FpuInstructions", is defined under the float parent.
	 */
	public static final String COMPILER_OPTION_XFLOAT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat";
	public static final String COMPILER_OPTION_XFLOAT_FPU_INSTRUCTIONS = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xfloat.FpuInstructions";
	/**
	 * The size8 and size4 ids append a digit with no dot, so they are siblings that start with
	 * this id, not dotted children. Stripping the last dotted segment from the Xdbl_size8 id
	 * leaves the compiler option prefix, whereas stripping it from the Xround zero id leaves the
	 * Xround id.
	 */
	public static final String COMPILER_OPTION_XDBL_SIZE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xdbl_size";
	public static final String COMPILER_OPTION_XDBL_SIZE8 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xdbl_size8";
	public static final String COMPILER_OPTION_XDBL_SIZE4 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xdbl_size4";
	/**
	 * The constant says NEAREST_VALUES, but the id suffix is just "nearest". Its sibling value is
	 * "zero".
	 */
	public static final String COMPILER_OPTION_XROUND = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xround";
	public static final String COMPILER_OPTION_XROUND_NEAREST_VALUES = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xround.nearest";
	public static final String COMPILER_OPTION_XROUND_ZERO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xround.zero";

	/**
	 * Two separate ids exist here. Only the enum one has children, and it has just two of them,
	 * dependLinker and yes, with no "no" value as enumGoptimize has.
	 */
	public static final String COMPILER_OPTION_CONTROL_FLOW_INTEGRITY = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.controlFlowIntegrity";
	public static final String COMPILER_OPTION_ENUM_CONTROL_FLOW_INTEGRITY = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumControlFlowIntegrity";
	public static final String COMPILER_OPTION_ENUM_CONTROL_FLOW_INTEGRITY_DEPEND_LINKER = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumControlFlowIntegrity.dependLinker";
	public static final String COMPILER_OPTION_ENUM_CONTROL_FLOW_INTEGRITY_YES = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.enumControlFlowIntegrity.yes";

	/**
	 * The stem "RelaxedMath" starts with an uppercase R, unlike most compiler stems.
	 */
	public static final String COMPILER_OPTION_RELAXED_MATH = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.RelaxedMath";
	/**
	 * The stack protector parent has three values: no, yes and all. Their constant names insert
	 * VALUE after COMPILER_OPTION.
	 */
	public static final String COMPILER_OPTION_XSTACK_PROTECTOR = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xstack_protector";
	public static final String COMPILER_OPTION_VALUE_XSTACK_PROTECTOR_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xstack_protector.no";
	public static final String COMPILER_OPTION_VALUE_XSTACK_PROTECTOR_YES = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xstack_protector.yes";
	public static final String COMPILER_OPTION_VALUE_XSTACK_PROTECTOR_ALL = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xstack_protector.all";
	/**
	 * This sibling joins "_number" with an underscore, so the stack protector id is a prefix of it
	 * without being its dotted parent.
	 */
	public static final String COMPILER_OPTION_XSTACK_PROTECTOR_NUMBER = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xstack_protector_number";

	/**
	 * The three "stuff" ids (bss, data, const) have no constant for a "stuff" parent. Each is a
	 * single id of its own.
	 */
	public static final String COMPILER_OPTION_STUFF_BSS = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.bss";
	public static final String COMPILER_OPTION_STUFF_DATA = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.data";
	public static final String COMPILER_OPTION_STUFF_CONST = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.stuff.const";

	public static final String COMPILER_OPTION_MULTI_LEVEL = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xmulti_level";
	/**
	 * The bit-order parent has two values: "left" and "allocatefromlowerbit". The second constant
	 * shortens that suffix to LOWERBIT.
	 */
	public static final String COMPILER_OPTION_XBIT_ORDER = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XbitOrder";
	public static final String COMPILER_OPTION_XBIT_ORDER_LEFT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XbitOrder.left";
	public static final String COMPILER_OPTION_XBIT_ORDER_LOWERBIT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.XbitOrder.allocatefromlowerbit";
	/**
	 * The const-section parent has five values: none, zconst, zconst23, pcconst16 and pcconst23.
	 * The zconst id is a prefix of the zconst23 id, so only full equality separates them. No
	 * constant exists for the bare "Xsection" segment.
	 */
	public static final String COMPILER_OPTION_XSECTION_CONST = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.const";
	public static final String COMPILER_OPTION_XSECTION_CONST_NONE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.const.none";
	public static final String COMPILER_OPTION_XSECTION_CONST_ZCONST = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.const.zconst";
	public static final String COMPILER_OPTION_XSECTION_CONST_ZCONST23 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.const.zconst23";
	public static final String COMPILER_OPTION_XSECTION_CONST_PCCONST16 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.const.pcconst16";
	public static final String COMPILER_OPTION_XSECTION_CONST_PCCONST23 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.const.pcconst23";
	/**
	 * The data-section parent has seven values. Three pairs share a prefix: zbss with zbss23, ebss
	 * with ebss23, and sbss with sbss23. A startsWith test on the shorter id of each pair also
	 * matches the longer one.
	 */
	public static final String COMPILER_OPTION_XSECTION_DATA = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data";
	public static final String COMPILER_OPTION_XSECTION_DATA_BSS = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.bss";
	public static final String COMPILER_OPTION_XSECTION_DATA_ZBSS = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.zbss";
	public static final String COMPILER_OPTION_XSECTION_DATA_ZBSS23 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.zbss23";
	public static final String COMPILER_OPTION_XSECTION_DATA_EBSS = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.ebss";
	public static final String COMPILER_OPTION_XSECTION_DATA_EBSS23 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.ebss23";
	public static final String COMPILER_OPTION_XSECTION_DATA_SBSS = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.sbss";
	public static final String COMPILER_OPTION_XSECTION_DATA_SBSS23 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.Xsection.data.sbss23";

	/**
	 * The MISRA check parent has three values: misra2012, misra2004 and no.
	 */
	public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC";
	public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_2012 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2012";
	public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_2004 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.misra2004";
	public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkSourceByMisraC.no";

	/**
	 * The 2004 rule parent has eight values. The 2012 parent uses the same eight suffixes, so
	 * replacing "misra2004Rule" with "misra2012Rule" in MISRA2004_SUB_APPLY gives
	 * MISRA2012_SUB_APPLY. The display parent below has seven of them, all but "none".
	 */
	public static final String COMPILER_OPTION_MISRA2004 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule";
	public static final String COMPILER_OPTION_MISRA2004_SUB_ALL = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.all";
	public static final String COMPILER_OPTION_MISRA2004_SUB_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.applySpec";
	public static final String COMPILER_OPTION_MISRA2004_SUB_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.ignoreSpec";
	public static final String COMPILER_OPTION_MISRA2004_SUB_ALL_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.applyAllRequired";
	public static final String COMPILER_OPTION_MISRA2004_SUB_APPLY_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.applyRequiredSpec";
	/**
	 * The constant name ends in REQUIRE, but the suffix is "ignoreRequiredSpec".
	 */
	public static final String COMPILER_OPTION_MISRA2004_SUB_IGNORE_REQUIRE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.ignoreRequiredSpec";
	public static final String COMPILER_OPTION_MISRA2004_SUB_ALL_FILE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.applyAllFile";
	public static final String COMPILER_OPTION_MISRA2004_SUB_NONE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Rule.none";
	/**
	 * This command id ends in "misraCommand" with no year, while the 2012 counterpart ends in
	 * "misra2012Command". Swapping the year in the text does not map one to the other.
	 */
	public static final String COMPILER_OPTION_MISRA2004_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraCommand";
	/**
	 * The apply, ignore, required-add, required-remove and file ids are siblings of the rule
	 * parent, formed without a dot (for example "misra2004Apply"), so none of them is a value of
	 * the rule parent.
	 */
	public static final String COMPILER_OPTION_MISRA2004_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Apply";
	public static final String COMPILER_OPTION_MISRA2004_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004Ignore";
	public static final String COMPILER_OPTION_MISRA2004_REQUIRE_ADD = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredAdd";
	public static final String COMPILER_OPTION_MISRA2004_REQUIRE_REMOVE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004RequiredRemove";
	public static final String COMPILER_OPTION_MISRA2004_FILE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2004File";

	/**
	 * The 2012 rule group repeats the 2004 layout: eight dotted values, then six siblings.
	 */
	public static final String COMPILER_OPTION_MISRA2012 = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule";
	public static final String COMPILER_OPTION_MISRA2012_SUB_ALL = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.all";
	public static final String COMPILER_OPTION_MISRA2012_SUB_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.applySpec";
	public static final String COMPILER_OPTION_MISRA2012_SUB_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.ignoreSpec";
	public static final String COMPILER_OPTION_MISRA2012_SUB_ALL_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.applyAllRequired";
	public static final String COMPILER_OPTION_MISRA2012_SUB_APPLY_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.applyRequiredSpec";
	public static final String COMPILER_OPTION_MISRA2012_SUB_IGNORE_REQUIRE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.ignoreRequiredSpec";
	public static final String COMPILER_OPTION_MISRA2012_SUB_ALL_FILE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.applyAllFile";
	public static final String COMPILER_OPTION_MISRA2012_SUB_NONE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Rule.none";
	/**
	 * Unlike the 2004 command id, this one carries the year in its stem.
	 */
	public static final String COMPILER_OPTION_MISRA2012_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Command";
	public static final String COMPILER_OPTION_MISRA2012_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Apply";
	public static final String COMPILER_OPTION_MISRA2012_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012Ignore";
	public static final String COMPILER_OPTION_MISRA2012_REQUIRE_ADD = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredAdd";
	public static final String COMPILER_OPTION_MISRA2012_REQUIRE_REMOVE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012RequiredRemove";
	public static final String COMPILER_OPTION_MISRA2012_FILE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misra2012File";

	/**
	 * The display rule parent has seven values and no "none". Its constant for "applyAllRequired"
	 * is named SUB_APPLY_ALL_REQUIRED, where the year groups use SUB_ALL_REQUIRED for the same
	 * suffix.
	 */
	public static final String COMPILER_OPTION_MISRA_DISPLAY = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_ALL = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.all";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applySpec";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.ignoreSpec";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_APPLY_ALL_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applyAllRequired";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_APPLY_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applyRequiredSpec";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_IGNORE_REQUIRE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.ignoreRequiredSpec";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_ALL_FILE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRule.applyAllFile";
	/**
	 * The display group has five sibling ids (file, apply, ignore, required add and required
	 * remove). It has no command id, unlike the year groups, which have six siblings each.
	 */
	public static final String COMPILER_OPTION_MISRA_DISPLAY_FILE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayFile";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayApply";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayIgnore";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_REQUIRE_ADD = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredAdd";
	public static final String COMPILER_OPTION_MISRA_DISPLAY_REQUIRE_REMOVE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraDisplayRequiredRemove";

	/**
	 * These three ids carry no year in their stems, so they are shared by both rule sets as text.
	 */
	public static final String COMPILER_OPTION_MISRA_IGNORE_FILE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.ignoreFileMisra";
	public static final String COMPILER_OPTION_MISRA_CHECK_EXTENSION = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.checkLanguageExtension";
	public static final String COMPILER_OPTION_MISRA_INTERMODULE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.misraIntermodule";
	/**
	 * The save-file parent has three values: no, oneFile and eachFile.
	 */
	public static final String COMPILER_OPTION_MISRA_SAVEFILE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC";
	public static final String COMPILER_OPTION_MISRA_SAVEFILE_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC.no";
	public static final String COMPILER_OPTION_MISRA_SAVEFILE_ONEFILE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC.oneFile";
	public static final String COMPILER_OPTION_MISRA_SAVEFILE_EACHFILE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.saveFileMisraC.eachFile";
	/**
	 * The output-format parent has two values, txt and csv. The output-directory id two lines down
	 * is a separate id, not a child of this one.
	 */
	public static final String COMPILER_OPTION_MISRA_OUTPUT_FORMAT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.outputFormatMisraC";
	public static final String COMPILER_OPTION_MISRA_OUTPUT_FORMAT_TXT = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.outputFormatMisraC.txt";
	public static final String COMPILER_OPTION_MISRA_OUTPUT_FORMAT_CSV = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.outputFormatMisraC.csv";
	public static final String COMPILER_OPTION_MISRA_OUTPUT_DIR = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.outputDirMisraC";

	/**
	 * The value id appends "Value" with no dot, so the changeMsgError id is a prefix of it. The
	 * compiler has only this error pair. The linker and the converter each have info, warn and
	 * error pairs.
	 */
	public static final String COMPILER_OPTION_CHANGE_MSG_ERROR = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.changeMsgError";
	public static final String COMPILER_OPTION_CHANGE_MSG_ERROR_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.changeMsgErrorValue";
	/**
	 * The userBefore and userAfter pair appears in the compiler, assembler, linker and converter
	 * sections, differing only in the tool segment. The common section has no such pair.
	 */
	public static final String COMPILER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.userBefore";
	public static final String COMPILER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrh.compiler.option.userAfter";

	//CCRH assembler options
	public static final String ASSEMBLER_OPTION_I = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.I";
	/**
	 * The assembler's enumGoptimize uses the same three suffixes as the compiler's: dependLinker,
	 * yes and no.
	 */
	public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.enumGoptimize";
	public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE_DEPEND_LINKER = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.enumGoptimize.dependLinker";
	public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE_YES = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.enumGoptimize.yes";
	public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.enumGoptimize.no";
	/**
	 * These are the same seven character-set suffixes as in the compiler section, under the
	 * assembler segment.
	 */
	public static final String ASSEMBLER_OPTION_XCHARACTER_SET = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet";
	public static final String ASSEMBLER_OPTION_XCHARACTER_SET_AUTO = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.auto";
	public static final String ASSEMBLER_OPTION_XCHARACTER_SET_NONE = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.none";
	public static final String ASSEMBLER_OPTION_XCHARACTER_SET_EUCJP = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.eucjp";
	public static final String ASSEMBLER_OPTION_XCHARACTER_SET_SJIS = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.sjis";
	public static final String ASSEMBLER_OPTION_XCHARACTER_SET_UTF8 = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.utf8";
	public static final String ASSEMBLER_OPTION_XCHARACTER_SET_BIG5 = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.big5";
	public static final String ASSEMBLER_OPTION_XCHARACTER_SET_GB2312 = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XcharacterSet.gb2312";
	/**
	 * Here the stem really is "XprnPath", unlike the compiler constant of the same name.
	 */
	public static final String ASSEMBLER_OPTION_XPRN_PATH = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.XprnPath";
	public static final String ASSEMBLER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.userBefore";
	public static final String ASSEMBLER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.userAfter";
	/**
	 * This id differs from the compiler's goptimize id only in the tool segment.
	 */
	public static final String ASSEMBLER_OPTION_G_OPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrh.assembler.option.goptimize";

	//CCRH linker options
	public static final String LINKER_OPTION_COMMON_OPTIONS = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.commonOptions";
	/**
	 * The linker's stem is "makeUploadData", while the converter's constant with the same MAKEUD
	 * name uses "makeUploadDataOptions". The two ids differ beyond the tool segment.
	 */
	public static final String LINKER_OPTION_MAKEUD = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.makeUploadData";
	/**
	 * The input, library and input-file ids are single ids with no child values defined here.
	 */
	public static final String LINKER_OPTION_INPUT_OPTIONS = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputOptions";
	public static final String LINKER_OPTION_STANDARD_LIB = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.standardLibrary";
	public static final String LINKER_OPTION_MALLOC_LIB = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.mallocLibrary";
	public static final String LINKER_OPTION_SETJMP_LIB = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.setjmpLibrary";
	public static final String LINKER_OPTION_INPUT_FILE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.inputFile";
	public static final String LINKER_OPTION_ALLOW_DUPLICATE_MODULE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.allowDuplicateModuleName";
	public static final String LINKER_OPTION_DEFINE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.define";
	/**
	 * The change id and the list id use different stems ("changeLinkOrder", "linkageOrderList"),
	 * so neither is a prefix of the other.
	 */
	public static final String LINKER_OPTION_CHANGE_LINK_ORDER = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeLinkOrder";
	public static final String LINKER_OPTION_LINKAGE_ORDER_LIST = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkageOrderList";
	/**
	 * The formAbs, formLib and formRel ids have no shared parent constant. Only formLib has
	 * children, "sysLib" and "userLib".
	 */
	public static final String LINKER_OPTION_FORM_ABSOLUTE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formAbs";
	public static final String LINKER_OPTION_FORM_LIBRARY = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formLib";
	public static final String LINKER_OPTION_FORM_LIBRARY_SYSLIB = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formLib.sysLib";
	public static final String LINKER_OPTION_FORM_LIBRARY_USERLIB = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formLib.userLib";
	public static final String LINKER_OPTION_FORM_RELOCATE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.formRel";
	/**
	 * The debug, compress, hide and stack ids are single ids with no children.
	 */
	public static final String LINKER_OPTION_DEBUG = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.debug";
	public static final String LINKER_OPTION_COMPRESS = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.compress";
	public static final String LINKER_OPTION_HIDE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.hide";
	public static final String LINKER_OPTION_STACK = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.stack";
	/**
	 * The map id and the enumMap id are separate. Only enumMap has values, "dependCompiler" and
	 * "yes", and it has no "no" value.
	 */
	public static final String LINKER_OPTION_MAP = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.map";
	public static final String LINKER_OPTION_ENUM_MAP = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.enumMap";
	public static final String LINKER_OPTION_ENUM_MAP_DEPEND_COMPILER = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.enumMap.dependCompiler";
	public static final String LINKER_OPTION_ENUM_MAP_YES = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.enumMap.yes";
	public static final String LINKER_OPTION_PADDING = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.padding";
	public static final String LINKER_OPTION_OVERRUN_FETCH = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.overrunFetch";
	/**
	 * The id of LINKER_OPTION_RESERVE ends in "reserve.output", and the id of
	 * LINKER_OPTION_RESERVE_VALUE ends in "reserve.input". Neither constant name mentions output
	 * or input, and no constant exists for the bare "reserve" id.
	 */
	public static final String LINKER_OPTION_RESERVE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.reserve.output";
	public static final String LINKER_OPTION_RESERVE_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.reserve.input";
	/**
	 * The cfi id is a prefix of the cfiAddFunc and cfiIgnoreModule ids, which are siblings rather
	 * than dotted children. The show-cfi id below sits under "show." and is a different id.
	 */
	public static final String LINKER_OPTION_CFI = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.cfi";
	public static final String LINKER_OPTION_CFI_ADD_FUNC = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.cfiAddFunc";
	public static final String LINKER_OPTION_CFI_IGNORE_MODULE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.cfiIgnoreModule";
	/**
	 * The linker's stem is "optimize", which is distinct from the compiler's "optimization" and
	 * "goptimize" stems.
	 */
	public static final String LINKER_OPTION_OPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.optimize";
	/**
	 * The list parent has four values. The three "yes" variants carry an extra ".yes" segment, and
	 * no constant exists for that middle id. Stripping the last segment from
	 * LINKER_OPTION_LIST_YES_ALL therefore yields an id ending in "list.yes", not
	 * LINKER_OPTION_LIST.
	 */
	public static final String LINKER_OPTION_LIST = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list";
	public static final String LINKER_OPTION_LIST_YES_ALL = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.yes.all";
	public static final String LINKER_OPTION_LIST_YES_UNSPECIFIED = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.yes.unspecified";
	public static final String LINKER_OPTION_LIST_YES_CUSTOM = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.yes.custom";
	public static final String LINKER_OPTION_LIST_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.list.no";
	/**
	 * The eight "show." ids have no parent constant. The show.totalSize id is different from
	 * LINKER_OPTION_TOTALSIZE further down, whose stem is a plain "totalSize".
	 */
	public static final String LINKER_OPTION_SHOW_REFERENCE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.reference";
	public static final String LINKER_OPTION_SHOW_XREFERENCE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.xreference";
	public static final String LINKER_OPTION_SHOW_STRUCT = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.struct";
	public static final String LINKER_OPTION_SHOW_SYMBOL = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.symbol";
	public static final String LINKER_OPTION_SHOW_SECTION = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.section";
	public static final String LINKER_OPTION_SHOW_TOTAL_SIZE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.totalSize";
	public static final String LINKER_OPTION_SHOW_RELOCATION_ATTRIBUTE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.relocationAttribute";
	public static final String LINKER_OPTION_SHOW_CFI = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.show.cfi";
	/**
	 * The showHandle id has no dot after "show", so it is not one of the eight "show." ids.
	 */
	public static final String LINKER_OPTION_SHOW_HANDLE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.showHandle";
	/**
	 * The stem for this constant is "linkerSection".
	 */
	public static final String LINKER_OPTION_SECTION_VIEWER = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.linkerSection";
	/**
	 * These two ids spell "TextBox" and "Checkbox" with different capitalisation. Copy them
	 * exactly, because string comparison is case-sensitive.
	 */
	public static final String LINKER_OPTION_DISABLE_TEXTBOX_LINKER_SCRIPT = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.disableTextBoxLinkerScript";
	public static final String LINKER_OPTION_DISABLE_CHECKBOX_LINKER_SCRIPT = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.disableCheckboxLinkerScript";
	/**
	 * The stem keeps the mixed case "ENTry". The allow id on the next line spells "Entry", so the
	 * two do not share that text.
	 */
	public static final String LINKER_OPTION_ENTRY = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.ENTry";
	public static final String LINKER_OPTION_ALLOW_OPTIMIZE_ENTRY = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.allowOptimizeEntry";
	/**
	 * The rom, cpuConsistency, cpuAddress and memory ids are single ids. The two "cpu" stems are
	 * distinct from the common section's CPU id.
	 */
	public static final String LINKER_OPTION_ROM = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.rom";
	public static final String LINKER_OPTION_CPU_CONSISTENCY = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.cpuConsistency";
	public static final String LINKER_OPTION_CPU_ADDRESS = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.cpuAddress";
	public static final String LINKER_OPTION_MEMORY = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.memory";
	public static final String LINKER_OPTION_TOTALSIZE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.totalSize";
	/**
	 * The linker and converter logo ids differ only in the tool segment.
	 */
	public static final String LINKER_OPTION_LOGO = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.logo";
	/**
	 * The message and noMessageValue pair is repeated in the converter section with the same
	 * stems. The msgUnused id exists only here.
	 */
	public static final String LINKER_OPTION_MESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.message";
	public static final String LINKER_OPTION_NOMESSAGE_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.noMessageValue";
	public static final String LINKER_OPTION_MSG_UNUSED = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.msgUnused";
	/**
	 * The info, warn and error ids each have a sibling id that appends "Value" with no dot, six
	 * ids in all. The converter section repeats the same six.
	 */
	public static final String LINKER_OPTION_CHANGE_MSG_INFO = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgInfo";
	public static final String LINKER_OPTION_CHANGE_MSG_INFO_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgInfoValue";
	public static final String LINKER_OPTION_CHANGE_MSG_WARN = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgWarn";
	public static final String LINKER_OPTION_CHANGE_MSG_WARN_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgWarnValue";
	public static final String LINKER_OPTION_CHANGE_MSG_ERROR = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgError";
	public static final String LINKER_OPTION_CHANGE_MSG_ERROR_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.changeMsgErrorValue";
	/**
	 * The last linker ids are the userBefore and userAfter pair.
	 */
	public static final String LINKER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.userBefore";
	public static final String LINKER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrh.linker.option.userAfter";

	//CCRH Converter Option
	public static final String CONVERTER_OPTION_MAKEUD = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.makeUploadDataOptions";
	/**
	 * The hex and S-type forms each have form, load-address and output-range ids. The binary form
	 * has only form and output-range ids, so there is no load-address id for binary.
	 */
	public static final String CONVERTER_OPTION_FORM_HEXADECIMAL = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formHex";
	public static final String CONVERTER_OPTION_LOADADDRESS_HEX = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.loadAddressHex";
	public static final String CONVERTER_OPTION_OUTPUT_RANGE_HEX = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.outputRangeHex";
	public static final String CONVERTER_OPTION_FORM_STYPE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formStype";
	public static final String CONVERTER_OPTION_LOADADDRESS_STYPE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.loadAddressStype";
	public static final String CONVERTER_OPTION_OUTPUT_RANGE_STYPE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.outputRangeStype";
	public static final String CONVERTER_OPTION_FORM_BINARY = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.formBin";
	public static final String CONVERTER_OPTION_OUTPUT_RANGE_BIN = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.outputRangeBin";
	/**
	 * The record parent has four values. The constant ending in _NO uses the suffix "various", and
	 * the others use h16, h20 and h32.
	 */
	public static final String CONVERTER_OPTION_RECORDHEX = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordHex";
	public static final String CONVERTER_OPTION_RECORDHEX_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordHex.various";
	public static final String CONVERTER_OPTION_RECORDHEX_H16 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordHex.h16";
	public static final String CONVERTER_OPTION_RECORDHEX_H20 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordHex.h20";
	public static final String CONVERTER_OPTION_RECORDHEX_H32 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordHex.h32";
	/**
	 * The S-type record parent follows the same pattern: "various", then s1, s2 and s3.
	 */
	public static final String CONVERTER_OPTION_RECORDSTYPE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordStype";
	public static final String CONVERTER_OPTION_RECORDSTYPE_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordStype.various";
	public static final String CONVERTER_OPTION_RECORDSTYPE_S1 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordStype.s1";
	public static final String CONVERTER_OPTION_RECORDSTYPE_S2 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordStype.s2";
	public static final String CONVERTER_OPTION_RECORDSTYPE_S3 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.recordStype.s3";
	/**
	 * The end-record parent maps constant names to suffixes as follows: NO to "entryPointAddress",
	 * 32BIT to "s7", 24BIT to "s8" and 16BIT to "s9". The end-record s9 value is not the same id
	 * as CONVERTER_OPTION_S9RECORD, which sits directly under "converter.option.".
	 */
	public static final String CONVERTER_OPTION_ENDRECORD = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.endRecord";
	public static final String CONVERTER_OPTION_ENDRECORD_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.endRecord.entryPointAddress";
	public static final String CONVERTER_OPTION_ENDRECORD_32BIT = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.endRecord.s7";
	public static final String CONVERTER_OPTION_ENDRECORD_24BIT = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.endRecord.s8";
	public static final String CONVERTER_OPTION_ENDRECORD_16BIT = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.endRecord.s9";
	/**
	 * The space parent has three values: random, specification and no. The "spaceValue" id is a
	 * sibling that starts with this parent's text, so a startsWith test on the parent also matches
	 * it.
	 */
	public static final String CONVERTER_OPTION_SPACE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.space";
	public static final String CONVERTER_OPTION_SPACE_RANDOM = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.space.random";
	public static final String CONVERTER_OPTION_SPACE_SPECIFICATION = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.space.specification";
	public static final String CONVERTER_OPTION_SPACE_NO = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.space.no";
	public static final String CONVERTER_OPTION_SPACE_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.spaceValue";
	/**
	 * The byte-count ids for hex and for "Mot" are separate single ids.
	 */
	public static final String CONVERTER_OPTION_BYTECOUNT_HEX = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.byteCountHex";
	public static final String CONVERTER_OPTION_BYTECOUNT_MOT = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.byteCountMot";
	/**
	 * The Value id appends text with no dot, as the change-message pairs do.
	 */
	public static final String CONVERTER_OPTION_FIX_RECORD_LENGTH_AND_ALIGN = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.fixRecordLengthAndAlign";
	public static final String CONVERTER_OPTION_FIX_RECORD_LENGTH_AND_ALIGN_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.fixRecordLengthAndAlignValue";
	public static final String CONVERTER_OPTION_S9RECORD = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.s9";
	/**
	 * The crc id is a prefix of 19 other ids: the output-address, operation-range,
	 * operation-method and initial-value ids, the eight method values, the endian id, its five
	 * values and the format id. Only full equality singles out this id.
	 */
	public static final String CONVERTER_OPTION_CRC = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crc";
	public static final String CONVERTER_OPTION_CRC_OUTPUTADDRESS = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOutputAddress";
	public static final String CONVERTER_OPTION_CRC_OPERATIONRANGE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationRange";
	/**
	 * The verbose id sits among the crc ids but does not share their prefix.
	 */
	public static final String CONVERTER_OPTION_VERBOSE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.verbose";
	/**
	 * The operation-method parent has eight values. The "ccitt" value id is a prefix of the
	 * ccittMSB, ccittMSB4Bytes, ccittMSB2Bytes and ccittLSB ids, so a startsWith test on it
	 * matches five values, itself included.
	 */
	public static final String CONVERTER_OPTION_CRC_OPERATIONMETHOD = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod";
	public static final String CONVERTER_OPTION_CRC_OPERATIONMETHOD_CCITT = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.ccitt";
	public static final String CONVERTER_OPTION_CRC_OPERATIONMETHOD_CCITTMSB = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.ccittMSB";
	public static final String CONVERTER_OPTION_CRC_OPERATIONMETHOD_CCITTMSB4BYTES = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.ccittMSB4Bytes";
	public static final String CONVERTER_OPTION_CRC_OPERATIONMETHOD_CCITTMSB2BYTES = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.ccittMSB2Bytes";
	public static final String CONVERTER_OPTION_CRC_OPERATIONMETHOD_CCITTLSB = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.ccittLSB";
	/**
	 * The suffixes "16" and "32Ethernet" begin with digits. They are only id text, not numbers.
	 */
	public static final String CONVERTER_OPTION_CRC_OPERATIONMETHOD_16 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.16";
	public static final String CONVERTER_OPTION_CRC_OPERATIONMETHOD_SENTMSB = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.sentMSB";
	public static final String CONVERTER_OPTION_CRC_OPERATIONMETHOD_32ETHERNET = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcOperationMethod.32Ethernet";
	public static final String CONVERTER_OPTION_CRC_INITIALVALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcInitialValue";
	/**
	 * The endian parent has five values: omitted, little2, little4, big2 and big4.
	 */
	public static final String CONVERTER_OPTION_CRC_ENDIAN = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian";
	public static final String CONVERTER_OPTION_CRC_ENDIAN_OMITTED = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian.omitted";
	public static final String CONVERTER_OPTION_CRC_ENDIAN_LITTLE2 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian.little2";
	public static final String CONVERTER_OPTION_CRC_ENDIAN_LITTLE4 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian.little4";
	public static final String CONVERTER_OPTION_CRC_ENDIAN_BIG2 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian.big2";
	public static final String CONVERTER_OPTION_CRC_ENDIAN_BIG4 = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcEndian.big4";
	public static final String CONVERTER_OPTION_CRC_FORMAT = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.crcFormat";
	/**
	 * The logo and msgRelatedLinker ids are single ids with no children.
	 */
	public static final String CONVERTER_OPTION_LOGO = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.logo";
	public static final String CONVERTER_OPTION_MSG_RELATED_LINKER = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.msgRelatedLinker";
	/**
	 * The message and noMessageValue stems match the linker's pair.
	 */
	public static final String CONVERTER_OPTION_MESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.message";
	public static final String CONVERTER_OPTION_NOMESSAGE_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.noMessageValue";
	/**
	 * The converter's info, warn and error pairs have the same stems as the linker's.
	 */
	public static final String CONVERTER_OPTION_CHANGE_MSG_INFO = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.changeMsgInfo";
	public static final String CONVERTER_OPTION_CHANGE_MSG_INFO_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.changeMsgInfoValue";
	public static final String CONVERTER_OPTION_CHANGE_MSG_WARN = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.changeMsgWarn";
	public static final String CONVERTER_OPTION_CHANGE_MSG_WARN_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.changeMsgWarnValue";
	public static final String CONVERTER_OPTION_CHANGE_MSG_ERROR = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.changeMsgError";
	public static final String CONVERTER_OPTION_CHANGE_MSG_ERROR_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.changeMsgErrorValue";
	/**
	 * The converter section closes with the userBefore and userAfter pair.
	 */
	public static final String CONVERTER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.userBefore";
	public static final String CONVERTER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrh.converter.option.userAfter";

	//CCRH common_device_name
	public static final String OPTION_DEVICE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceName";
	/**
	 * OPTION_DEVICE_NAME has no COMMON_ prefix in its name, but its id lies under "common.option."
	 * like these two.
	 */
	public static final String COMMON_OPTION_DEVICE_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceCommand";
	public static final String COMMON_OPTION_DEVICE_FAMILY = "com.velrator.cdt.managedbuild.velrator.ccrh.common.option.deviceFamily";
	
	//toolchain_version_enabled
	public static final String TOOLCHAIN_VERSION_ENABLE_RHV102 = "v1.02";
	/**
	 * These three values are short version strings, not option ids, and they do not start with the
	 * shared prefix. They all have the same length, so String.compareTo orders them v1.02, v1.03,
	 * v2.00, first deciding at the digit where they differ.
	 */
	public static final String TOOLCHAIN_VERSION_ENABLE_RHV103 = "v1.03";
	public static final String TOOLCHAIN_VERSION_ENABLE_RHV200 = "v2.00";
	
}
