/*
 * Gathers the string constants shared by the builder code: punctuation, option and attribute
 * identifiers, command-line fragments, map and template keys, toolchain and target names, file
 * extensions and library path keys. Every field of an interface is implicitly public, static and
 * final, so the repeated modifiers change nothing, and a class that implements the interface can
 * use the names without qualification. All but two values are compile-time constants that javac
 * copies into each class that reads them, so editing a value here reaches those classes only after
 * they are recompiled. DELIMITER and NEWLINE are the exceptions; they are computed once, when the
 * interface is initialized. Because the type is deprecated with forRemoval set, each reference
 * from another type draws a removal warning from the compiler.
 */
package com.velrator.cdt.core;

import com.sun.jna.Platform;

/**
 * This interface holds all the legacy constants used in the Builder Related
 * classes. These are a set of ASSORTED constants.
 */
@Deprecated(forRemoval = true)
public interface ILegacyBuilderConstants {

	// Other Constants

	static final String EXCLAMATION_MARK = "!";
	/**
	 * Used as a regular expression, a bare pipe is an alternation of two empty patterns that
	 * matches at every position, so "a|b".split(PIPE_SYMBOL) gives the three strings "a", "|" and
	 * "b"; BACKSLASH_PIPE is the form that matches a literal pipe.
	 */
	static final String PIPE_SYMBOL = "|";
	/**
	 * This is a char holding the double-quote character, not a String, and it is unrelated to
	 * SINGLE_QUOTE, the apostrophe. Adding it to another char does arithmetic instead of joining:
	 * '"' is 34 and 'a' is 97, so SINGLE_QUOTES + 'a' is the int 131. Prefix it with a String to
	 * get text.
	 */
	static final char SINGLE_QUOTES = '"';
	static final String ASTERISK = "*";
	static final String DOLLAR = "$";
	/**
	 * MACRO1 opens a make-style reference such as OBJS, "$(OBJS)", and MACRO2 opens the brace form
	 * used by TC_MACRO and the other *_MACRO constants; a startsWith test on either tells the two
	 * syntaxes apart, while DOLLAR alone matches both.
	 */
	static final String MACRO1 = "$(";
	static final String MACRO2 = "${";
	static final String QUESTION_MARK = "?";
	static final String FORWARD_SLASH = "/";
	/**
	 * At run time this is one backslash character. Passed alone as a regular expression it is a
	 * dangling escape and Pattern rejects it with a PatternSyntaxException; DOUBLE_ESCAPE holds
	 * the two-character form that a regex reads as one literal backslash.
	 */
	static final String BACKSLASH = "\\";
	static final String OPENING_BRACKET = "(";
	static final String CLOSING_BRACKET = ")";
	static final String OPENING_CURLY_BRACKET = "{";
	static final String CLOSING_CURLY_BRACKET = "}";
	static final String OPENING_ANGULAR_BRACKET = "<";
	static final String CLOSING_ANGULAR_BRACKET = ">";
	static final String OPENING_SQUARE_BRACKET = "[";
	static final String CLOSING_SQUARE_BRACKET = "]";
	/**
	 * The source escape leaves two characters, a backslash and a pipe, which as a regular
	 * expression match one literal pipe: "a|b".split(BACKSLASH_PIPE) gives "a" and "b".
	 */
	static final String BACKSLASH_PIPE = "\\|";

	static final String EXE_PATH = "EXE_PATH";

	static final String EXPORT_PATH = "export";

	/**
	 * The GUI-port attribute key is the same string for E10, E1 and E20, so a value stored under
	 * any one of the three keys is read back under the others; only the hw_break, verbose_mode and
	 * le keys carry a probe-specific segment.
	 */
	static final String E10_ATTR_GUI_PORT = "com.velrator.hardwaredebug.server.gui_port";
	static final String E10_ATTR_HW_BREAK = "com.velrator.hardwaredebug.e10a.hw_break";
	static final String E10_ATTR_VERBOSE_MODE  = "com.velrator.hardwaredebug.e10a.verbose_mode";
	static final String E10_ATTR_LE = "com.velrator.hardwaredebug.e10a.le";
	/**
	 * The default port is kept as text; Integer.parseInt turns it into 61235, inside the 0 to
	 * 65535 port range. E1 and E20 declare the same default.
	 */
	static final String E10_DEFAULT_GUI_PORT = "61235";
	static final String DOT = ".";
	/**
	 * Two dots, the parent-directory path segment. DOT and DECIMAL are both a single dot and equal
	 * each other.
	 */
	static final String DOUBLE_DOT = "..";

	static final String COMMA = ",";

	static final String NEW_LINE = "\n";
	/**
	 * Runs of zeros of length two and three; FIVE_ZEROS and SIX_ZEROS give five and six. Put in
	 * front of a shorter digit string they widen it, e.g. SIX_ZEROS + "1F" has the eight digits of
	 * ADDRESS_VALUE.
	 */
	static final String DOUBLE_ZERO = "00";

	static final String TREBBLE_ZERO = "000";

	static final String ISCODEGEN = "isCodeGen";

	// constants for E1
	static final String E1_ATTR_GUI_PORT = "com.velrator.hardwaredebug.server.gui_port";
	static final String E1_ATTR_HW_BREAK = "com.velrator.hardwaredebug.e1.hw_break";
	static final String E1_ATTR_VERBOSE_MODE = "com.velrator.hardwaredebug.e1.verbose_mode";
	static final String E1_ATTR_E1_PWR = "com.velrator.hardwaredebug.e1.e1_pwr";
	static final String E1_ATTR_LE = "com.velrator.hardwaredebug.e1.le";
	static final String E1_DEFAULT_GUI_PORT = "61235";

	// constants for E20
	static final String E20_ATTR_GUI_PORT = "com.velrator.hardwaredebug.server.gui_port";
	static final String E20_ATTR_HW_BREAK = "com.velrator.hardwaredebug.e20.hw_break";
	static final String E20_ATTR_VERBOSE_MODE = "com.velrator.hardwaredebug.e20.verbose_mode";
	static final String E20_DEFAULT_GUI_PORT = "61235";
	static final String E20_ATTR_LE = "com.velrator.hardwaredebug.e20.le";

	// Build configuration types
	static final String HARDWARE_DEBUG = "HardwareDebug";

	/**
	 * Configuration names are compared as exact, case-sensitive text. DEBUG and DEBUG_CONF both
	 * hold "Debug", so either name matches the same configuration.
	 */
	static final String RELEASE = "Release";
	static final String DEBUG = "Debug";
	static final String CUSTOM_DEBUG = "CustomDebug";
	static final String HEW_DEBUG = "HewDebug";

	static final String INSTRUCTION_SET = "InstructionSet";
	/**
	 * Wrapped in '#' on both sides like the other #...# keys below; the closing '#' stops a
	 * contains test for one key from matching a longer key that begins with the same word.
	 */
	static final String INTER_WORKING = "#INTER_WORKING#";

	static final String FLOATING_POINT_ABI = "FloatingPointABI";

	static final String TARGETFPU = "Target FPU";

	// V8xx series
	static final String V850E2_SERIES = "V850E2";

	/**
	 * V850E2_SERIES is a prefix of this value, so startsWith(V850E2_SERIES) is true for both
	 * series; an equality test, or testing this longer value first, separates them.
	 */
	static final String V850E2V3_SERIES = "V850E2V3";

	static final String E1_V850 = "E1 (V850)";

	static final String E2_V850 = "E1 (V850E2)";

	static final String E1_RL78 = "E1/E20 (RL78)";

	static final String E1_RH850 = "E1 (RH850)";

	//RXC
	static final String SEGGER_J_LINK = "Segger JLink (RX)";
	static final String RX62N = "RX62N";
	static final String E20 = "E20 (RX)";
	static final String E1 = "E1 (RX)";

	//RL78
	static final String IECUBE = "IECUBE (RL78)";


	// RZ Debug Constants
	static final String E10A = "E10A";
	/**
	 * Ends in a dot, so appending a probe name gives a full identifier directly; for example,
	 * appending E10A yields "com.velrator.hardwaredebug.rz.E10A".
	 */
	static final String RZ_HARDWARE_DEBUG_ID_PREFIX = "com.velrator.hardwaredebug.rz.";

	// KEY Constants
	static final String CPUTYPE = "CPUType";

	/**
	 * CPU and CPU_SELECTION both hold "CPU", and CPUTYPE and CPU_TYPE_SELECTION both hold
	 * "CPUType", so in one map each pair addresses a single entry.
	 */
	static final String CPU = "CPU";

	static final String CPU_SERIES_NON_UI = "CPUSeries"; // CPU in UI is
															// CPU series in
															// CDT.
	static final String HEAP_SELECTION = "heapSelection";
	static final String USER_STACK_SELECTION = "useUserStackSelection";
	static final String HARDWARE_SETUP_SELECTION = "hardwareSetupSelection";
	static final String HARDWARE_SETUP_TEXT_SELECTION = "hardwareSetupSelectionText";
	static final String IO_SELECTION = "ioSelection";
	static final String VECTOR_SELECTION = "vectorSelection";

	/**
	 * Same value as ToolchainVersionSelectedID further down; the two names read and write the same
	 * key.
	 */
	static final String TOOLCHAIN_VERSION_SELECTION = "ToolchainVersionSelected";
	static final String CPU_SELECTION = "CPU";
	static final String CPU_TYPE_SELECTION = "CPUType";
	static final String ENDIAN_TYPE_SELECTION = "endianValue";
	static final String STACK_SIZE = "StackSize";
	static final String STACK_ADDRESS = "StackAddress";

	// Error messages for Check_Options

	static final String DNORMALIZ_MSG = "Denormalized number allowed as a result";
	static final String REPLACE_MSG = "Replace from int with short";
	static final String ENUM_MSG = "Enum size is made the smallest";
	static final String PACK_STRUCT_MSG = "Pack structures, unions and classes";
	static final String TRY_MSG = "Use try, throw and catch of C++";
	static final String DYNAMIC_MSG = "Use dynamic_cast and typeid of C++";
	static final String VECT_MSG = "Fast interrupt vector register";
	static final String PATCH_MSG = "Patch code generation";
	static final String POS_MSG = "Position independent Code (PIC)";
	static final String TREAT_MSG = "Treat double as float";
	static final String ENABLE_MSG = "Enable/Disable runtime type information";
	static final String BIT_MSG = "Bit field member's are allocated from the lower bit";
	static final String PACK_MSG = "=Pack strut,union and class";

	static final String LIB_CONFIG = "libConfig";
	static final String RUNTIME = "runtime";
	static final String MATHF_H = "mathf.h";
	static final String STDARG_H = "stdarg.h";

	static final String NEW = "new";
	static final String STRING_EC_PLUS2 = "string(EC++)";
	static final String IOS_EC_PLUS2 = "ios(EC++)";
	static final String NEW_EC_PLUS2 = "new(EC++)";
	static final String COMPLEX_EC_PLUS2 = "complex(EC++)";

	static final String COMPLEX_H_C99 = "complex.h(C99)";
	static final String FENV_H_C99 = "fenv.h(C99)";
	static final String INITTYPES_H_C99 = "inttypes.h(C99)";
	static final String WCHAR_H_C99 = "wchar.h(C99)";
	static final String WC_TYPE_H_C99 = "wctype.h(C99)";

	// Setter Methods
	static final String DEBUG_SERVER = "setDebugServer";
	static final String HEW_TARGET = "setHewTraget";
	static final String HARDWARE_DEVICE = "setHardwareDevice";
	static final String ACTIVE_DEBUG_CONFIG = "setActiveDebugConfig";
	static final String RX_HEW_DEBUG_TARGET = "setRxHewDebugTarget";
	static final String SH_HEW_DEBUG_TARGET = "setShHewDebugTarget";
	static final String SHC_HEW_DEBUG_TARGET = "setShcHewDebugTarget";

	static final String DEVICE_OBJ = "deviceList";

	// Hashmap Keys
	static final String TOOLCHAIN_KEY = "key_toolchain";
	static final String TOOLCHAIN_VERSION_KEY = "key_tc_ver";
	static final String TARGET_OBJ_KEY = "key_target_obj";
	static final String CPU_KEY = "key_cpu_obj";
	static final String CPU_TYPE_KEY = "key_cputype_obj";
	static final String VELRATOR_CPU_KEY = "key_velrator_cpu";
	static final String VELRATOR_RX_CPU_KEY = "key_velrator_rx_cpu";
	static final String PAGE_KEY_SET = "pageKeySet";
	static final String VALUE_CPU = "cpu_value";
	static final String VALUE_PINCOUNT = "pincount";

	// kpit tool chain strings
	static final String GNUSH = "GNUSH";
	static final String GNUH8 = "GNUH8";
	static final String GNURX = "GNURX";
	static final String GNUARMRZ = "GNUARMRZ";
	/**
	 * Differs from GNUARMRZ only by the hyphen, so an equality test tells the two spellings apart
	 * and treats them as different toolchains.
	 */
	static final String GNUARM_DASH_RZ = "GNUARM-RZ";
	static final String ARM_DASH_NONE = "ARM-NONE";
	static final String ARMNONE = "ARM-NONE";
	static final String GNUV850 = "GNUV850";
	static final String GNURL78 = "GNURL78";
	static final String GNURH850 = "GNURH850";
	static final String GNUARMNONE = "GNUARM-NONE";

	// velrator tool chain strings
	static final String VELRATOR_SPACE_SHC = "Velrator SHC";
	static final String VELRATOR_SPACE_RXC = "Velrator RXC";
	static final String VELRATOR_SPACE_CCRL = "Velrator CCRL";

	// gnu tool chain used for select project or library
	static final String GNU_SH = "GNU_SH";
	static final String GNU_H8 = "GNU_H8";
	static final String GNU_RX = "GNU_RX";
	static final String GNU_RZ = "GNU_RZ";
	static final String ARM_NONE = "ARM_NONE";
	static final String ARM = "ARM";
	static final String HYPHEN = "-";
	/**
	 * Suffixes join the short toolchain names into the full ones: GNURX + HYPHENELF gives
	 * "GNURX-ELF", equal to GNURX_ELF, and GNUARM_DASH_RZ + HYPHENEABI gives "GNUARM-RZ-EABI",
	 * equal to GNUARM_RZ_EABI.
	 */
	static final String HYPHENEABI = "-EABI";
	static final String HYPHENELF = "-ELF";
	static final String ELF = "ELF";
	static final String EABI = "EABI";
	/**
	 * Lower-case target triplet. It heads the ARM tool names: ARM_NONE_EABI + "-gcc" is
	 * ARM_NONE_GCC_CMD and ARM_NONE_EABI + "-libgen" is ARMNONE_LIBGEN_CMD.
	 */
	static final String ARM_NONE_EABI = "arm-none-eabi";
	static final String ARM_RZ_EABI = "arm-rz-eabi";

	//gnu tool chain libraries
	static final String GNU_LIB_RX = "GNU_LIB_RX";
	static final String GNU_LIB_RL78 = "GNU_LIB_RL78";
	static final String GNU_LIB_SH = "GNU_LIB_SH";
	static final String GNU_LIB_RZ = "GNU_LIB_RZ";
	static final String GNU_V850 = "GNU_V850";
	static final String GNU_RL78 = "GNU_RL78";
	static final String GNU_RH850 = "GNU_RH850";

	// velrator tool chain libraries
	static final String VELRATOR_SHC = "Velrator_SHC";
	static final String VELRATOR_LIB_SHC = "Velrator_LIB_SHC";
	static final String VELRATOR_RXC = "Velrator_RXC";
	static final String VELRATOR_LIB_RXC = "Velrator_LIB_RXC";
	static final String VELRATOR_CCRL = "Velrator_CCRL";
	static final String VELRATOR_LIB_CCRL = "Velrator_LIB_CCRL";
	/**
	 * Lower-case forms; SHC_CAPITAL and RXC_CAPITAL hold the upper-case spellings, and the two
	 * sets are not equal under equals.
	 */
	static final String SHC = "shc";
	static final String RXC = "rxc";
	static final String CCRL = "ccrl";
	static final String VELRATOR_SHADER = "Velrator_Shader";

	/**
	 * For pointing to location in properties file
	 */

	static final String SHADER_TOOLCHAIN = "Velrator Shader Toolchain";

	/**
	 * For pointing to location in properties and toolchain definition file
	 */
	static final String VELRATOR_SPACE_SHADER = "Velrator Shader";
	static final String SHADER = "shader";

	// keys
	static final String TOOLCHAIN = "TOOL_CHAIN";

	/**
	 * BIG_ENDIAN, "Big-endian", and BIG, "Big", are both prefixes of this value, so a startsWith
	 * test on either also accepts "Big-endian data"; the little-endian constants share the same
	 * pattern.
	 */
	static final String BIG_ENDIAN_DATA = "Big-endian data";

	static final String LITTLE_ENDIAN_DATA = "Little-endian data";

	/**
	 * Capitalised words, distinct from BE and LE further down, which hold the lower-case
	 * two-letter forms.
	 */
	static final String LITTLE = "Little";
	static final String BIG = "Big";

	/**
	 * FORWARD_SLASH + DOT_INFO gives FORWARD_SLASH_DOT_INFO, "/.info".
	 */
	static final String DOT_INFO = ".info";

	static final String STR_COMMON = "Common";

	static final String STR_COMPILER = "Compiler";

	// types of section in Tools Settings
	static final String STR_LINKER = "Linker";
	static final String STR_LIBRARIAN = "Librarian";
	static final String STANDARD_LIB = "Standard Library";
	static final String DSP_ASSEMBLER = "DSP Assembler";
	static final String LIBGEN = "Library Generator";
	static final String ASSEMBLER = "Assembler";
	static final String CONVERTER = "Converter";
	static final String GENERATOR = "Generator";
	static final String RTOS_CONFIGURATOR = "RTOS Configurator";
	static final String BIG_ENDIAN = "Big-endian";
	static final String LITTLE_ENDIAN = "Little-endian";

	/**
	 * Same value as ARM, so the two names are interchangeable in comparisons.
	 */
	static final String INST_ARM = "ARM";
	static final String INST_THUMB = "Thumb";

	/**
	 * Capitalised; lower-casing them gives soft, softfp and hard, the spellings that gcc's
	 * -mfloat-abi option takes.
	 */
	static final String FLOTING_PT_ABI_SOFT = "Soft";
	static final String FLOTING_PT_ABI_SOFTFP = "Softfp";
	static final String FLOTING_PT_ABI_HARD = "Hard";

	/**
	 * A String holding the apostrophe; SINGLE_QUOTES above is a char holding the double-quote
	 * character.
	 */
	static final String SINGLE_QUOTE = "'";

	static final String DOUBLE_QUOTES = "\"";

	/**
	 * Two double-quote characters, an empty quoted string once written into a command line.
	 */
	static final String TWO_DOUBLE_QUOTES = "\"\"";

	/**
	 * At run time a dot followed by one backslash, the same value as DOT_BACKSLASH.
	 */
	static final String DOT_FLASH = ".\\";

	/**
	 * Same value as CLOSING_CURLY_BRACKET; CLOSE_CURLY_DOUBLE_QUOTES adds one double-quote
	 * character after it.
	 */
	static final String CLOSE_CURLY = "}";

	static final String CLOSE_CURLY_DOUBLE_QUOTES = "}\"";

	static final String INCLUDE = "include";

	static final String OPTINC = "optlibinc";

	static final String OPTIMIZED = "Optimized";

	static final String NEWLIB2 = "Newlib";

	static final String RX700 = "RX700";
	static final String RX600 = "RX600";
	static final String RX610 = "RX610";
	static final String RX64M = "RX64M";
	/**
	 * Unlike its neighbours, this holds only the four-character "RX65", which suits a startsWith
	 * test on longer series names.
	 */
	static final String RX65x = "RX65";
	static final String RX200 = "RX200";
	static final String RX100 = "RX100";

	static final String RX23T = "RX23T";
	static final String RX24T = "RX24T";
	static final String RX230 = "RX230";
	static final String RX231 = "RX231";


	static final String OTHER = "Other";

	/**
	 * The ISO 639-1 code for Japanese, the same form that Locale.getLanguage returns.
	 */
	static final String JA = "ja";

	/**
	 * Same value as DOT.
	 */
	static final String DECIMAL = ".";

	static final String INTERNAL = "internal";

	static final String PROJGEN = "projectgen";

	static final String EQUALS = "=";
	static final String LibraryType = "libraryType";


	/**
	 * PRJ_BUILT and PRJBUILT differ only in letter case, as do PRE_BUILT and PREBUILT, NEWLIB2 and
	 * NEWLIB, and OPTIMIZED and OPT: equals separates each pair, equalsIgnoreCase does not.
	 */
	static final String PRJ_BUILT = "Project-Built";

	static final String PRE_BUILT = "Pre-Built";

	static final String STR_GCC = "gcc";

	static final String STR_NOSYS = "nosys";
	static final String PRJBUILT = "project-built";
	static final String PREBUILT = "pre-built";

	static final String NEWLIB = "newlib";

	static final String OPT = "optimized";

	static final String PG_PREF = "Project_Generation_Prefrences";

	/**
	 * Joining entries with ";" and splitting them again keeps them only while no entry contains
	 * ";" itself: "a;b" splits into two entries, but an entry "x;y" comes back as two.
	 */
	static final String PREFERENCE_DELIMITER = ";";

	/**
	 * Same value as COMMA.
	 */
	static final String STR_COMMA = ",";

	static final String ARCHIVE_FILES = "linker Archive Files";

	static final String DEBUG_ARCHIVE_FILES = "Debug Configuration - linker Archive Files";

	static final String COMPILER_INCLUDES = "compiler include paths";

	static final String ASSEMBLER_INCLUDES = "assembler include paths";

	/**
	 * Each libgen command is a target prefix plus "-libgen": RX_ELF + "-libgen" gives this value,
	 * and V850_ELF + "-libgen" gives V850_LIBGEN_CMD.
	 */
	static final String RX_LIBGEN_CMD = "rx-elf-libgen";

	static final String SH_LIBGEN_CMD = "sh-elf-libgen";

	static final String H8_LIBGEN_CMD = "h8300-elf-libgen";

	static final String RL78_LIBGEN_CMD = "rl78-elf-libgen";

	static final String ARMNONE_LIBGEN_CMD = "arm-none-eabi-libgen";

	static final String V850_LIBGEN_CMD = "v850-elf-libgen";
	static final String V850_ELF = "v850-elf";

	static final String DEBUG_CONF = "Debug";

	static final String GCC_VERSION_STRING = "GCC_VERSION_STRING";

	static final String PROMPT_LANGUAGE_DECISION_WINDOW = "PROMPT_LANGUAGE_DECISION_WINDOW";

	static final String CHANGE_ALL_LANGUAGE_OPTIONS = "CHANGE_ALL_LANGUAGE_OPTIONS";

	/**
	 * Same value as OPTIONS_ID_PREFIX. The LINKER_OPTION_* and COMPILER_OPTION_* identifiers near
	 * the end all begin with it.
	 */
	static final String VELRATOR_CORE_OPTIONS_ID_PREFIX = "com.velrator.cdt.velrator.";
	/**
	 * This is the GNU-side counterpart of VELRATOR_CORE_OPTIONS_ID_PREFIX. IDs under the two
	 * prefixes do not overlap.
	 */
	static final String GNU_CORE_OPTIONS_ID_PREFIX = "com.velrator.cdt.core.";

	static final String LIB_PRJTYPE_ID_END = ".library.projectType.Id";

	/**
	 * Both nature IDs start with GNU_CORE_OPTIONS_ID_PREFIX, so a startsWith test on that prefix
	 * matches these natures as well as option IDs.
	 */
	static final String KPIT_CC_NATURE = "com.velrator.cdt.core.kpitccnature";
	static final String KPIT_C_NATURE = "com.velrator.cdt.core.kpitcnature";
	static final String ECLIPSE_CC_NATURE = "org.eclipse.cdt.core.ccnature";

	static final String VELRATOR_TC = "Velrator";

	static final String STR_VELRATOR = "velrator";

	/**
	 * A prefix of KPIT_TC, "KPIT GNU", and of every KPIT toolchain string below, so
	 * startsWith(KPIT) accepts all of them.
	 */
	static final String KPIT = "KPIT";

	static final String GNU_TC = "GNU";

	static final String E2STUDIO = "e2 studio";

	static final String E2STUDIO_VERSION = "E2STUDIO_VERSION";

	/**
	 * For pointing to location in properties and toolchain definition file
	 */
	static final String BUILD_CMMD_ARG = "org.eclipse.cdt.make.core.contents";
	static final String BUILD_CMMD_ARG_VALUE = "org.eclipse.cdt.make.core.configurationIds";

	/**
	 * Each value is KPIT, a space and a GNU*_ELF name, e.g. KPIT + " " + GNUH8_ELF gives "KPIT
	 * GNUH8-ELF"; adding " Toolchain" gives the matching *_TOOLCHAIN value such as H8_TOOLCHAIN.
	 */
	static final String H8_TOOLCHAIN_STR = "KPIT GNUH8-ELF";
	static final String SH_TOOLCHAIN_STR = "KPIT GNUSH-ELF";
	static final String RX_TOOLCHAIN_STR = "KPIT GNURX-ELF";
	static final String ARM_TOOLCHAIN_STR = "KPIT GNUARM-NONE-EABI";
	/**
	 * Same value as GNUARMNONE.
	 */
	static final String GNUARM_NONE = "GNUARM-NONE";
	static final String RL78_TOOLCHAIN_STR = "KPIT GNURL78-ELF";
	static final String V850_TOOLCHAIN_STR = "KPIT GNUV850-ELF";

	//RL78 Debug only project
	static final String RL78_DEBUGONLY_TOOLCHAIN = "RL78 Debug-only Project";
	static final String H8_TOOLCHAIN = "KPIT GNUH8-ELF Toolchain";
	static final String SH_TOOLCHAIN = "KPIT GNUSH-ELF Toolchain";
	static final String RX_TOOLCHAIN = "KPIT GNURX-ELF Toolchain";
	static final String RZ_TOOLCHAIN = "KPIT GNUARM-RZ-EABI Toolchain";
	static final String ARM_NONE_TOOLCHAIN = "KPIT GNUARM-NONE-EABI Toolchain";
	static final String RL78_TOOLCHAIN = "KPIT GNURL78-ELF Toolchain";
	static final String V850_TOOLCHAIN = "KPIT GNUV850-ELF Toolchain";
	/**
	 * VELRATOR_SPACE_RXC + " Toolchain" gives this value; SHC_TOOLCHAIN and CCRL_TOOLCHAIN follow
	 * the same pattern.
	 */
	static final String RXC_TOOLCHAIN = "Velrator RXC Toolchain";
	static final String SHC_TOOLCHAIN = "Velrator SHC Toolchain";
	static final String CCRL_TOOLCHAIN = "Velrator CCRL Toolchain";
	/**
	 * Extensions that begin with a dot append straight onto a base name. String.endsWith is
	 * case-sensitive, so DOT_DVF, which is upper case, does not match a lower-case ".dvf".
	 */
	static final String DOT_LINKER = ".linker";
	static final String DOT_GSI = ".gsi";
	static final String DOT_LCFX = ".lcfx";
	static final String DOT_HIDDEN = ".hidden";
	static final String LIBGEN_CMD = "Library Generator Command";
	/**
	 * Target prefix plus "-gcc"; the same result comes from "rx" + LINUX_ELF_GCC.
	 */
	static final String RX_GCC_CMD = "rx-elf-gcc";
	static final String RX_LINKER_CMD = "rx-elf-ld";
	static final String RL78_GCC_CMD = "rl78-elf-gcc";
	static final String RL78_LINKER_CMD = "rl78-elf-ld";
	static final String RL78_COMPILER_OPTION = "g10";
	static final String ARM_NONE_GCC_CMD = "arm-none-eabi-gcc";
	static final String ARM_NONE_LINKER_CMD = "arm-none-eabi-ld";
	static final String VERSION = "VERSION";
	static final String CCRL_OSAMECODE_ENUM_SUPPORTED = "CCRL_OSAMECODE_ENUM_SUPPORTED";
	static final String CCRX_ALIAS_ENUM_SUPPORTED = "CCRX_ALIAS_ENUM_SUPPORTED";

	static final String SELECTED_TC = "#SELECTED_TOOLCHAIN#";

	/**
	 * For pointing to location in oslist.properties file
	 */
	static final String CONFIGURATION = "#CONFIGURATION#";

	/**
	 * The RX and RZ keys for hardware generation, double data and assembler output hold identical
	 * values, so a map keyed by them keeps one entry shared by both families.
	 */
	static final String RX_GEN_HRDWRE = "#DISABLE_GENERATION_HRDWRE#";

	static final String RX_MAKE_DBL_DATA = "#MAKE_DOUBLE_DATA#";

	static final String RX_GEN_ASM_OPT = "#GENERATE_ASSAMBLER_OUTPUT#";

	static final String RZ_GEN_HRDWRE = "#DISABLE_GENERATION_HRDWRE#";

	static final String RZ_MAKE_DBL_DATA = "#MAKE_DOUBLE_DATA#";

	static final String RZ_GEN_ASM_OPT = "#GENERATE_ASSAMBLER_OUTPUT#";

	static final String SELECTED_TARGET = "SELECTED_TARGET";

	static final String SELECTED_ISA = "SELECTED_ISA";

	/**
	 * Same value as TOOLCHAIN_VERSION_SELECTION.
	 */
	static final String ToolchainVersionSelectedID = "ToolchainVersionSelected";

	/**
	 * Library source file and library source file type
	 */
	static final String LIB_SOURCE = "#LIBRARY_SOURCE#";
	/**
	 * The closing '#' of LIB_SOURCE keeps it from being a prefix or substring of LIB_TYPE, so
	 * startsWith or contains tests on the two keys never match each other.
	 */
	static final String LIB_TYPE = "#LIBRARY_SOURCE_TYPE#";

	/**
	 * For GNU/Shader Debug and Release builds
	 */
	static final String CTYPE_H = "ctype.h";

	static final String MATH_H = "math.h";

	static final String STDIO_H = "stdio.h";

	static final String STDLIB_H = "stdlib.h";

	static final String STRING_H = "string.h";

	// options id prefixes


	/**
	 * This string identifies the main options id prefix
	 */
	static final String OPTIONS_ID_PREFIX = "com.velrator.cdt.velrator.";

	/**
	 * gcc passes whatever follows "-Wl," to the linker, splitting at commas: WL +
	 * LINKER_START_GROUP gives "-Wl,--start-group".
	 */
	static final String WL = "-Wl,";
	/**
	 * GNU ld rescans the archives between --start-group and --end-group until no new undefined
	 * symbols are resolved, so the start marker must come before the end marker and the archives
	 * sit between them.
	 */
	static final String LINKER_END_GROUP = "--end-group";
	static final String LINKER_START_GROUP = "--start-group";
	static final String PLUGIN = "plugin";

	/**
	 * For .info
	 */
	static final String _0 = "0";
	/**
	 * Indicates whether Velrator conventions should be used for the output build
	 */
	static final String USE_VELRATOR_CONVENTION = "#USE_VELRATOR_CONVENTION#";

	static final String PERFORM_EXTRA_BUILD_CHECK = "#PERFORM_EXTRA_BUILD_CHECK#";

	static final String SHORTEN_ADDRESS = "#SHORTEN_ADDRESS#";

	static final String MAINPAGE_ID = "org.eclipse.cdt.managedbuilder.ui.wizard.NewModelProjectWizardPage";

	static final String CONVERTER_OBJ = "Convertor Object";

	static final String KEY_ROUND = "#ROUND#";

	static final String RXC_KEY_PAGE2_DOUBLE_PRECISION = "#DOUBLE_PRECISION#";

	static final String RXC_KEY_PAGE2_CHAR_SIGN = "#CHAR_SIGN#";

	static final String RXC_KEY_PAGE2_BITFIELD_SIGN = "#BITFIELD_SIGN#";

	static final String RXC_KEY_PAGE2_ALLOC_LOWER_BIT = "#ALLOC_LOWER_BIT#";

	static final String RXC_KEY_PAGE2_WIDTH_DIVEGENCE = "#WIDTH_DIVEGENCE#";

	static final String KEY_DENORMALIZED_NUMBER = "#DENORMALIZED_NUMBER#";

	static final String RXC_KEY_PAGE2_REPLACE_INT_SHORT = "#REPLACE_INT_SHORT#";

	static final String RXC_KEY_PAGE2_ENUM_SIZE_SMALLEST = "#ENUM_SIZE_SMALLEST#";

	static final String RXC_KEY_PAGE2_PACK_STRUCTURES = "#PACK_STRUCTURES#";

	static final String KEY_USE_TRY = "#USE_TRY#";

	static final String RXC_KEY_PAGE2_USE_DYNAMIC_CAST = "#USE_DYNAMIC_CAST#";

	static final String RXC_KEY_PAGE2_SAVE_ACC = "#SAVE_ACCC#";

	static final String RXC_KEY_PAGE3_PATCH_CODE = "#PATCH_CODE#";

	static final String RXC_KEY_PAGE3_FAST_INTRPT_REGISTER = "#FAST_INTRPT_REGISTER#";

	static final String RXC_KEY_PAGE3_ROM = "#ROM#";

	static final String RXC_KEY_PAGE3_RAM = "#RAM#";

	static final String RXC_KEY_PAGE3_ADDRESS = "#ADDRESS#";

	static final String RXC_KEY_PAGE3_ADDRESS_REGISTER = "#ADDRESS_REGISTER#";

	static final String RXC_KEY_PAGE4_LIBRARY_CONFIG = "#LIBRARY_CONFIG#";

	/**
	 * Each header key is wrapped in '#', so "#MATH#" is not contained in "#MATHF#": the H must be
	 * followed by '#', which tells the two keys apart.
	 */
	static final String HEADER_KEY_RUNTIME = "#RUNTIME#";
	static final String HEADER_KEY_CTYPE = "#CTYPE#";
	static final String HEADER_KEY_MATH = "#MATH#";
	static final String HEADER_KEY_MATHF = "#MATHF#";
	static final String HEADER_KEY_STDARG = "#STDARG#";
	static final String HEADER_KEY_STDIO = "#STDIO#";
	static final String HEADER_KEY_STDLIB = "#STDLIB#";
	static final String HEADER_KEY_STRING = "#STRING#";
	static final String HEADER_KEY_IOS_EC = "#IOS_EC#";
	static final String HEADER_KEY_NEW_EC = "#NEW_EC#";
	static final String HEADER_KEY_COMPLEX_EC = "#COMPLEX_EC#";
	static final String HEADER_KEY_STRING_EC = "#STRING_EC#";

	static final String RXC_KEY_PAGE4_COMPLEX_C99 = "#COMPLEX_C99#";

	static final String RXC_KEY_PAGE4_FENV_C99 = "#FENV_C99#";

	static final String RXC_KEY_PAGE4_INTTYPES_C99 = "#INTTYPES_C99#";

	static final String RXC_KEY_PAGE4_WCHAR_C99 = "#WCHAR_C99#";

	static final String RXC_KEY_PAGE4_WCTYPE_C99 = "#WCTYPE_C99#";

	/**
	 * The stack keys here are '#'-wrapped and differ from the plain STACK_SIZE and STACK_ADDRESS
	 * above, e.g. "#STACK_SIZE#" against "StackSize".
	 */
	static final String USE_USER_STACK = "#USE_USER_STACK#";

	static final String STACK_POINTER_ADDR = "#STACK_ADDR#";

	static final String STACK_SIZE_KEY = "#STACK_SIZE#";

	static final String INTERRUPT_STACK_SIZE = "#INTERRUPT_STACK_SIZE#";

	static final String USE_HEAP_MEMORY = "#USE_HEAP_MEMORY#";

	static final String HEAP_SIZE = "#HEAP_SIZE#";

	static final String VECTOR_DEF_FILES = "#VECTOR_DEF_FILES#";

	static final String IO_REG_DEF_FILES = "#IO_REG_DEF_FILES#";

	static final String GENERATE_HW_SETUP = "#GENERATE_HW_SETUP#";

	/**
	 * NONE, FPU_NONE and SELECTED_RTOS_NONE all hold "None".
	 */
	static final String NONE = "None";

	static final String C_CPP_SRC_FILE_VALUE = "c_cpp_src_file";

	static final String ASM_SRC_FILE_VALUE = "asm_src_file";

	static final String RL78_MMUL_OPTION = "PRODUCE_INLINE_ADDRESS";

	static final String CCRL_MDA_OPTION = "USE_MDA";

	static final String KEY_PROJECT_NATURE = "projectNature";

	static final String KEY_TOOLCHAIN_NAME = "ToolchainType";

	/**
	 * The family names are short prefixes of longer ones: RL is a prefix of RL78 and RX of RX600,
	 * so a startsWith(RL) test also accepts RL78.
	 */
	static final String SH = "SH";
	static final String RX = "RX";

	static final String RZ = "RZ";

	static final String H8 = "H8";
	static final String V850 = "V850";

	static final String RL78 = "RL78";

	static final String RL = "RL";

	static final String RH850 = "RH850";

	static final String RXC_CAPITAL = "RXC";

	static final String SHC_CAPITAL = "SHC";

	static final String V850_SWITCH_TABLE = "#USE_SWITCH_TABLE#";

	static final String V850_PC_FUNCTIONCALL = "#PROHIBIT_PC_FUNCTIONCALL#";

	static final String V850_ENFORCE_ALIGEMENT = "#ENFORCE_STRICT_ALIGNMENT#";

	static final String V850_SUPPORT_GREEN_HILLS = "#SUPPORT_GREEN_HILLS#";

	static final String V850_ENFORCE_TABLE_JUMP = "#ENFORCE_TABLE_JUMP#";

	static final String SHC_FPU = "#FPU#";

	static final String SHC_DIVISION = "#DIVISION#";

	static final String SHC_POSITION_INDEP_CODE = "#PIC#";

	static final String SHC_TREAT_AS_FLOAT = "#TREAT_FLOAT#";

	static final String SHC_RUNTIME_TYPE_INFO = "#ENABLE_INFO#";

	static final String SHC_BITFIELD_MEMBERS = "#BITFIELD_MEMBERS#";

	/**
	 * The hyphenated values sit under names without the hyphen: SH2 holds "SH-2", while SH_2
	 * further down holds "SH2".
	 */
	static final String SH1 = "SH1";

	static final String SH2 = "SH-2";

	static final String SH2E = "SH-2E";

	static final String SH2A = "SH-2A";
	/**
	 * Three spellings of the same idea exist, "SH2a (No FPU)", "SH2a-NoFPU" and
	 * CPU_TYPE_SH2aNOFPU's "SH2aNoFPU", and no two are equal.
	 */
	static final String SH2ANoFPU = "SH2a (No FPU)";
	static final String SH2AFPU = "SH2A-FPU";
	static final String SH2ANOFPU = "SH2a-NoFPU";

	static final String SH2DSP = "SH2-DSP";

	/**
	 * SHDSP holds the hyphenated "SH-DSP"; SHDSP_WITHOUT_HYPHEN holds "SHDSP".
	 */
	static final String SHDSP = "SH-DSP";
	static final String SHDSP_WITHOUT_HYPHEN = "SHDSP";


	static final String SH3 = "SH-3";

	static final String SH3E = "SH3E";

	static final String SH3DSP = "SH3-DSP";

	static final String SH4 = "SH-4";

	static final String SH4A = "SH-4A";

	static final String SH4ALDSP = "SH4AL-DSP";
	static final String SH4_NOFPU = "SH4 (No FPU)";
	static final String SH4A_NOFPU = "SH4a (No FPU)"  ;
	static final String SH4_ALDSP = "SH4aldsp";

	static final String SH_2 = "SH2";


	static final String SH2e = "SH2e";

	static final String SH2a = "SH2a";

	static final String SH_3 = "SH3";

	static final String SH3_E = "SH3e";

	static final String SH_4 = "SH4";

	static final String SH4_A = "SH4a";

	/**
	 * SH_4, "SH4", is a prefix of this value, of SH4_DP, of SH4_NOFPU and of SH4_A, "SH4a", so
	 * startsWith(SH_4) accepts all of them; telling them apart needs equality.
	 */
	static final String SH4_SP = "SH4 (Single Precision Only)";

	static final String SH4_DP = "SH4 (Single Precision Default)";

	static final String SH2A_SP = "SH2a (Single Precision Only)";

	static final String SH2A_DEFAULT = "SH2a (Single Precision Default)";

	static final String SH4A_SP = "SH4a (Single Precision Only)";

	static final String SH4A_DEFAULT = "SH4a (Single Precision Default)";

	/**
	 * Macro for pointing to location
	 */
	static final String TC_INSTALL_KEY = "TCINSTALL";
	/**
	 * Equals MACRO2 + TC_INSTALL_KEY + CLOSING_CURLY_BRACKET. TC_INSTALL, "TC_INSTALL", differs
	 * from the key "TCINSTALL" by its underscore.
	 */
	static final String TC_MACRO = "${TCINSTALL}";
	static final String TC_INSTALL = "TC_INSTALL";
	static final String RTOS_OSINSTALL = "OSINSTALL";
	/**
	 * RTOS_OSINSTALL wrapped as MACRO2 + name + "}"; PROJECTDIR_MACRO and RTOS_LIB600_MACRO use
	 * the same brace form.
	 */
	static final String RTOS_OSINSTALL_MACRO = "${OSINSTALL}";
	static final String PROJECTDIR_MACRO = "${ProjectDir}";
	static final String RTOS_LIB600 = "LIB600";
	static final String RTOS_LIB600_MACRO = "${LIB600}";

	/**
	 * RTOS/INSTALL LOCATIONS
	 */
	static final String RTOS_RXV2_BIG_LIB = "${OSINSTALL}/library/rxv2/ri600big.lib";
	/**
	 * Both RTOS library paths begin with the literal RTOS_OSINSTALL_MACRO and use forward slashes;
	 * they stay macro text until something replaces "${OSINSTALL}" with a real directory, and they
	 * differ only in the file name.
	 */
	static final String RTOS_RXV2_LIT_LIB = "${OSINSTALL}/library/rxv2/ri600lit.lib";
	static final String RTOS_BIN = "BIN";
	static final String DEVICE = "#Device#";
	static final String DEVICE_FOLDER = "Device";
	static final String ENDIAN = "#Endian#";
	/**
	 * Keys are matched by exact text, so a writer and a reader must both use this constant, whose
	 * value is spelled "#SlectedRTOS#".
	 */
	static final String SELECTED_RTOS = "#SlectedRTOS#";
	static final String SELECTED_RTOS_NONE = "None";
	static final String INSTALLED_RTOS = "#InstalledRTOS#";
	static final String CFG_OUTPUT_FOLDER = "cfg_output";
	static final String RTOS_PREF = "com.velrator.cdt.managedbuilder.core";
	static final String RTOS_PREF_RTOS_NAME = "RTOS_NAME";
	static final String RTOS_PREF_RTOS_VERSION = "RTOS_VERSION";
	static final String RTOS_PREF_RTOS_PATH = "RTOS_PATH";
	static final String RTOS_PREF_CFG_OUTPUT_PATH = "CFG_OUTPUT_PATH";
	static final String COMPILER_MESSAGE = "The option cannot be set";
	static final String LINKER_SUBCOMMAND_FILE = "LinkerSubCommand.tmp";

	static final String CONFIG_NAME_KEY = "CONFIGDIR";

	/**
	 * MACRO2 + CONFIG_NAME_KEY + "}"; GCC_VERSION_MACRO is built from GCC_VERSION_KEY the same
	 * way.
	 */
	static final String CONFIG_NAME_MACRO = "${CONFIGDIR}";
	static final String GCC_VERSION_KEY = "GCC_VERSION";
	static final String GCC_VERSION_MACRO = "${GCC_VERSION}";
	static final String GCC_STRING = "GCC_STRING";
	static final String VERSION_IDE = "VERSION_IDE";
	/**
	 * Brace macro naming CDT's BuildArtifactFileBaseName build variable.
	 */
	static final String BUILD_ARTIFACT_MACRO = "${BuildArtifactFileBaseName}";
	static final String RL78_G10_TARGET = "RL78 - G10";
	/**
	 * The version named in the message is the same text as V_13_01.
	 */
	static final String G10_ERROR = "RL78-G10 target is supported only with v13.01 toolchain and higher versions.";
	static final String ACTIVE_CONFIGURATION = "ACTIVE_CONFIGURATION";
	/**
	 * Starts with a space so it can follow earlier arguments directly; gcc's -T takes a linker
	 * script path as its next argument.
	 */
	static final String GNU_INPUT_FLAG = " -T";
	/**
	 * Equals HYPHEN_ROM_EQUALS + D_R + COMMA + D_1_R_1 + COMMA + D_2_R_2. The SHC variant carries
	 * only D_R.
	 */
	static final String ROM_CMD_CONST_RXC = "-rom=D=R,D_1=R_1,D_2=R_2";
	static final String ROM_CMD_CONST_SHC = "-rom=D=R";


	static final String AUTO = "_auto";
	static final String LINKER = "linker";
	/**
	 * A make variable reference, left for make to expand rather than replaced in Java.
	 */
	static final String OBJS = "$(OBJS)";
	static final String LIB_PROJECT_TYPE = "Static Library (Velrator)";
	static final String SAMPLE_PROJECT = "Sample Project";
	static final String EXECUTABLE_VELRATOR = "Executable (Velrator)";

	static final String PROMPT_DECISION_WINDOW = "PROMPT_DECISION_WINDOW";

	static final String OVERRIDE_LINKER_SCRIPT = "OVERRIDE_LINKER_SCRIPT";
	static final String EXTERNAL_LINKER_SCRIPT_T = "External Linker script(-T)";
	static final String ALL_OPTIONS_COMMAND_FILE = "All options (Command File)";

	static final String COLON = ":";

	/**
	 * The search-list markers are the lines gcc prints with -v: the quote-form list start comes
	 * first, then the angle-bracket list start, and "End of search list." closes both, so parsing
	 * has to follow that order.
	 */
	static final String HASH_DEFINE = "#define";
	static final String HASH_INCLUDE = "#include";
	static final String HASH_FRAMEWORK = "#framework";
	static final String FRAMEWORK_DIRECTORY = "framework directory";
	static final String END_OF_SEARCH_LIST = "End of search list.";
	static final String FRAMEWORK_SEARCH_STARTS_HERE = "Framework search starts here:";
	static final String END_OF_FRAMEWORK_SEARCH_LIST = "End of framework search list.";
	static final String INCLUDE_SEARCH_STARTS_HERE_QUOTES = "#include \"...\" search starts here:";
	static final String INCLUDE_SEARCH_STARTS_HERE_ANGULAR_BRACKTES = "#include <...> search starts here:";
	static final String SECTION_NAME = "sectionName";
	static final String RESERVED_LOCATION = "reservedLocation";





	/**
	 * Evaluated once through JNA's Platform, giving ";" on Windows and ":" elsewhere. As a method
	 * result it is not a compile-time constant, so reading it initializes this interface and needs
	 * the JNA classes on the class path.
	 */
	static final String DELIMITER = Platform.isWindows() ? ";" : ":";
	/**
	 * A prefix of many identifiers in this interface, e.g. of OPTIONS_ID_PREFIX, which adds
	 * ".velrator.".
	 */
	static final String DOMAIN = "com.velrator.cdt";

	/**
	 * Suffixes that start with a dot and contain ".win32.tool.", meant to follow an identifier
	 * prefix that does not already end in a dot.
	 */
	static final String COMPILER_OPTIONID_END = ".win32.tool.compiler.Id";
	static final String ASSEMBLER_OPTIONID_END = ".win32.tool.assembler.Id";
	static final String ARCHIVE_OPTIONID_END = ".win32.tool.archive.Id";

	static final String __RX = "__RX";

	static final String _SH = "_SH";

	static final String CODE_GEN = "#CODE_GEN#";

	static final String USE_FIT_MODULE = "#USE_FIT_MODULE#";

	/**
	 * Ends with an underscore so a name or index can be appended to form a full key.
	 */
	static final String FIT_MODULE_PATH = "FIT_MODULE_PATH_";

	static final String STR_CODE_SIZE_OPTIMIZATION = "Code size optimization";

	static final String V11_01 = "v11.01";

	static final String STR_LIBC = "libc";

	static final String PATH = "PATH";

	// constants used for code generation
	static final String USE_AN_EXISTING_LIBRARY_FILE = "Use an existing library file";

	static final String DO_NOT_ADD_A_LIBRARY_FILE = "Do not add a library file";

	static final String CUSTOM = "Custom";

	static final String BIN = "bin";

	static final String STR_TOOLCHAIN_VERSION = "Toolchain Version";

	/**
	 * Capitalised text; Boolean.parseBoolean ignores case, so parsing TRUE gives true and parsing
	 * FALSE gives false.
	 */
	static final String ZERO = "Zero";

	static final String MIXED = "Mixed";

	static final String FALSE = "False";

	static final String TRUE = "True";

	static final String C89 = "C89";

	static final String C99 = "C99";

	/**
	 * UTF8 and STR_UTF_8 differ by the hyphen, so equals between them is false.
	 */
	static final String UTF8 = "UTF8";
	static final String C = "c";

	static final String CPP = "cpp";
	static final String CFG = "cfg";
	static final String STR_UTF_8 = "UTF-8";
	/**
	 * These suffixes build the full option IDs below: OPTIONS_ID_PREFIX + "Compiler.option." +
	 * OUTPUT_FILE_TYPE_SUPPRESS_LINE gives COMPILER_OPTION_SUPPRESS_LINE.
	 * OUTPUT_FILE_TYPE_ASSEMBLY_CODE already begins with "option.", so it needs only "Compiler."
	 * in between.
	 */
	static final String OUTPUT_FILE_TYPE_SUPPRESS_LINE = "outputFileType.suppressLine";
	static final String OUTPUT_FILE_TYPE_PREPROCESSED_SOURCE_FILE = "outputFileType.preprocessedSourceFile";
	static final String OUTPUT_FILE_TYPE_ASSEMBLY_CODE = "option.outputFileType.assemblyCode";
	/**
	 * Extensions without a dot; DOT_HEX, DOT_MOT, DOT_LIB and DOT_ABS further down hold the dotted
	 * forms.
	 */
	static final String HEX = "hex";
	static final String MOT = "mot";
	static final String LIB = "lib";
	static final String ABS = "abs";
	/**
	 * ABSOLUTE_ELF, "Absolute (ELF)", is a separate label and does not equal this one.
	 */
	static final String ABSOLUTE_ELF_DWARF = "Absolute (ELF/DWARF)";
	static final String ABSOLUTE_SYSROF = "Absolute (SYSROF)";
	static final String RELOCATABLE = "Relocatable";
	static final String SYSTEM_LIB = "System library";
	static final String USER_LIB = "User library";



	static final String HEX_VIA_ABSOLUTE = "Hex via absolute";

	static final String STYPE_VIA_ABSOLUTE = "Stype via absolute";

	static final String BINARY_VIA_ABSOLUTE = "Binary via absolute";

	static final String DEBUG_HARDWARE_VALUE = "DEBUG_HARDWARE_VALUE";

	static final String TARGET_VALUE = "TARGET VALUE";

	static final String CPU_SERIES = "CPU_SERIES";

	/**
	 * Both bounds are eight hex digits; read as hexadecimal they span 0x0000 to 0xFFFF, 65536
	 * values.
	 */
	static final String ADDRESS_VALUE = "00000000";

	static final String END_ADDRESS_VALUE = "0000FFFF";

	static final String _16_BIT = "16 Bit";

	static final String _24_BIT = "24 Bit";

	static final String _32_BIT = "32 Bit";

	/**
	 * Equals INTERNAL + "/" + PROJGEN + "/OtherTargets/"; the trailing slash lets a file name be
	 * appended directly.
	 */
	static final String OTHER_TARGETS_PATH = "internal/projectgen/OtherTargets/";


	/**
	 * RX LITTLE ENDIAN SYMBOLS
	 */
	static final String RX_BIG_ENDIAN = "__RX_BIG_ENDIAN__=1";
	/**
	 * Written in the NAME=1 form a -D compiler option takes; RZ_BIG_ENDIAN, RZ_LITTLE_ENDIAN and
	 * the UNDERSCORE2_* symbols use the same form.
	 */
	static final String RX_LITTLE_ENDIAN = "__RX_LITTLE_ENDIAN__=1";
	/**
	 * The RX library path keys cover all sixteen combinations of the optional segments
	 * 64bitdouble, nofpulibs, bigendian and mpidlibs, always in that order, each with a Libc.Libm
	 * and a Libgcc key, 32 keys in total. For example, 64-bit doubles, big endian and MPID libs
	 * give "Libc.Libm.rx600.64bitdouble.bigendian.mpidlibs.path".
	 */
	static final String LIBC_LIBM_RX600_64BITDOUBLE_NOFPULIBS_MPIDLIBS_PATH = "Libc.Libm.rx600.64bitdouble.nofpulibs.mpidlibs.path";
	static final String LIBGCC_RX600_64BITDOUBLE_NOFPULIBS_MPIDLIBS_PATH = "Libgcc.rx600.64bitdouble.nofpulibs.mpidlibs.path";
	static final String LIBC_LIBM_RX600_NOFPULIBS_MPIDLIBS_PATH = "Libc.Libm.rx600.nofpulibs.mpidlibs.path";
	static final String LIBGCC_RX600_NOFPULIBS_MPIDLIBS_PATH = "Libgcc.rx600.nofpulibs.mpidlibs.path";
	static final String LIBC_LIBM_RX600_64BITDOUBLE_MPIDLIBS_PATH = "Libc.Libm.rx600.64bitdouble.mpidlibs.path";
	static final String LIBGCC_RX600_64BITDOUBLE_MPIDLIBS_PATH = "Libgcc.rx600.64bitdouble.mpidlibs.path";
	static final String LIBC_LIBM_RX600_MPIDLIBS_PATH = "Libc.Libm.rx600.mpidlibs.path";
 	static final String LIBGCC_RX600_MPIDLIBS_PATH = "Libgcc.rx600.mpidlibs.path";

	/**
	 * RX BIG ENDIAN SYMBOLS
	 */

	static final String LIBC_LIBM_RX600_64BITDOUBLE_NOFPULIBS_BIGENDIAN_MPIDLIBS_PATH = "Libc.Libm.rx600.64bitdouble.nofpulibs.bigendian.mpidlibs.path";
	static final String LIBGCC_RX600_64BITDOUBLE_NOFPULIBS_BIGENDIAN_MPIDLIBS_PATH = "Libgcc.rx600.64bitdouble.nofpulibs.bigendian.mpidlibs.path";
	static final String LIBC_LIBM_RX600_NOFPULIBS_BIGENDIAN_MPIDLIBS_PATH = "Libc.Libm.rx600.nofpulibs.bigendian.mpidlibs.path";
	static final String LIBGCC_RX600_NOFPULIBS_BIGENDIAN_MPIDLIBS_PATH = "Libgcc.rx600.nofpulibs.bigendian.mpidlibs.path";
	static final String LIBC_LIBM_RX600_64BITDOUBLE_BIGENDIAN_MPIDLIBS_PATH = "Libc.Libm.rx600.64bitdouble.bigendian.mpidlibs.path";
	static final String LIBGCC_RX600_64BITDOUBLE_BIGENDIAN_MPIDLIBS_PATH = "Libgcc.rx600.64bitdouble.bigendian.mpidlibs.path";
	static final String LIBC_LIBM_RX600_BIGENDIAN_MPIDLIBS_PATH = "Libc.Libm.rx600.bigendian.mpidlibs.path";
	static final String LIBGCC_RX600_BIGENDIAN_MPIDLIBS_PATH = "Libgcc.rx600.bigendian.mpidlibs.path";


	/**
	 * RX LITTLE ENDIAN SYMBOLS
	 */

	static final String LIBC_LIBM_RX600_64BITDOUBLE_NOFPULIBS_PATH = "Libc.Libm.rx600.64bitdouble.nofpulibs.path";
	static final String LIBGCC_RX600_64BITDOUBLE_NOFPULIBS_PATH = "Libgcc.rx600.64bitdouble.nofpulibs.path";
	static final String LIBC_LIBM_RX600_NOFPULIBS_PATH = "Libc.Libm.rx600.nofpulibs.path";
	static final String LIBGCC_RX600_NOFPULIBS_PATH = "Libgcc.rx600.nofpulibs.path";
	static final String LIBC_LIBM_RX600_64BITDOUBLE_PATH = "Libc.Libm.rx600.64bitdouble.path";
	static final String LIBGCC_RX600_64BITDOUBLE_PATH = "Libgcc.rx600.64bitdouble.path";
	static final String LIBC_LIBM_RX600_PATH = "Libc.Libm.rx600.path";
	static final String LIBGCC_RX600_PATH = "Libgcc.rx600.path";

	/**
	 * RX BIG ENDIAN SYMBOLS
	 */

	static final String LIBC_LIBM_RX600_64BITDOUBLE_NOFPULIBS_BIGENDIAN_PATH = "Libc.Libm.rx600.64bitdouble.nofpulibs.bigendian.path";
	static final String LIBGCC_RX600_64BITDOUBLE_NOFPULIBS_BIGENDIAN_PATH = "Libgcc.rx600.64bitdouble.nofpulibs.bigendian.path";
	static final String LIBC_LIBM_RX600_NOFPULIBS_BIGENDIAN_PATH = "Libc.Libm.rx600.nofpulibs.bigendian.path";
	static final String LIBGCC_RX600_NOFPULIBS_BIGENDIAN_PATH = "Libgcc.rx600.nofpulibs.bigendian.path";
	static final String LIBC_LIBM_RX600_64BITDOUBLE_BIGENDIAN_PATH = "Libc.Libm.rx600.64bitdouble.bigendian.path";
	static final String LIBGCC_RX600_64BITDOUBLE_BIGENDIAN_PATH = "Libgcc.rx600.64bitdouble.bigendian.path";
	static final String LIBC_LIBM_RX600_BIGENDIAN_PATH = "Libc.Libm.rx600.bigendian.path";
	static final String LIBGCC_RX600_BIGENDIAN_PATH = "Libgcc.rx600.bigendian.path";

	/*
	 * Common strings used
	 */
	static final String LINUX = "linux";
	/**
	 * The Java system property key; on Linux System.getProperty(OS_NAME) returns "Linux" with a
	 * capital L, so comparing it with LINUX needs a case-insensitive test or lower-casing.
	 */
	static final String OS_NAME = "os.name";
	static final String RX_ELF = "rx-elf";
	static final String SH_ELF = "sh-elf";
	static final String RL78_ELF = "rl78-elf";
	static final String H8300_ELF = "h8300-elf";
	static final String LIBEXEC = "libexec";
	/**
	 * gcc -mcpu options, passed whole as one argument.
	 */
	static final String MCPU_RX600 = "-mcpu=rx600";
	static final String MCPU_RX610 = "-mcpu=rx610";
	static final String MCPU_RX64M = "-mcpu=rx64m";
	static final String MCPU_RX200 = "-mcpu=rx200";
	static final String MCPU_RX100 = "-mcpu=rx100";
	/**
	 * "-nostuff" is a prefix of "-nostuff=", so a startsWith test on HYPHEN_NOSTUFF accepts both;
	 * the same holds for HYPHEN_STUFF and HYPHEN_STUFF_EQUALS.
	 */
	static final String HYPHEN_BASE = "-base=";
	static final String HYPHEN_NOSTUFF = "-nostuff";
	static final String HYPHEN_NOSTUFF_EQUALS = "-nostuff=";
	static final String HYPHEN_STUFF = "-stuff";
	static final String HYPHEN_STUFF_EQUALS = "-stuff=";

	/**
	 * Eclipse help resource paths, a leading slash and plug-in ID followed by the page path inside
	 * that plug-in.
	 */
	static final String RX_HELP_PATH = "/com.velrator.rx.help/html/velrator_home.html";
	static final String RL78_HELP_PATH = "/com.velrator.rl78.help/html/velrator_home.html";
	static final String RZ_HELP_PATH = "/com.velrator.rz.help/html/velrator_home.html";
	static final String SH_HELP_PATH = "/com.velrator.sh.help/html/velrator_home.html";




	/**
	 * Different Types of Library Project Type ID
	 */
	static final String LIBRARY = "library";
	/**
	 * LIBRARY is a prefix of this value, so startsWith(LIBRARY) accepts both.
	 */
	static final String LIBRARY_PROJECT = "libraryProject";

	/**
	 * .info
	 */
	static final String _1_01_00 = "1.01.00";
	static final String _2_00_00 = "2.00.00";
	/**
	 * Option pieces joined in order, e.g. HYPHEN_SECTION_EQUALS + P_EQUALS gives "-section=P=".
	 */
	static final String HYPHEN_SECTION_EQUALS = "-section=";
	static final String P_EQUALS = "P=";
	static final String C_EQUALS = "C=";
	static final String B_EQUALS = "B=";
	static final String D_EQUALS = "D=";
	static final String W_EQUALS = "W=";
	static final String L_EQUALS = "L=";
	static final String C_CPP_SOURCE_FILE = "C/C++ Source File";
	static final String ASSEMBLY_SOURCE_FILE = "Assembly Source File";
	static final String C_C99 = "C(C99)";
	static final String C_C89 = "C(C89)";




	static final String R8 = "R8";
	static final String R9 = "R9";
	static final String R10 = "R10";
	static final String R11 = "R11";
	static final String R12 = "R12";
	static final String R13 = "R13";
	static final String RAM = "RAM";
	static final String ROM = "ROM";

	static final String USE_RL78_HARDWARE_MULTIPLY_INSTRUCTIONS = "Use RL78 hardware multiply instructions";
	static final String USE_RL78_NATIVE_MULTIPLY_FOR_G14 = "Use RL78 native multiply for G14";
	static final String LIBC_LIBM_RL78_PATH = "Libc.Libm.rl78.path";
	static final String LIBGCC_RL78_PATH = "Libgcc.rl78.path";
	/**
	 * The digits in each name match its value except _09, which holds "9" without the leading
	 * zero; both read as 9 through Integer.parseInt. The order of declaration has no effect.
	 */
	static final String _1 = "1";
	static final String _2 = "2";
	static final String _3 = "3";
	static final String _4 = "4";
	static final String _19 = "19";
	static final String _25 = "25";
	static final String _38 = "38";
	static final String _39 = "39";
	static final String _40 = "40";
	static final String _41 = "41";
	static final String _42 = "42";
	static final String _43 = "43";
	static final String _44 = "44";
	static final String _45 = "45";
	static final String _46 = "46";
	static final String _47 = "47";
	static final String _48 = "48";
	static final String _49 = "49";
	static final String _50 = "50";
	static final String _51 = "51";
	static final String _53 = "53";
	static final String _55 = "55";
	static final String _56 = "56";
	static final String _57 = "57";
	static final String _58 = "58";
	static final String _59 = "59";
	static final String _60 = "60";
	static final String _61 = "61";
	static final String _62 = "62";
	static final String _63 = "63";
	static final String _64 = "64";
	static final String _65 = "65";
	static final String _66 = "66";
	static final String _67 = "67";
	static final String _68 = "68";
	static final String _69 = "69";
	static final String _70 = "70";
	static final String _71 = "71";
	static final String _14 = "14";
	static final String _09 = "9";
	static final String _10 = "10";
	static final String _29 = "29";
	static final String _35 = "35";
	static final String _36 = "36";
	static final String _37 = "37";
	static final String _100 = "100";
	static final String _300 = "300";
	static final String _400 = "400";
	/**
	 * Same value as RL78_ELF.
	 */
	static final String RL78_HYPHEN_ELF = "rl78-elf";
	static final String RL78_MMUL_OPTION_WARNING_G14 = "RL78_MMUL_OPTION_WARNING_G14";
	/**
	 * RL78_G12_TARGET is a prefix of RL78_G12_20PIN_TARGET and RL78_G13_TARGET of
	 * RL78_G13_20PIN_TARGET, so only equality separates each pin variant from its base target.
	 */
	static final String RL78_G12_TARGET = "RL78 - G12";
	static final String RL78_G13_TARGET = "RL78 - G13";
	static final String RL78_G14_TARGET = "RL78 - G14";
	static final String RL78_F13_TARGET = "RL78 - F13";
	static final String RL78_F14_TARGET = "RL78 - F14";
	static final String RL78_G12_20PIN_TARGET = "RL78 - G12 20pin";
	static final String RL78_G13_20PIN_TARGET = "RL78 - G13 20pin";
	static final String R5F10266 = "R5F10266";
	static final String R5F1006A = "R5F1006A";

	/**
	 * Peripheral Image Strings
	 */
	static final String CG_DOT_PNG = "cg.png";
	static final String CG_FIT_DOT_PNG = "cg_fit.png";;
	static final String SC_FIG_PNG = "SmartConfiguratorFig.png";


	/**
	 * Library file storing strings
	 */
	static final String SHDSPLIB_DOT_LIB = "shdsplib.lib";
	static final String SHDSPPIC_DOT_LIB = "shdsppic.lib";
	static final String SH3DSPPB_DOT_LIB = "sh3dsppb.lib";
	static final String SH3DSPNB_DOT_LIB = "sh3dspnb.lib";
	static final String SH3DSPPL_DOT_LIB = "sh3dsppl.lib";
	static final String SH3DSPNL_DOT_LIB = "sh3dspnl.lib";
	static final String SH4ALDSPPB_DOT_LIB = "sh4aldsppb.lib";
	static final String SH4ALDSPNB_DOT_LIB = "sh4aldspnb.lib";
	static final String SH4ALDSPPL_DOT_LIB = "sh4aldsppl.lib";
	static final String SH4ALDSPNL_DOT_LIB = "sh4aldspnl.lib";
	/**
	 * The source escapes leave "lib", one backslash, the file name and a closing double quote;
	 * there is no opening quote in the value.
	 */
	static final String LIB_FILE_SHDSPLIB = "lib\\shdsplib.lib\"";
	static final String LIB_FILE_SHDSPPIC = "lib\\shdsppic.lib\"";
	static final String LIB_FILE_SH3DSPPB = "lib\\sh3dsppb.lib\"";
	static final String LIB_FILE_SH3DSPNB = "lib\\sh3dspnb.lib\"";
	static final String LIB_FILE_SH3DSPPL = "lib\\sh3dsppl.lib\"";
	static final String LIB_FILE_SH3DSPNL = "lib\\sh3dspnl.lib\"";
	static final String LIB_FILE_SH4ALDSPPB = "lib\\sh4aldsppb.lib\"";
	static final String LIB_FILE_SH4ALDSPNB = "lib\\sh4aldspnb.lib\"";
	static final String LIB_FILE_SH4ALDSPPL = "lib\\sh4aldsppl.lib\"";
	static final String LIB_FILE_SH4ALDSPNL = "lib\\sh4aldspnl.lib\"";

	static final String FOR_DEBUG_ONLY = "For debug only";
	static final String OFF = "Off";

	/**
	 * The backslash in the name is only the source escape: the value is ".lib" followed by a
	 * double quote, with no backslash.
	 */
	static final String DOT_LIB_BACKSLASH_DOUBLE_QUOTES = ".lib\"";
	static final String DOT_LIB_CURLY_BRACKET_BACKSLASH_DOUBLE_QUOTES = ".lib}\"";
	static final String DOT_REL_BACKSLASH_DOUBLE_QUOTES = ".rel\"";


	/**
	 * ".rel", a closing curly bracket and a double quote, the tail of a quoted brace macro
	 * reference; the OBJ and LIB curly forms follow the same shape.
	 */
	static final String DOT_REL_CURLY_BRACKET_BACKSLASH_DOUBLE_QUOTES = ".rel}\"";
	static final String DOT_OBJ_BACKSLASH_DOUBLE_QUOTES = ".obj\"";
	static final String DOT_OBJ_CURLY_BRACKET_BACKSLASH_DOUBLE_QUOTES = ".obj}\"";
	static final String CTEMP = "ctemp";
	static final String SHC_LIB = "SHC_LIB";
	static final String SHC_INC = "SHC_INC";
	static final String SHC_TMP = "SHC_TMP";
	static final String _7FFFFFF0 = "7FFFFFF0";
	static final String _00020000 = "00020000";
	static final String KEY_SELECTED_TOOLCHAIN = "SelectedToolchain";
	static final String NEAREST = "Nearest";
	static final String SINGLE = "Single";
	static final String DOUBLE = "Double";
	static final String PERIPHERAL_WITH_INTERRUPT_MASK = "Peripheral with interrupt mask";
	static final String PERIPHERAL_WITHOUT_INTERRUPT_MASK = "Peripheral without interrupt mask";
	static final String SH7201 = "SH7201";
	/**
	 * Has no trailing dot, unlike RZ_HARDWARE_DEBUG_ID_PREFIX, so as a startsWith prefix it also
	 * accepts identifiers whose next segment merely begins with "sh".
	 */
	static final String COM_DOT_VELRATOR_DOT_HARDWAREDEBUG_DOT_SH = "com.velrator.hardwaredebug.sh";
	static final String RZ_A = "RZ/A";
	static final String FPU_NONE = "None";
	static final String FPU_VFP = "vfp";
	/**
	 * RZ_A1H is a prefix of RZ_A1H_256PIN, and RZ_A is a prefix of both.
	 */
	static final String RZ_A1H_256PIN = "RZ/A1H - 256pin";
	static final String RZ_A1H = "RZ/A1H";
	/**
	 * The same macro names GCC predefines for big- and little-endian ARM, written in NAME=1 form.
	 */
	static final String RZ_BIG_ENDIAN = "__ARMEB__=1";
	static final String RZ_LITTLE_ENDIAN = "__ARMEL__=1";
	static final String V_SMALL = "v";

	static final String TMP_RX = "TMP_RX";
	static final String INC_RX = "INC_RX";
	static final String RXC_LIB = "RXC_LIB";
	static final String BIN_RX = "BIN_RX";
	static final String CCRL_TMP = "CCRL_TMP";
	static final String CCRL_INC = "CCRL_INC";
	static final String CCRL_LIB = "CCRL_LIB";
	static final String CCRL_BIN = "CCRL_BIN";
	static final String SHADER_TMP = "SHADER_TMP";
	static final String SHADER_INC = "SHADER_INC";
	static final String SHADER_LIB = "SHADER_LIB";
	static final String SHADER_BIN = "SHADER_BIN";
	static final String INC = "inc";
	/**
	 * SH library path keys follow cpu variant, then an optional "little" segment, then an optional
	 * "mrenesas" segment, then "path": SH4, little and mrenesas give
	 * "Libgcc.sh4.little.mrenesas.path".
	 */
	static final String LIBGCC_SH4ONLYSINGLE_LITTLE_MRENESAS_PATH = "Libgcc.sh4onlysingle.little.mrenesas.path";
	static final String LIBC_LIBM_SH4ONLYSINGLE_LITTLE_MRENESAS_PATH = "Libc.Libm.sh4onlysingle.little.mrenesas.path";
	static final String LIBGCC_SH4ONLYSINGLE_LITTLE_PATH = "Libgcc.sh4onlysingle.little.path";
	static final String LIBC_LIBM_SH4ONLYSINGLE_LITTLE_PATH = "Libc.Libm.sh4onlysingle.little.path";
	static final String LIBGCC_SH4ONLYSINGLE_MRENESAS_PATH = "Libgcc.sh4onlysingle.mrenesas.path";
	static final String LIBC_LIBM_SH4ONLYSINGLE_MRENESAS_PATH = "Libc.Libm.sh4onlysingle.mrenesas.path";
	static final String LIBGCC_SH4ONLYSINGLE_PATH = "Libgcc.sh4onlysingle.path";
	static final String LIBC_LIBM_SH4ONLYSINGLE_PATH = "Libc.Libm.sh4onlysingle.path";
	static final String LIBGCC_SH4DEFAULTSINGLE_LITTLE_MRENESAS_PATH = "Libgcc.sh4defaultsingle.little.mrenesas.path";
	static final String LIBC_LIBM_SH4DEFAULTSINGLE_LITTLE_MRENESAS_PATH = "Libc.Libm.sh4defaultsingle.little.mrenesas.path";
	static final String LIBGCC_SH4DEFAULTSINGLE_LITTLE_PATH = "Libgcc.sh4defaultsingle.little.path";
	static final String LIBC_LIBM_SH4DEFAULTSINGLE_LITTLE_PATH = "Libc.Libm.sh4defaultsingle.little.path";
	static final String LIBGCC_SH4DEFAULTSINGLE_MRENESAS_PATH = "Libgcc.sh4defaultsingle.mrenesas.path";
	static final String LIBC_LIBM_SH4DEFAULTSINGLE_MRENESAS_PATH = "Libc.Libm.sh4defaultsingle.mrenesas.path";
	static final String LIBGCC_SH4DEFAULTSINGLE_PATH = "Libgcc.sh4defaultsingle.path";
	static final String LIBC_LIBM_SH4DEFAULTSINGLE_PATH = "Libc.Libm.sh4defaultsingle.path";
	static final String LIBGCC_SH4_LITTLE_MRENESAS_PATH = "Libgcc.sh4.little.mrenesas.path";
	static final String LIBC_LIBM_SH4_LITTLE_MRENESAS_PATH = "Libc.Libm.sh4.little.mrenesas.path";
	static final String LIBGCC_SH4_LITTLE_PATH = "Libgcc.sh4.little.path";
	static final String LIBC_LIBM_SH4_LITTLE_PATH = "Libc.Libm.sh4.little.path";
	static final String LIBGCC_SH4_MRENESAS_PATH = "Libgcc.sh4.mrenesas.path";
	static final String LIBC_LIBM_SH4_MRENESAS_PATH = "Libc.Libm.sh4.mrenesas.path";
	static final String LIBGCC_SH4_PATH = "Libgcc.sh4.path";
	static final String LIBC_LIBM_SH4_PATH = "Libc.Libm.sh4.path";
	static final String LIBGCC_SH2E_MRENESAS_PATH = "Libgcc.sh2e.mrenesas.path";
	static final String LIBC_LIBM_SH2E_MRENESAS_PATH = "Libc.Libm.sh2e.mrenesas.path";
	static final String LIBGCC_SH2E_PATH = "Libgcc.sh2e.path";
	static final String LIBC_LIBM_SH2E_PATH = "Libc.Libm.sh2e.path";
	static final String LIBGCC_SH2ADEFAULTSINGLE_MRENESAS_PATH = "Libgcc.sh2adefaultsingle.mrenesas.path";
	static final String LIBC_LIBM_SH2ADEFAULTSINGLE_MRENESAS_PATH = "Libc.Libm.sh2adefaultsingle.mrenesas.path";
	static final String LIBGCC_SH2ADEFAULTSINGLE_PATH = "Libgcc.sh2adefaultsingle.path";
	static final String LIBC_LIBM_SH2ADEFAULTSINGLE_PATH = "Libc.Libm.sh2adefaultsingle.path";
	static final String LIBGCC_SH2A_MRENESAS_PATH = "Libgcc.sh2a.mrenesas.path";
	static final String LIBC_LIBM_SH2A_MRENESAS_PATH = "Libc.Libm.sh2a.mrenesas.path";
	static final String LIBGCC_SH2A_PATH = "Libgcc.sh2a.path";
	static final String LIBC_LIBM_SH2A_PATH = "Libc.Libm.sh2a.path";
	static final String LIBGCC_SH2_LITTLE_MRENESAS_PATH = "Libgcc.sh2.little.mrenesas.path";
	static final String LIBC_LIBM_SH2_LITTLE_MRENESAS_PATH = "Libc.Libm.sh2.little.mrenesas.path";
	static final String LIBGCC_SH2_LITTLE_PATH = "Libgcc.sh2.little.path";
	static final String LIBC_LIBM_SH2_LITTLE_PATH = "Libc.Libm.sh2.little.path";
	static final String LIBGCC_SH2_MRENESAS_PATH = "Libgcc.sh2.mrenesas.path";
	static final String LIBC_LIBM_SH2_MRENESAS_PATH = "Libc.Libm.sh2.mrenesas.path";
	static final String LIBGCC_SH2_PATH = "Libgcc.sh2.path";
	static final String LIBC_LIBM_SH2_PATH = "Libc.Libm.sh2.path";
	static final String LIBGCC_SH1_MRENESAS_PATH = "Libgcc.sh1.mrenesas.path";
	static final String LIBC_LIBM_SH1_MRENESAS_PATH = "Libc.Libm.sh1.mrenesas.path";
	static final String LIBGCC_SH1_PATH = "Libgcc.sh1.path";
	static final String LIBC_LIBM_SH1_PATH = "Libc.Libm.sh1.path";
	/**
	 * Starts with a dot, so it joins a prefix that lacks one: DOMAIN + this gives
	 * "com.velrator.cdt.Compiler.option.dataEndian.library.big".
	 */
	static final String COMPILER_OPTION_DATA_ENDIAN_LIBRARY_BIG = ".Compiler.option.dataEndian.library.big";
	static final String COMPILER_OPTION_DATA_ENDIAN_LIBRARY_LITTLE = ".Compiler.option.dataEndian.library.little";
	static final String UNDERSCORE2_BIG_ENDIAN_EQUALS_1 = "__BIG_ENDIAN__=1";
	static final String UNDERSCORE2_LITTLE_ENDIAN_EQUALS_1 = "__LITTLE_ENDIAN__=1";
	static final String UPPER_BIT = "Upper bit";
	static final String DOUBLE_PRECISION = "Double precision";
	static final String LOWER_BIT = "Lower bit";
	static final String SINGLE_PRECISION = "Single precision";
	static final String TC_SUPPORTED_TXT = "TC_Supported.txt";
	static final String TOOLCHAIN_XML = "Toolchain.xml";
	/**
	 * The Windows suffixes carry ".exe" and the LINUX_* ones do not: "rx" + ELF_GCC gives
	 * "rx-elf-gcc.exe", "rx" + LINUX_ELF_GCC gives "rx-elf-gcc".
	 */
	static final String ELF_GCC = "-elf-gcc.exe";
	static final String EABI_GCC = "-eabi-gcc.exe";
	static final String LINUX_ELF_GCC = "-elf-gcc";
	static final String LINUX_EABI_GCC = "-eabi-gcc";
	static final String SHC_EXE = "shc.exe";
	static final String CCRX_EXE = "ccrx.exe";
	static final String EXE = "exe";
	static final String RX_FAMILY = "RX Family";
	static final String SH_SERIES = "SH SERIES";
	static final String V_DOT = "V.";
	static final String V_CAPITAL = "V";
	/**
	 * Starts with a space so it can be appended directly to a command name.
	 */
	static final String SPACE_HYPHEN_V = " -v";
	static final String DOT_BAT = ".bat";
	static final String SHV = "shv";
	static final String IS_PREFERRED = "isPreferred";
	/**
	 * As a regular expression \D matches any non-digit, so "V.1.02.00".replaceAll(BACKSLASH_D, "")
	 * leaves "10200".
	 */
	static final String BACKSLASH_D = "\\D";
	/**
	 * XPath selecting every text node whose whitespace-normalised content is empty, such as the
	 * newlines and tabs between elements.
	 */
	static final String NODE_LIST_NORMALIZE_SPACE = "//text()[normalize-space(.)='']";
	static final String INDENT_NUMBER = "indent-number";
	/**
	 * "yes" is the value OutputKeys.INDENT expects; the property key below sets the indent width
	 * in the Xalan-based transformer shipped with the JDK.
	 */
	static final String YES = "yes";
	static final String XML_OUTPUT_PROPERTY = "{http://xml.apache.org/xslt}indent-amount";
	static final String ERROR_COLON = "Error: ";
	static final String TOOLCHAIN_UNCHECK_GIF = "toolchain/uncheck.gif";
	static final String TOOLCHAIN_CHECK_GIF = "toolchain/check.gif";
	static final String TOOLCHAIN_FIT_NEW = "toolchain/fit_new.png";
	static final String TOOLCHAIN_FIT_UPDATE = "toolchain/fit_update.png";
	/**
	 * REGD is a suffix and substring of UN_REGD, so endsWith or contains tests on REGD also accept
	 * "Un-Regd"; equality separates them.
	 */
	static final String UN_REGD = "Un-Regd";
	static final String REGD = "Regd";
	static final String TCPATH = "ToolchainPath";
	static final String IMAGES_DOTS_BUTTON_GIF = "images/dots_button.gif";
	static final String H = "H";
	static final String H_QUOTE = "H'";
	static final String DOT_BACKSLASH = ".\\";
	static final String FORWARD_SLASH_DOT_INFO = "/.info";
	static final String ECLIPSE_C_NATURE = "org.eclipse.cdt.core.cnature";
	/**
	 * Not equal to ABSOLUTE_ELF_DWARF, though both are absolute ELF labels.
	 */
	static final String ABSOLUTE_ELF = "Absolute (ELF)";
	static final String SYSTEM_LIB_CAPITAL = "System Library";
	static final String USER_LIB_CAPITAL = "User Library";
	static final String OPTIMIZE_LEVEL_0 = "optimizeLevel.0";
	static final String OPTIMIZE_LEVEL_1 = "optimizeLevel.1";
	static final String DOT_ABS = ".abs";
	/**
	 * Leading space and a trailing "-output=", so the output path goes right after: "
	 * -form=hexadecimal -output=" + "a.hex". SPACE_FORM_STYPE ends in a space instead, so its
	 * output option must be added separately.
	 */
	static final String SPACE_FORM_HEXADECIMAL_OUTPUT = " -form=hexadecimal -output=";
	static final String SPACE_FORM_BINARY_OUTPUT = " -form=binary -output=";
	static final String SPACE_FORM_STYPE = " -form=stype ";
	static final String SPACE_DASH_OUTPUT_EQUALS = " -output=";
	static final String DASH_OUTPUT_EQUALS = "-output=";
	static final String DASH_VFINFO_EQUALS = "-vfinfo=";
	static final String UNDERLINE_VFI_DOT_H = "_vfi.h";
	static final String DASH_INPUT_EQUALS = "-input=";
	static final String FORM_LIBRARY_OUTPUT = "-form=library -output=";
	static final String FORM_LIBRARY_S_OUTPUT = "-form=library=s -output=";
	static final String FORM_RELOCATE_OUTPUT= "-form=relocate -output=";
	static final String DOT_HEX = ".hex";
	static final String DOT_MOT = ".mot";
	static final String DOT_BIN = ".bin";
	static final String DOT_LIB = ".lib";
	static final String DOT_REL = ".rel";
	static final String SIMDEBUG = "SIM_DEBUG";
	static final String DOT_BLS = ".bls";
	/**
	 * Same value as MAP_COMMAND.
	 */
	static final String HYPHEN_MAP_EQUALS = "-map=";
	static final String LIST_OUTPUT_METHOD_DEFAULT = "listOutputMethod.default";
	static final String LIST_OUTPUT_METHOD_ALL = "listOutputMethod.all";
	/**
	 * HYPHEN_SHOW is a prefix of HYPHEN_SHOW_EQUALS, HYPHEN_LIST of HYPHEN_LIST_EQUALS and
	 * HYPHEN_NOLIST of HYPHEN_NOLISTFILE, but HYPHEN_LIST is not a prefix of HYPHEN_NOLIST; order
	 * startsWith tests from longest to shortest.
	 */
	static final String HYPHEN_SHOW = "-show";
	static final String HYPHEN_SHOW_EQUALS = "-show=";
	static final String HYPHEN_LIST_EQUALS = "-list=";
	static final String HYPHEN_LIST = "-list";
	static final String HYPHEN_NOLIST = "-nolist";
	static final String HYPHEN_NOLISTFILE = "-nolistfile";
	static final String HYPHEN_LIBRARY_EQUALS = "-library=";
	static final String ALL = "All";
	static final String MAP = "map";
	static final String LBP = "lbp";
	static final String LA = "la";
	static final String EL = "el";
	static final String A = "a";
	static final String THE = "the";
	static final String GNUARM_NONE_EABI= "GNUARM-NONE-EABI";
	static final String GNUARM_RZ_EABI  = "GNUARM-RZ-EABI";
	static final String GNUV850_ELF = "GNUV850-ELF";
	static final String GNURL78_ELF = "GNURL78-ELF";
	static final String GNURX_ELF = "GNURX-ELF";
	static final String GNUH8_ELF = "GNUH8-ELF";
	static final String GNUSH_ELF = "GNUSH-ELF";
	/**
	 * A display name; GCCARMEMBEDDED_TOOLCHAIN_ID further down holds the lower-case identifier
	 * form.
	 */
	static final String GCC_ARM_EMBEDDED = "GCC ARM Embedded";
	static final String IAR_ARM_TOOLCHAIN = "IAR Toolchain for ARM";
	static final String VELRATOR_TOOL_SETTINGS = "Velrator Tool Settings";
	static final String POPUP_ACTION = "PopupAction";
	static final String ADVANCED_GIF_PATH = "icons/wizban/advanced.GIF";
	static final String SETTINGS = "Settings";
	/**
	 * GNU ld linker-script keywords, matched by case-sensitive text.
	 */
	static final String MEMORY = "MEMORY";
	static final String SECTIONS = "SECTIONS";
	static final String KEEP = "KEEP";
	static final String NOLOAD = "NOLOAD";
	static final String _0X = "0x";

	static final String VELRATOR_rxc = "Velrator_rxc";
	static final String VELRATOR_shc = "Velrator_shc";
	static final String SHC_LINKER_FILES = "shc_LinkerFiles";
	static final String ADDRESS = "address";
	static final String SIX_ZEROS = "000000";
	static final String FIVE_ZEROS = "00000";
	static final String X = "x";
	static final String XMI_FRAGMENT = ".xmi.fragment";
	static final String RXC_LINKER_FILES = "rxc_LinkerFiles";
	static final String NAME = "name";
	static final String START_ADDRESS = "startAddress";
	static final String END_ADDRESS = "endAddress";
	static final String REGION = "REGION";
	static final String New = "New";

	static final String DOT_ESI = ".esi";

	static final String SECTION_INFORMATION_FILE = "Section information file (*.esi)";
	/**
	 * Upper-case, so endsWith(DOT_DVF) is false for a lower-case ".dvf" file.
	 */
	static final String DOT_DVF = ".DVF";
	static final String ADD_MACRO = "addMacro";
	static final String ADD_KEYWORD = "addKeyword";
	static final String ADD_EXPRESSION = "addExpression";
	static final String ADD_LABEL = "addLabel";
	static final String ADD_VARIABLE = "addVariable";
	static final String ADD_SECTION = "addSection";
	static final String REMOVE_SELECTED = "removeSelected";
	static final String DOT_SECTION = ".section";
	static final String LABEL = "label";
	/**
	 * In a GNU ld script "name = .;" assigns the current location counter to the symbol, so LABEL
	 * text + " " + this value defines a symbol at the current address.
	 */
	static final String EQUALS_DOT_SEMICOLON = "= .;";
	static final String DOT_KEYWORD = ".keyword";
	static final String DOT_EXPRESSION = ".expression";
	static final String VARIABLE = ".variable";
	static final String VARIABLE_VALUE = "value";
	static final String MACRO = "macro";

	static final String CPU_TYPE_SH2aNOFPU = "SH2aNoFPU";
	static final String MULTIPLE_CONFIGURATIONS = "Multiple configurations";
	static final String CPROJECT_WIZARD = "CProjectWizard";
	static final String VELRATOR_PACKAGES = "Velrator Packages";

	static final String NATURE = "nature";
	static final String RCPE = "rcpe";
	static final String RCPC = "rcpc";
	static final String MTPJ = "mtpj";

	static final String TREE = "tree";

	static final String CLASS = "class";

	static final String ARTIFACT_EXTENSION = "artifact_Extension";

	static final String HANDLE_TOOL_CHAIN_SELECTION = "handleToolChainSelection";

	static final String EXPORT_CPF_WIZARD_PAGE = "exportCPFWizardPage";

	static final String EXPORT_CPF_WIZARD = "ExportCPFWizard";
	
	static final String DOT_XML = ".xml";

	static final String REMARK = "remark";

	static final String WARNING = "Warning";
	static final String HEW_PATH = "HEW_Path";
	static final String GDB_GNU_INI_PATH = "D:/Renessas/runtime-New_configuration/gdbGNU.ini";
	/**
	 * CDT's launch-configuration attribute key for the GDB init file.
	 */
	static final String CORE_GDB_INIT_ID = "org.eclipse.cdt.debug.mi.core.GDB_INIT";
	static final String LOOKING_FOR_EXECUTABLES = "Looking for executables";
	static final String BE = "be";
	static final String LE = "le";


	static final String SHOW_SECTION = "Show section";
	static final String SHOW_VECTOR = "Show vector";
	/**
	 * OPTIMIZE is a prefix of OPTIMIZE_SAFE and OPTIMIZE_SPEED, while NOOPTIMIZE does not start
	 * with it.
	 */
	static final String OPTIMIZE = "-optimize=";
	static final String OPTIMIZE_SAFE = "-optimize=safe";
	static final String NOOPTIMIZE = "-nooptimize";

	static final String OPTIMIZE_SPEED = "-optimize=speed";

	static final String IN_OUTPUT_LOAD_MODULE = "In output load module";
	static final String STRING_DEFAULT = "default";
	static final String REL = "rel";
	static final String ABSELF = "abself";
	static final String SYMBOL_FILE = "Symbol file";
	static final String HYPHEN_ROM_EQUALS = "-rom=";
	static final String HYPHEN_LITERAL_EQUALS = "-literal=";
	static final String HYPHEN_LISTFILE = "-listfile";
	static final String HYPHEN_HEAD_EQUALS = "-head=";
	static final String D_2_R_2 = "D_2=R_2";
	static final String D_1_R_1 = "D_1=R_1";
	static final String D_R = "D=R";
	static final String DOT_LIBELF = ".libelf";
	static final String LIBELF = "libelf";
	static final String BLD_EVERY_TIME_CONST = "Build the library (every time)";
	static final String BLD_ON_OPT_CHANGE_CONST = "Build the library (only when options have been changed)";
	static final String INTER_HYPHEN_MODULE = "Inter-module";
	static final String P_PP = "p/.pp";
	static final String SRC = "src";
	static final String OBJ = "obj";

	static final String O = "o";
	/**
	 * Starts with a comma so it extends a comma-separated sub-option list already begun by an
	 * earlier option.
	 */
	static final String COMMA_TAB_EQUALS_4 = ",tab=4";
	static final String LPP = "lpp";
	static final String LST = "lst";
	static final String LIS = "lis";
	static final String ASSEMBLY_CODE_SRC = "Assembly code (*.src)";
	static final String LBGSH = "lbgsh";
	static final String LBGRX = "lbgrx";
	static final String __EVENACCESS = "__evenaccess";
	static final String __FAR = "__far";
	/**
	 * GNU make functions: for a prerequisite $< of "../src/main.c", $(notdir) gives "main.c",
	 * $(basename) gives "main" and the trailing dot leaves "main.", ready for an extension such as
	 * OBJ.
	 */
	static final String BASENAME_NOTDIR = "$(basename $(notdir $<)).";
	/**
	 * Expands to the directory part of the target $@, not of the prerequisite: for "src/main.obj"
	 * it gives "src/".
	 */
	static final String SOURCE_DIR = "$(dir $@)";
	static final String NOMESSAGE_NOLOGO = "-nomessage -nologo";

	/**
	 * ROM_CMD_CONST_RXC + " " + NOMESSAGE_NOLOGO; the SHC form below is ROM_CMD_CONST_SHC + " " +
	 * NOMESSAGE_NOLOGO.
	 */
	static final String ROM_D_R_D_1_R_1_D_2_R_2_NOMESSAGE_NOLOGO = "-rom=D=R,D_1=R_1,D_2=R_2 -nomessage -nologo";
	static final String ROM_D_R_NOMESSAGE_NOLOGO = "-rom=D=R -nomessage -nologo";
	/**
	 * Every linker ID starts with OPTIONS_ID_PREFIX + "Linker.option."; the output-type ones
	 * continue with "typeOfOutputFileOption.", and their last segments differ in case,
	 * "systemLibrary" against "UserLibrary".
	 */
	static final String LINKER_OPTION_SHOW_SECTION = "com.velrator.cdt.velrator.Linker.option.showSection";
	static final String LINKER_OPTION_RELOCATABLE = "com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.relocatable";

	static final String LINKER_OPTION_SHOW_VECTOR = "com.velrator.cdt.velrator.Linker.option.showVector";
	static final String LINKER_OPTION_SHOW_TOTAL_SECTION_SIZE = "com.velrator.cdt.velrator.Linker.option.showTotalSectionSize";
	static final String LINKER_OPTION_SHOW_CROSS_REFERENCE = "com.velrator.cdt.velrator.Linker.option.showCrossReference";
	static final String LINKER_OPTION_SHOW_REFERENCE = "com.velrator.cdt.velrator.Linker.option.showReference";
	static final String LINKER_OPTION_SYSTEM_LIBRARY = "com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.systemLibrary";
	static final String LINKER_OPTION_USER_LIBRARY = "com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.UserLibrary";
	static final String LINKER_OPTION_LIST_OUTPUT_METHOD = "com.velrator.cdt.velrator.Linker.option.listOutputMethod";
	static final String LINKER_OPTION_ENABLE_ALL = "com.velrator.cdt.velrator.Linker.option.enableAll";
	static final String LINKER_OPTION_USER_DEFINED = "com.velrator.cdt.velrator.Linker.option.userDefined";
	static final String LINKER_OPTION_SYSROF = "com.velrator.cdt.velrator.Linker.option.typeOfOutputFileOption.SYSROF";
	static final String COMPILER_OPTION_RESERVED_LABEL = "com.velrator.cdt.velrator.Compiler.option.ReservedLabel";
	static final String COMPILER_OPTION_ASSEMBLY_CODE = "com.velrator.cdt.velrator.Compiler.option.outputFileType.assemblyCode";
	static final String COMPILER_OPTION_MACHINE_CODE = "com.velrator.cdt.velrator.Compiler.option.outputFileType.machineCode";
	static final String COMPILER_OPTION_SUPPRESS_LINE = "com.velrator.cdt.velrator.Compiler.option.outputFileType.suppressLine";
	static final String COMPILER_OPTION_PREPROCESSED_SOURCE_FILE = "com.velrator.cdt.velrator.Compiler.option.outputFileType.preprocessedSourceFile";
	/**
	 * Unlike the neighbouring IDs this names a category, under "Assembler.category.", not an
	 * option.
	 */
	static final String ASSEMBLER_OPTION_RESERVED_LABEL = "com.velrator.cdt.velrator.Assembler.category.miscReservedPage";
	static final String ENABLE_ALL = "Enable all";
	static final String DISABLE_ALL = "Disable all";

	static final String KEY_DATA_ENDIAN = "DataEndian";
	static final String KEY_EXECUTABLE_PATH = "ExecutablePath";
	static final String KEY_DEBUG_FORMAT = "DebugFormat";
	static final String KEY_NAME = "Name";
	static final String DEBUG_LEVEL = "Debug level";
	static final String ENABLE_STANDARD_WARNINGS = "Enable Standard warnings";
	static final String ENABLE_ADVANCED_WARNINGS = "Enable Advanced warnings";
	static final String ENABLE_ALL_WARNINGS = "Enable all warnings";
	static final String OFF_FOR_DEBUGGING = "Off for Debugging";
	static final String ON = "On";
	static final String SPEED_AND_SIZE = "Speed and Size";
	static final String SIZE = "Size";
	static final String SPEED = "Speed";
	static final String OPTIMIZE_FOR_SIZE = "Optimize for size";
	static final String OPTIMIZE_FOR_BOTH_SPEED_AND_SIZE = "Optimize for both speed and size";
	static final String OPTIMIZE_FOR_SPEED = "Optimize for speed";
	static final String MAX = "Max";
	static final String SPEED_OPTIMIZATION = "Speed optimization";
	static final String SPEED_AND_CODE_SIZE_OPTIMIZATION = "Speed and code size optimization";
	static final String CODE_SIZE_OPTIMIZATION = "Code size optimization";
	static final String CUSTOM_USER_DEFINED_OPTIMIZATION = "Custom (user defined optimization)";

	/**
	 * The '#' delimiters keep CODE_GEN and USE_FIT_MODULE from being substrings of their *_STATE
	 * keys.
	 */
	static final String CODE_GEN_STATE = "#CODE_GEN_STATE#";
	static final String USE_FIT_MODULE_STATE = "#USE_FIT_MODULE_STATE#";
	static final String USE_SC_MODULE = "#USE_SC_MODULE#";

	static final String DEP_SCAN_PREF = "Dependency_Scan_Preferences";
	static final String ONLY_BUILD = "Build project excluding the dependencies";
	static final String SCAN_AND_BUILD = "Re-generate and use dependencies during project build";
	static final String USE_EXISTING_D_FILES = "Use existing dependencies during project build";

	/**
	 * ".depsub" does not end with SUBCOMMAND_FILE: the last four characters are "psub", not
	 * ".sub", so endsWith(SUBCOMMAND_FILE) is false for dependency subcommand files.
	 */
	static final String DEP_SUBCOMMAND_FILE = ".depsub";

	static final String SUBCOMMAND_FILE = ".sub";

	/**
	 * Two backslash characters at run time. As a regular expression they match one literal
	 * backslash, so splitting "a\b" with it gives "a" and "b"; with String.replace it doubles each
	 * backslash.
	 */
	static final String DOUBLE_ESCAPE = "\\\\";

	static final String CCRX = "CCRX";

	/**
	 * The platform line separator, "\r\n" on Windows and "\n" elsewhere, whereas NEW_LINE is
	 * always "\n". As a method result it is not inlined into other classes.
	 */
	static final String NEWLINE = System.lineSeparator();

	static final String AT_THE_RATE = "@";

	static final String ARCHIVE_LIBRARY_FILES = "archiveLibraryFiles";

	/**
	 * CDT's ProjName build variable in brace form.
	 */
	static final String PROJNAME_MACRO = "${ProjName}";

	static final String KPIT_TC= "KPIT GNU";

	static final String M32C = "M32C";

	static final String M16C = "M16C";

	/**
	 * Ends with a space so a path can be appended; a path that contains spaces becomes several
	 * arguments unless quoted.
	 */
	static final String RM_RF = "rm -rf ";
	
	static final String LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS = "LIBRARY_GENERATOR_OUTPUTTYPE_OUTPUTS";
	
	static final String OBJCOPY_OUTPUTTYPE_OUTPUTS = "OBJCOPY_OUTPUTTYPE_OUTPUTS";
	
	static final String LINKER_OUTPUT_OUTPUTS = "LINKER_OUTPUT_OUTPUTS" ;

	static final String DOT_C_PROJECT = ".cproject";
	
	static final String GCC_C_COMPILER = "GCC C Compiler";
	
	static final String GCC_CPP_COMPILER = "GCC C++ Compiler";
	
	static final String GCC_LINKER = "GCC Linker";
	
	/**
	 * Ends with a colon, so a key tagged with it can be recognized with startsWith.
	 */
	static final String KEY_FOR_CPP_PROJ = "CPP:";
	
	/**
	 * The linker's -e option with the entry symbol name attached, setting the entry point to
	 * _PowerON_Reset.
	 */
	static final String E_POWERON_RESET = "-e_PowerON_Reset";
	
	/**
	 * A -D option defining DOUBLE_HAS_64_BITS with no value.
	 */
	static final String DOUBLE_HAS_64_BITS = "-DDOUBLE_HAS_64_BITS";
	
	static final String SIM = "sim";
	
	static final String STD_CPP = "stdc++";
	
	static final String RL78_64BIT_DOUBLE = "#64BIT_DOUBLE#";
	
	static final String RL78_CPUTYPE = "CPU Type";
	
	static final String MULTIPLICATION_CODE_GENERATION = "Multiplication code Generation Option";
	
	/**
	 * Version strings compare in numeric order as text only while each part has the same number of
	 * digits: "v16.01".compareTo("v13.01") is positive, but a three-digit part would break that.
	 */
	static final String V_13_01 =  "v13.01";
	
	static final String V_15_01 =  "v15.01";
	
	static final String V_15_02 =  "v15.02";
	
	static final String V_16_01 =	"v16.01";
	
	/**
	 * All eight stack-limit labels, for RL78, RX, RZ and SH projects and libraries, hold the same
	 * text, so comparing a label cannot tell the families apart.
	 */
	static final String RL78_WARN_STACK_SIZE_LIMIT = "Warn if stack size exceeds the limit";
	static final String RX_WARN_STACK_SIZE_LIMIT = "Warn if stack size exceeds the limit";
	static final String RZ_WARN_STACK_SIZE_LIMIT = "Warn if stack size exceeds the limit";
	static final String SH_WARN_STACK_SIZE_LIMIT = "Warn if stack size exceeds the limit";

	static final String RL78_LIB_WARN_STACK_SIZE_LIMIT = "Warn if stack size exceeds the limit";
	static final String RX_LIB_WARN_STACK_SIZE_LIMIT = "Warn if stack size exceeds the limit";
	static final String RZ_LIB_WARN_STACK_SIZE_LIMIT = "Warn if stack size exceeds the limit";
	static final String SH_LIB_WARN_STACK_SIZE_LIMIT = "Warn if stack size exceeds the limit";
	
	
	static final String STACK_SIZE_COMPILER_OPTION = "warnStackSize";
	static final String STACK_SIZE_IN_DECIMAL = "stackSizeInDecimal";

	static final String GCCARMEMBEDDED_TOOLCHAIN_ID = "gcc-arm-embedded";

	static final String CWD = "CWD";

	static final String TC_VERSION = "TC_VERSION";

	/**
	 * Like WL, but gcc hands the comma-separated remainder to the assembler.
	 */
	static final String WA = "-Wa,";

	static final String UNDERSCORE_2004 = "_2004";

	static final String UNDERSCORE_2012 = "_2012";

	static final String SMC_PERSPECTIVE_ID = "com.velrator.smc.ui.perspective";

	static final String CG_PERSPECTIVE_ID = "com.velrator.cg.views.codegeneratorperspective";

	/**
	 * CDT's C/C++ perspective ID.
	 */
	static final String C_CPLUS_PERSPECTIVE_ID = "org.eclipse.cdt.ui.CPerspective";

	/**
	 * LISTFILE_COMMAND + CHARACTERS_1ST gives LISTFILE_1ST_COMMAND, and ASMOPT_PRN_PATH_COMMAND +
	 * CHARACTERS_1ST gives ASMOPT_PRN_PATH_1ST_COMMAND.
	 */
	static final String CHARACTERS_1ST = "1st";

	static final String DOT_ASM = ".asm";

	static final String DOT_PRN = ".prn";

	static final String ASM_PATH_COMMAND = "-asm_path=";

	/**
	 * No '=' here, unlike DASH_OUTPUT_EQUALS, so the two are not interchangeable as prefixes.
	 */
	static final String OUTPUT_COMMAND = "-output";

	/**
	 * LISTFILE_COMMAND + DOT.
	 */
	static final String LISTFILE_DOT_COMMAND = "-listfile=."; 
	
	static final String ASMOPT_PRN_PATH_1ST_COMMAND = "-asmopt=-prn_path=1st";

	static final String ASMOPT_PRN_PATH_COMMAND = "-asmopt=-prn_path=";

	static final String LISTFILE_1ST_COMMAND = "-listfile=1st";

	static final String LISTFILE_COMMAND = "-listfile="; 

	static final String DEBUG_COMMAND = "-debug";

	static final String MAP_COMMAND = "-map=";

	/**
	 * Make pattern stems; make matches file names case-sensitively, so "%.c" and "%.C" need
	 * separate rules.
	 */
	static final String PERCENT_DOT_C = "%.c";

	static final String PERCENT_UPPDER_DOT_C = "%.C";

	/**
	 * Forward-slash form; DOT_BACKSLASH and DOT_FLASH hold the backslash form.
	 */
	static final String DOT_SLASH = "./";

	static final String DOT_OBJ = ".obj";

	/**
	 * The usual extension of make dependency files, with a leading dot like DOT_OBJ.
	 */
	static final String DOT_D = ".d";

}
