/*
 * Declares, as constants, the identifier strings by which the rest of the program names each
 * setting of the ccrx tool chain, grouped by tool segment: common, DSP assembler, compiler,
 * assembler, linker, library generator, converter, RTOS configuration and MISRA-C checking. Most
 * values are dotted paths, and an option with fixed choices usually has each choice written as the
 * option's own string plus a dot and a value name, such as "...common.option.endian" and
 * "...common.option.endian.little". There are no methods and no mutable state, so callers only
 * read these names, either by implementing the interface or by qualifying them with its name. A
 * few int constants and version strings sit beside the identifiers at the end.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.utilities;

/**
 * Every field of an interface is implicitly public, static and final, so the repeated modifiers
 * change nothing. A class that implements this interface can use each name without qualifying it.
 * Each String here is initialised from a literal, which makes it a compile-time constant: the
 * compiler copies the literal into every class that uses it, so a changed value only reaches those
 * classes after they are recompiled.
 */
public interface ICCRXOptionsConstants {

	// Value String which define in ccrx tools
	public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_IGNORE_REQUIRE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.ignoreRequiredSpec"; //$NON-NLS-1$
	public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_ALL_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.applyAllFile"; //$NON-NLS-1$
	/**
	 * The file, apply, ignore, required-add, required-remove and command IDs below are separate
	 * options and not children: none of them starts with the misraDisplayRule string. Their final
	 * segments are the short names declared a few lines down.
	 */
	public static final String COMPILER_OPTION_MISRA_DISPLAY_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayFile"; //$NON-NLS-1$
	public static final String COMPILER_OPTION_MISRA_DISPLAY_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayApply"; //$NON-NLS-1$
	public static final String COMPILER_OPTION_MISRA_DISPLAY_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayIgnore"; //$NON-NLS-1$
	public static final String COMPILER_OPTION_MISRA_DISPLAY_REQUIRE_ADD = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRequiredAdd"; //$NON-NLS-1$
	public static final String COMPILER_OPTION_MISRA_DISPLAY_REQUIRE_REMOVE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRequiredRemove"; //$NON-NLS-1$
	/**
	 * The display command ID follows the same shape as COMPILER_OPTION_MISRA_COMMAND and
	 * COMPILER_OPTION_MISRA2012_COMMAND, with "Display" in place of no infix or "2012".
	 */
	public static final String COMPILER_OPTION_MISRA_DISPLAY_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayCommand"; //$NON-NLS-1$


    /**
     * Each short name equals the last dotted segment of a full display ID above or below. For
     * example, taking the text after the last '.' of "...compiler.option.misraDisplayApply" gives
     * "misraDisplayApply", which equals COMPILER_MISRA_APPLY. COMPILER_MISRA matches the last
     * segment of COMPILER_OPTION_MISRA_DISPLAY, while the five others match the file, apply,
     * ignore, required-add and required-remove IDs. The command ID has no short form.
     */
    public static final String COMPILER_MISRA = "misraDisplayRule"; //$NON-NLS-1$
    public static final String COMPILER_MISRA_FILE = "misraDisplayFile"; //$NON-NLS-1$
    public static final String COMPILER_MISRA_APPLY = "misraDisplayApply"; //$NON-NLS-1$
    public static final String COMPILER_MISRA_IGNORE = "misraDisplayIgnore"; //$NON-NLS-1$
    public static final String COMPILER_MISRA_REQUIREDADD = "misraDisplayRequiredAdd"; //$NON-NLS-1$
    public static final String COMPILER_MISRA_REQUIREDREMOVE = "misraDisplayRequiredRemove"; //$NON-NLS-1$
    
    /**
     * These two strings are also the final segments of COMPILER_OPTION_CHECKSOURCE_MISRA_C_2004
     * and COMPILER_OPTION_CHECKSOURCE_MISRA_C_2012. So the text after the last dot of the
     * checked-source choice equals one of them, for example "...checkSourceByMisraC.misra2004"
     * gives "misra2004".
     */
    public static final String COMPILER_MISRA2004_TYPE = "misra2004"; //$NON-NLS-1$
    public static final String COMPILER_MISRA2012_TYPE = "misra2012"; //$NON-NLS-1$

	/**
	 * This holds exactly the same string as COMPILER_OPTION_MISRA_FILE in the MISRA-C block, so
	 * equals() between the two is true and either name reaches the same option.
	 */
	public static final String COMPILER_OPTION_MISRA_RULE_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraFile";

	// for DSP(Assembler)
	public static final String DSP_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.userBefore";
	public static final String DSP_ASSEMBLER_DEFINE = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.define";
	public static final String DSP_ASSEMBLER_INCDIR = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.incDir";
	/**
	 * The two endian choices are the parent string plus ".little" or ".big". They differ from the
	 * common endian IDs only in the "dsp" tool segment, so code that compares the whole string
	 * never mixes the two.
	 */
	public static final String DSP_ASSEMBLER_ENDIAN = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.endian";
	public static final String DSP_ASSEMBLER_ENDIAN_LITTLE = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.endian.little";
	public static final String DSP_ASSEMBLER_ENDIAN_BIG = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.endian.big";
	public static final String DSP_ASSEMBLER_SECTIONS = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.dspSection";

	/**
	 * The text-macro ID has no child values declared here.
	 */
	public static final String DSP_ASSEMBLER_TEXT_MACRO = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.textMacro";

	/**
	 * The three output-format IDs, ".format.asm", ".format.verilog" and, further down,
	 * ".format.obj", share a "format." segment, but no parent "...dsp.option.format" constant is
	 * declared.
	 */
	public static final String DSP_ASSEMBLER_OUTPUT_ASSEMBLER = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.format.asm";
	public static final String DSP_ASSEMBLER_OUTPUT_VERILOG = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.format.verilog";
	/**
	 * The core-version choices are the parent string plus ".v2" and ".v3", so testing for the
	 * parent followed by a dot finds both.
	 */
	public static final String DSP_ASSEMBLER_CORE_VERSION = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.coreVersion";
	public static final String DSP_ASSEMBLER_CORE_VERSION_V2 = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.coreVersion.v2";
	public static final String DSP_ASSEMBLER_CORE_VERSION_V3 = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.coreVersion.v3";
	/**
	 * The code and data section start IDs, the no-debug-info flag, the object format, the ".e"
	 * option and the list option each stand alone without declared choices.
	 */
	public static final String DSP_ASSEMBLER_CODE_SECTION_START = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.codeSectionStart";
	public static final String DSP_ASSEMBLER_DATA_SECTION_START = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.dataSectionStart";
	public static final String DSP_ASSEMBLER_NO_DEBUG_INFO = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.noDebugInfo";
	public static final String DSP_ASSEMBLER_OUTPUT_FORMAT_OBJ = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.format.obj";
	public static final String DSP_ASSEMBLER_OPTION_E = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.e";
	public static final String DSP_ASSEMBLER_OPTION_LIST = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.list";
	/**
	 * This ends in "hasDSP", while COMMON_OPTION_HAS_DSP ends in "hasDsp" under the common
	 * segment. String comparison in Java is case-sensitive, so the two are distinct identifiers
	 * even apart from the tool segment.
	 */
	public static final String DSP_OPTION_HAS_DSP = "com.velrator.cdt.managedbuild.velrator.ccrx.dsp.option.hasDSP";

	// for Common
	public static final String COMMON_OPTION_VERSION_RX_ARCHITECTURE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.rxArchitecture";
	/**
	 * COMMON_OPTION_CPU, declared a few lines down, ends in ".cpu", and this ID ends in
	 * ".cpuSeries". So "...common.option.cpuSeries".startsWith("...common.option.cpu") is true
	 * even though the series ID is not a CPU choice. Only the parent plus "." (for example
	 * "...cpu.rx200") separates real children.
	 */
	public static final String COMMON_OPTION_CPU_SERIES = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpuSeries";
	/**
	 * The four ISA choices are the parent plus ".dependMicrocontroller", ".rxv1", ".rxv2" or
	 * ".rxv3". The constant named ..._DEPEND_MACRO holds the ".dependMicrocontroller" suffix.
	 */
	public static final String COMMON_OPTION_ISA = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa";
	public static final String COMMON_OPTION_ISA_DEPEND_MACRO = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.dependMicrocontroller";
	public static final String COMMON_OPTION_ISA_RXV1 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1";
	public static final String COMMON_OPTION_ISA_RXV2 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2";
	public static final String COMMON_OPTION_ISA_RXV3 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3";
	/**
	 * The history ID ends in "isaHistory" and is not a child of COMMON_OPTION_ISA. As with
	 * cpuSeries, a bare startsWith against the ISA string returns true for it, so tests for ISA
	 * choices need the trailing dot.
	 */
	public static final String COMMON_OPTION_ISA_HISTORY = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isaHistory";
	/**
	 * The CPU option has two declared choices, ".cpu.rx200" and ".cpu.rx600".
	 */
	public static final String COMMON_OPTION_CPU = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu";
	public static final String COMMON_OPTION_CPU_RX200 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx200";
	public static final String COMMON_OPTION_CPU_RX600 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx600";
	/**
	 * The floating-point option's segment is "floatIns", not "fpu". Its three choices end in
	 * ".yes", ".no" and ".dependMicro". The compiler and librarian FPU options use "fpu" with a
	 * ".depend" choice, so the common suffixes cannot be reused for them.
	 */
	public static final String COMMON_OPTION_FPU = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns";
	public static final String COMMON_OPTION_FPU_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes";
	public static final String COMMON_OPTION_FPU_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.no";
	public static final String COMMON_OPTION_FPU_DEPEND_MICRO = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.dependMicro";
	/**
	 * The common endian choices mirror the DSP ones, with ".little" and ".big" appended to this
	 * parent.
	 */
	public static final String COMMON_OPTION_ENDIAN = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian";
	public static final String COMMON_OPTION_ENDIAN_LITTLE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian.little";
	public static final String COMMON_OPTION_ENDIAN_BIG = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian.big";
	/**
	 * The rounding option has two choices, ".zero" and ".nearest". The denormalized option below
	 * likewise has two, ".asZero" and ".asTheyAre".
	 */
	public static final String COMMON_OPTION_ROUND = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.roundTo";
	public static final String COMMON_OPTION_ROUND_ZERO = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.roundTo.zero";
	public static final String COMMON_OPTION_ROUND_NEAREST = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.roundTo.nearest";
	public static final String COMMON_OPTION_DENORMALIZED = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.denormalized";
	public static final String COMMON_OPTION_DENORMALIZED_ASZERO = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.denormalized.asZero";
	public static final String COMMON_OPTION_DENORMALIZED_ASTHEYARE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.denormalized.asTheyAre";
	/**
	 * The double-size, int-to-short, enum-size, pack-structures, use-try and use-dynamic IDs have
	 * no child values declared anywhere here.
	 */
	public static final String COMMON_OPTION_DOUBLESIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doubleSize";
	public static final String COMMON_OPTION_INTTOSHORT = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.intToShort";
	/**
	 * The signed-char and signed-bit-field choices are declared further down, as ".unsigned" and
	 * ".signed" under these two parents. Note that the bit-field segment is "signBitField",
	 * without the "ed".
	 */
	public static final String COMMON_OPTION_SIGNEDCHAR = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signedChar";
	public static final String COMMON_OPTION_SIGNEDBITFIELD = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signBitField";
	public static final String COMMON_OPTION_ENUMSIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.enumSize";
	/**
	 * The allocation-order choices are the parent plus ".upperBit" or ".lowerBit".
	 */
	public static final String COMMON_OPTION_ALLOCLOWERBIT = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.allocLowerBit";
	public static final String COMMON_OPTION_ALLOCLOWERBIT_UPPER = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.allocLowerBit.upperBit";
	public static final String COMMON_OPTION_ALLOCLOWERBIT_LOWER = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.allocLowerBit.lowerBit";
	public static final String COMMON_OPTION_PACKSTRUCTURES = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.packStructures";
	public static final String COMMON_OPTION_USETRY = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.useTry";
	public static final String COMMON_OPTION_USEDYNAMIC = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.useDynamic";
	/**
	 * The five fast-interrupt-register choices grow one register at a time: ".none", ".r13",
	 * ".r12r13", ".r11r12r13", ".r10r11r12r13". Each choice string contains the shorter ones'
	 * register names, so a contains("r13") test would match four of the five; compare whole
	 * strings instead.
	 */
	public static final String COMMON_OPTION_FINT_REGISTER = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.fintRegister";
	public static final String COMMON_OPTION_FINT_REGISTER_NONE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.fintRegister.none";
	public static final String COMMON_OPTION_FINT_REGISTER_R13 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.fintRegister.r13";
	public static final String COMMON_OPTION_FINT_REGISTER_R12R13 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.fintRegister.r12r13";
	public static final String COMMON_OPTION_FINT_REGISTER_R11R12R13 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.fintRegister.r11r12r13";
	public static final String COMMON_OPTION_FINT_REGISTER_R10R11R12R13 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.fintRegister.r10r11r12r13";
	/**
	 * The ROM, RAM and address base-register options each have seven choices: ".none" and ".r08"
	 * through ".r13". The suffixes repeat across all three parents, so a suffix such as ".r10"
	 * alone does not tell which option it came from; only the full string does.
	 */
	public static final String COMMON_OPTION_BASE_ROM = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom";
	public static final String COMMON_OPTION_BASE_ROM_NONE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom.none";
	public static final String COMMON_OPTION_BASE_ROM_R08 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom.r08";
	public static final String COMMON_OPTION_BASE_ROM_R09 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom.r09";
	public static final String COMMON_OPTION_BASE_ROM_R10 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom.r10";
	public static final String COMMON_OPTION_BASE_ROM_R11 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom.r11";
	public static final String COMMON_OPTION_BASE_ROM_R12 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom.r12";
	public static final String COMMON_OPTION_BASE_ROM_R13 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom.r13";
	public static final String COMMON_OPTION_BASE_RAM = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRam";
	public static final String COMMON_OPTION_BASE_RAM_NONE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRam.none";
	public static final String COMMON_OPTION_BASE_RAM_R08 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRam.r08";
	public static final String COMMON_OPTION_BASE_RAM_R09 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRam.r09";
	public static final String COMMON_OPTION_BASE_RAM_R10 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRam.r10";
	public static final String COMMON_OPTION_BASE_RAM_R11 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRam.r11";
	public static final String COMMON_OPTION_BASE_RAM_R12 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRam.r12";
	public static final String COMMON_OPTION_BASE_RAM_R13 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRam.r13";
	public static final String COMMON_OPTION_BASE_ADDRESS = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseAddress";
	public static final String COMMON_OPTION_BASE_ADDRESS_NONE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseAddress.none";
	public static final String COMMON_OPTION_BASE_ADDRESS_R08 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseAddress.r08";
	public static final String COMMON_OPTION_BASE_ADDRESS_R09 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseAddress.r09";
	public static final String COMMON_OPTION_BASE_ADDRESS_R10 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseAddress.r10";
	public static final String COMMON_OPTION_BASE_ADDRESS_R11 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseAddress.r11";
	public static final String COMMON_OPTION_BASE_ADDRESS_R12 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseAddress.r12";
	public static final String COMMON_OPTION_BASE_ADDRESS_R13 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseAddress.r13";
	/**
	 * The save-accumulator and no-save IDs are single options with no declared choices.
	 */
	public static final String COMMON_OPTION_SAVE_ACC = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.saveAcc";
	public static final String COMMON_OPTION_NOSAVE_TFU = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.noSaveTFU";
	/**
	 * The PIC option has ".enable" and ".disable". The PID option has ".no", ".16" and ".32". The
	 * separate "nousePid" ID does not start with the PID string.
	 */
	public static final String COMMON_OPTION_PIC = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pic";
	public static final String COMMON_OPTION_PIC_ENABLE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pic.enable";
	public static final String COMMON_OPTION_PIC_DISABLE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pic.disable";
	public static final String COMMON_OPTION_PID = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid";
	public static final String COMMON_OPTION_PID_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid.no";
	public static final String COMMON_OPTION_PID_16 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid.16";
	public static final String COMMON_OPTION_PID_32 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid.32";
	/**
	 * COMMON_OPTION_CHECKRTOS and COMMON_OPTION_CHECK_RTOS, two entries below, hold the identical
	 * "...common.option.checkRtos" string, so either name refers to the same option.
	 */
	public static final String COMMON_OPTION_NOUSEPID = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.nousePid";
	public static final String COMMON_OPTION_CHECKRTOS = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.checkRtos";
	/**
	 * The address and patch IDs stand alone with no declared choices.
	 */
	public static final String COMMON_OPTION_ADDRESS = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.address";
	public static final String COMMON_OPTION_PATCH = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.patch";

	public static final String COMMON_OPTION_CHECK_RTOS = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.checkRtos";

	/**
	 * The device name, history, command and family IDs share the "device" stem. Only "deviceName"
	 * and the others are distinct strings, and none is a dot-child of another.
	 */
	public static final String COMMON_OPTION_DEVICE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName";
	public static final String COMMON_OPTION_DEVICE_HISTORY = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceHistory";
	public static final String COMMON_OPTION_DEVICE_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceCommand";
	public static final String COMMON_OPTION_DEVICE_FAMILY = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceFamily";
	/**
	 * The has-DSP and project-type IDs carry no declared choices. The DSP flag here differs in
	 * case and tool segment from DSP_OPTION_HAS_DSP.
	 */
	public static final String COMMON_OPTION_HAS_DSP = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasDsp";
	public static final String COMMON_OPTION_PROJECT_TYPE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.projectType";

	/**
	 * These four are the choice values for the signed-char and sign-bit-field parents declared
	 * earlier. Each choice is the parent plus ".unsigned" or ".signed".
	 */
	public static final String COMMON_OPTION_SIGNEDCHAR_UNSIGNED = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signedChar.unsigned";
	public static final String COMMON_OPTION_SIGNEDCHAR_SIGNED = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signedChar.signed";
	public static final String COMMON_OPTION_SIGNEDBITFIELD_UNSIGNED = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signBitField.unsigned";
	public static final String COMMON_OPTION_SIGNEDBITFIELD_SIGNED = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.signBitField.signed";

	/**
	 * The branch-width choices are ".16bit", ".24bit" and ".none" appended to the parent. The
	 * constant names end in 16 and 24, while the strings carry the "bit" suffix.
	 */
	public static final String COMMON_OPTION_BRANCH = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.branch";

	public static final String COMMON_OPTION_BRANCH_16 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.branch.16bit";
	public static final String COMMON_OPTION_BRANCH_24 = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.branch.24bit";
	public static final String COMMON_OPTION_BRANCH_NONE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.branch.none";

	/**
	 * The has-FPU ID is separate from COMMON_OPTION_FPU, whose segment is "floatIns".
	 */
	public static final String COMMON_OPTION_HAS_FPU = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasFpu";

	/**
	 * The console choices end in upper-case ".OFF", ".MULTI" and ".SINGLE". Because equals() is
	 * case-sensitive, a lower-case "off" would not match.
	 */
	public static final String COMMON_OPTION_CMD_IN_CONSOLE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cmd.console"; //$NON-NLS-1$
	public static final String COMMON_OPTION_CMD_IN_CONSOLE_OFF = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cmd.console.OFF"; //$NON-NLS-1$
	public static final String COMMON_OPTION_CMD_IN_CONSOLE_MULTI = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cmd.console.MULTI"; //$NON-NLS-1$
	public static final String COMMON_OPTION_CMD_IN_CONSOLE_SINGLE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cmd.console.SINGLE"; //$NON-NLS-1$

	/**
	 * The double-precision FPU and RCPC output IDs stand alone.
	 */
	public static final String COMMON_OPTION_DOUBLE_PRECISION_FPU = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.doublePrecisionFPU"; //$NON-NLS-1$

	public static final String COMMON_OPTION_OUTPUT_RCPC = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.outRcpc";

  	/**
  	 * The has-TFU and TFU-type IDs are common settings. The compiler's own TFU option and TFU
  	 * version are declared under the compiler segment below and are different strings.
  	 */
  	public static final String COMMON_OPTION_HAS_TFU = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.hasTFU";
  	public static final String COMMON_OPTION_TFU_TYPE = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.tfuType";
  	
  	/**
  	 * The execution-output ID stands alone and is the last common setting.
  	 */
  	public static final String COMMON_OPTION_OUTPUT_EXECUTION = "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.outExecution";

	// for Compiler
	public static final String COMPILER_OPTION_SUPRESS_OUTPUT = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.supressOutput";
	public static final String COMPILER_OPTION_OUTPUT_PREPROCESSED = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputPreprocessed";
	public static final String COMPILER_OPTION_ASM_PATH = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.asmPath";

	/**
	 * The inter-module optimisation choices are ".level1", ".level2", ".level3" and ".none". The
	 * extra space before the equals sign in the last one has no effect.
	 */
	public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization";
	public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL1 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level1";
	public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL2 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level2";
	public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_LEVEL3 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level3";
	public static final String COMPILER_OPTION_INTERMODULE_OPTIMIZATION_NONE  = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.none";

	/**
	 * Despite the constant name, the ID string is "optimForExternalVariables". Its three choices
	 * end in ".none", ".innerModule" and ".interModule". It is unrelated to
	 * COMPILER_OPTION_OPTIMIZE (".optimize") and COMPILER_OPTION_OPTIMIZATION_TYPE
	 * (".optimizationType"); neither of those starts with the other.
	 */
	public static final String COMPILER_OPTION_OPTIMIZATION = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables";
	public static final String COMPILER_OPTION_OPTIMIZATION_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.none";
	public static final String COMPILER_OPTION_OPTIMIZATION_YES_INNER = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.innerModule";
	public static final String COMPILER_OPTION_OPTIMIZATION_YES_INTER = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.interModule";

	/**
	 * The compiler FPU choices are ".yes", ".no" and ".depend". The third differs from the common
	 * option's ".dependMicro", although the constant is named ..._DEPEND_MACRO.
	 */
	public static final String COMPILER_OPTION_FPU = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu";
	public static final String COMPILER_OPTION_FPU_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.yes";
	public static final String COMPILER_OPTION_FPU_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.no";
	public static final String COMPILER_OPTION_FPU_DEPEND_MACRO = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fpu.depend";

	/**
	 * Compiler, assembler, linker, librarian and converter each declare a userBefore and userAfter
	 * pair with the same two suffixes under their own tool segment. The DSP tool declares only
	 * userBefore, and the RTOS block uses different suffixes.
	 */
	public static final String COMPILER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userBefore";
	public static final String COMPILER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.userAfter";

	/**
	 * The include, pre-include, file-inline-path and file-inline IDs have no choices.
	 * "...fileInlinePath" begins with the "...fileInline" string, so a startsWith test on the
	 * inline ID also matches the path ID.
	 */
	public static final String COMPILER_OPTION_INCLUDE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.include";
	public static final String COMPILER_OPTION_PREINCLUDE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.preInclude";
	public static final String COMPILER_OPTION_FILE_INLINE_PATH = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fileInlinePath";
	public static final String COMPILER_OPTION_FILE_INLINE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.fileInline";
	/**
	 * The C language option has ".c89" and ".c99" choices. The C++ option has ".cpp" and ".ec"
	 * choices. The two parents end in "langFileC" and "langFileCpp", and the C one is a prefix of
	 * the C++ one, so test with the trailing dot.
	 */
	public static final String COMPILER_OPTION_LANG_FILE_C = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC";
	public static final String COMPILER_OPTION_LANG_FILE_C_C89 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c89";
	public static final String COMPILER_OPTION_LANG_FILE_C_C99 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c99";
	public static final String COMPILER_OPTION_LANG_FILE_CPP = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileCpp";
	public static final String COMPILER_OPTION_LANG_FILE_CPP_CPP = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileCpp.cpp";
	public static final String COMPILER_OPTION_LANG_FILE_CPP_EC = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileCpp.ec";

	/**
	 * The compiler message option ends in "message" and the suppress option in "nomessage", all
	 * lower case. The linker's counterpart is "noMessage".
	 */
	public static final String COMPILER_OPTION_MESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.message";
	public static final String COMPILER_OPTION_NOMESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nomessage";
	/**
	 * There are three change-message pairs, for information, warning and error. Each has an ID
	 * ending in "changeMessageX" and a companion ending in "changeMessageXNum". The companion
	 * starts with the pair's first string.
	 */
	public static final String COMPILER_OPTION_CHANGE_MSG_INFO = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageInfo";
	public static final String COMPILER_OPTION_CHANGE_MSG_INFO_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageInfoNum";
	public static final String COMPILER_OPTION_CHANGE_MSG_WARNING = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageWarning";
	public static final String COMPILER_OPTION_CHANGE_MSG_WARNING_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageWarningNum";
	public static final String COMPILER_OPTION_CHANGE_MSG_ERROR = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageError";
	public static final String COMPILER_OPTION_CHANGE_MSG_ERROR_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.changeMessageErrorNum";

	/**
	 * The compiler debug ID has no declared choices.
	 */
	public static final String COMPILER_OPTION_DEBUG = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.debug";

	/**
	 * There are six section IDs, one for each letter P, C, D, B, L and W. The no-stuff IDs below
	 * cover only B, D, C and W, and no P or L no-stuff IDs exist. The librarian repeats the same
	 * letters under its own segment.
	 */
	public static final String COMPILER_OPTION_SECTION_P = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionP";
	public static final String COMPILER_OPTION_SECTION_C = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionC";
	public static final String COMPILER_OPTION_SECTION_D = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionD";
	public static final String COMPILER_OPTION_SECTION_B = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionB";
	public static final String COMPILER_OPTION_SECTION_L = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionL";
	public static final String COMPILER_OPTION_SECTION_W = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionW";

	public static final String COMPILER_OPTION_NOSTUFF_B = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffB";
	public static final String COMPILER_OPTION_NOSTUFF_D = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffD";
	public static final String COMPILER_OPTION_NOSTUFF_C = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffC";
	public static final String COMPILER_OPTION_NOSTUFF_W = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.nostuffW";

	/**
	 * The list-file features choices are ".individual" and ".all". Because "...listfileFeatures"
	 * starts with "...listfile", a bare startsWith on the list-file ID also matches the features
	 * ID and both of its choices.
	 */
	public static final String COMPILER_OPTION_LISTFILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfile";
	public static final String COMPILER_OPTION_LISTFILE_FEATURES = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures";
	public static final String COMPILER_OPTION_LISTFILE_FEATURES_INDIVIDUAL = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures.individual";
	public static final String COMPILER_OPTION_LISTFILE_FEATURES_ALL = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfileFeatures.all";

	/**
	 * The four show flags (source, conditionals, definitions, expansions) have no choices.
	 * COMPILER_OPTION_SHOW_DUMMY, near the end, ends in "showHandle".
	 */
	public static final String COMPILER_OPTION_SHOW_SOURCE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showSource";
	public static final String COMPILER_OPTION_SHOW_CONDITIONALS = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showConditionals";
	public static final String COMPILER_OPTION_SHOW_DEFINITIONS = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showDefinitions";
	public static final String COMPILER_OPTION_SHOW_EXPANSIONS = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showExpansions";

	/**
	 * The loop option has one declared choice, ".loop.defineVal". The separate "loopNum" ID also
	 * begins with the loop string, so for example
	 * "...compiler.option.loopNum".startsWith("...compiler.option.loop") is true.
	 */
	public static final String COMPILER_OPTION_LOOP = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.loop";
	public static final String COMPILER_OPTION_LOOP_DEFINEVAL = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.loop.defineVal";
	public static final String COMPILER_OPTION_LOOP_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.loopNum";

	/**
	 * The inline option has one declared choice, ".inline.defineVal", named like the loop option's
	 * choice.
	 */
	public static final String COMPILER_OPTION_INLINE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inline";
	public static final String COMPILER_OPTION_INLINE_DEFINEVAL = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inline.defineVal";

	/**
	 * The optimisation-level choices are ".level2" and ".levelMax".
	 */
	public static final String COMPILER_OPTION_OPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimize";
	public static final String COMPILER_OPTION_OPTIMIZE_LEVEL2 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimize.level2";
	public static final String COMPILER_OPTION_OPTIMIZE_LEVELMAX = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimize.levelMax";

	/**
	 * The stack-protector choices are ".no", ".yes" and ".yesAll". The ".yes" string is a prefix
	 * of ".yesAll", and the separate "stackProtectorNum" ID begins with the parent string, so only
	 * equals() on full strings tells them apart.
	 */
	public static final String COMPILER_OPTION_STACK_PROTECTOR = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector";
	public static final String COMPILER_OPTION_STACK_PROTECTOR_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector.no";
	public static final String COMPILER_OPTION_STACK_PROTECTOR_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector.yes";
	public static final String COMPILER_OPTION_STACK_PROTECTOR_YESALL = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector.yesAll";
	public static final String COMPILER_OPTION_STACK_PROTECTORNUM = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtectorNum";

	/**
	 * The compiler define ID ends in ".define". The assembler and linker declare their own under
	 * their own segments.
	 */
	public static final String COMPILER_OPTION_DEFINE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.define";

	/**
	 * There are six input character-code choices: utf8, big5, gb2312, latin1, euc and sjis. The
	 * output character-code parent, "outcode", is declared after its five choices, and the output
	 * list has no latin1 entry.
	 */
	public static final String COMPILER_OPTION_INPUT_CHARCODE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode";
	public static final String COMPILER_OPTION_INPUT_CHARCODE_UTF8 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.utf8";
	public static final String COMPILER_OPTION_INPUT_CHARCODE_BIG5 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.big5";
	public static final String COMPILER_OPTION_INPUT_CHARCODE_GB2312 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.gb2312";
	public static final String COMPILER_OPTION_INPUT_CHARCODE_LATIN = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.latin1";
	public static final String COMPILER_OPTION_INPUT_CHARCODE_EUC = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.euc";
	public static final String COMPILER_OPTION_INPUT_CHARCODE_SJIS = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.sjis";

	public static final String COMPILER_OPTION_OUTPUT_CHARCODE_UTF8 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.utf8";
	public static final String COMPILER_OPTION_OUTPUT_CHARCODE_BIG5 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.big5";
	public static final String COMPILER_OPTION_OUTPUT_CHARCODE_GB2312 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.gb2312";
	public static final String COMPILER_OPTION_OUTPUT_CHARCODE_SJIS = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.sjis";
	public static final String COMPILER_OPTION_OUTPUT_CHARCODE_EUC = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode.euc";
	public static final String COMPILER_OPTION_OUTPUT_CHARCODE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outcode";

	/**
	 * The enumGoptimize option has three choices, ".dependLinker", ".yes" and ".no". The assembler
	 * and librarian declare the same three suffixes under their own segments.
	 */
	public static final String COMPILER_OPTION_ENUM_GOPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize";
	public static final String COMPILER_OPTION_ENUM_GOPTIMIZE_DEPEND_LINKER = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize.dependLinker";
	public static final String COMPILER_OPTION_ENUM_GOPTIMIZE_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize.yes";
	public static final String COMPILER_OPTION_ENUM_GOPTIMIZE_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.enumGoptimize.no";

	/**
	 * The library choices end in ".instructions" and ".functions". The constant name for the first
	 * is spelled ..._INSTRUNCTIONS and must be used as written.
	 */
	public static final String COMPILER_OPTION_LIBRARY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.library";
	public static final String COMPILER_OPTION_LIBRARY_INSTRUNCTIONS = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.library.instructions";
	public static final String COMPILER_OPTION_LIBRARY_FUNCTIONS = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.library.functions";
	
	/**
	 * The TFU_YES_MATH string is TFU_YES plus ".math". So
	 * "...tfu.yes.math".startsWith("...tfu.yes") is true, and a prefix test for the plain yes
	 * choice also matches the math one. The compiler "tfuVersion" ID further down also starts with
	 * the TFU string.
	 */
	public static final String COMPILER_OPTION_TFU = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfu";
	public static final String COMPILER_OPTION_TFU_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfu.yes";
	public static final String COMPILER_OPTION_TFU_YES_MATH = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfu.yes.math";
										   
	/**
	 * The SHC check ID is a dot-child of a "...compiler.option.check" string, but no such parent
	 * is declared.
	 */
	public static final String COMPILER_OPTION_CHECK_SHC = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.check.shc";						   
  
	/**
	 * The compiler, assembler, librarian and converter no-logo IDs end in "noLogo", while the
	 * linker's ends in "nologo". Because of this case difference, one suffix test cannot find all
	 * five.
	 */
	public static final String COMPILER_OPTION_NOLOGO = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.noLogo";

	/**
	 * The optimisation-type option has one declared choice, ".size". The librarian keeps its size
	 * choice under a "speed" parent instead.
	 */
	public static final String COMPILER_OPTION_OPTIMIZATION_TYPE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimizationType";
	public static final String COMPILER_OPTION_OPTIMIZATION_SIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimizationType.size";

	/**
	 * The branch-chaining IDs end in ".branchChaining.yes" and ".branchChaining.no", but no parent
	 * branchChaining constant is declared. The librarian has the same pair.
	 */
	public static final String COMPILER_OPTION_OPTIMIZATION_BRANCH_CHAINING_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.branchChaining.yes";
	public static final String COMPILER_OPTION_OPTIMIZATION_BRANCH_CHAINING_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.branchChaining.no";

	/**
	 * The older control-flow-integrity ID sits under a "miscellaneous" segment. The newer option
	 * below has ".dependOnLinker" and ".yes" choices.
	 */
	public static final String COMPILER_OPTION_CONTROLFLOWINTEGRITY_ENABLE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.miscellaneous.controlflowintegrity.enable";

	public static final String COMPILER_OPTION_NEW_CONTROL_FLOW_INTEGRITY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.newControlFlowIntegrity";
	public static final String COMPILER_OPTION_NEW_CONTROL_FLOW_INTEGRITY_DEPEND_ON_LINKER = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.newControlFlowIntegrity.dependOnLinker";
	public static final String COMPILER_OPTION_NEW_CONTROL_FLOW_INTEGRITY_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.newControlFlowIntegrity.yes";

	/**
	 * The compiler ID ends in "gOptimize" with a capital O, and the assembler's ends in
	 * "goptimize". The two differ in case as well as tool segment.
	 */
	public static final String COMPILER_OPTION_G_OPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.gOptimize";
	public static final String COMPILER_OPTION_TFU_VERSION = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.tfuVersion";

	// for Assembler
	public static final String ASSEMBLER_OPTION_INCLUDE = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.include";
	public static final String ASSEMBLER_OPTION_DEFINE = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.define";

	public static final String ASSEMBLER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.userBefore";
	public static final String ASSEMBLER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.userAfter";

	/**
	 * The assembler debug ID has no declared choices.
	 */
	public static final String ASSEMBLER_OPTION_DEBUG = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.debug";

	public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize";
	public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE_DEPEND_LINKER = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize.dependLinker";
	public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize.yes";
	public static final String ASSEMBLER_OPTION_ENUM_GOPTIMIZE_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.enumGoptimize.no";

	/**
	 * Choosing between a single list file and one per source uses the "specifyListfile" parent
	 * with ".individual" and ".all". The separate "listfile" ID is not a prefix of
	 * "specifyListfile".
	 */
	public static final String ASSEMBLER_OPTION_GENERATE_LIST_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.listfile";
	public static final String ASSEMBLER_OPTION_SPECIFIED_LIST_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile";
	public static final String ASSEMBLER_OPTION_LIST_FILE_INDIVIDUAL_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile.individual";
	public static final String ASSEMBLER_OPTION_LIST_FILE_ALL = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.specifyListfile.all";

	/**
	 * The assembler show flags end in "showCondition", singular, unlike the compiler's
	 * "showConditionals". ASSEMBLER_OPTION_SHOW_DUMMY ends in "showCommand".
	 */
	public static final String ASSEMBLER_OPTION_SHOW_CONDITION = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showCondition";
	public static final String ASSEMBLER_OPTION_SHOW_DEFINITIONS = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showDefinitions";
	public static final String ASSEMBLER_OPTION_SHOW_EXPANSIONS = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showExpansions";

	public static final String ASSEMBLER_OPTION_NOLOGO = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.noLogo"; //$NON-NLS-1$

	/**
	 * The assembler character-code choices are only ".sjis" and ".utf8", a subset of the
	 * compiler's input codes.
	 */
	public static final String ASSEMBLER_OPTION_CHARCODE = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.characterCode";
	public static final String ASSEMBLER_OPTION_CHARCODE_SJIS = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.characterCode.sjis";
	public static final String ASSEMBLER_OPTION_CHARCODE_UTF8 = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.characterCode.utf8";
	
	public static final String ASSEMBLER_OPTION_G_OPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.goptimize";

	// for Linker
	public static final String LINKER_OPTION_ABSOLUTE_FORBID = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.absoluteForbid";
	public static final String LINKER_OPTION_SECTION_FORBID = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.sectionForbid";

	/**
	 * "...inputFileCommand" starts with the "...inputFile" string, so a bare startsWith on the
	 * input-file ID matches both.
	 */
	public static final String LINKER_OPTION_INPUT_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile";
	public static final String LINKER_OPTION_INPUT_FILE_COMMAND ="com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFileCommand";

	/**
	 * The custom linkage order ID ends in "useCustomLinkageOrder". The list ID further down ends
	 * in "noneLinkageOrderList".
	 */
	public static final String LINKER_OPTION_CUSTOM_LINKAGE_ORDER = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.useCustomLinkageOrder";
	public static final String LINKER_OPTION_OUTPUT_TYPE_RELOCATABLE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile";

	/**
	 * The output-form choices are the parent plus ".absolute", ".relocatable", ".systemLibrary" or
	 * ".userLibrary". The parent's segment is "typeOfOutputFileOption".
	 */
	public static final String LINKER_OPTION_FORM = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption";
	public static final String LINKER_OPTION_FORM_ABSOLUTE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.absolute";
	public static final String LINKER_OPTION_FORM_RELOCATABLE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.relocatable";
	public static final String LINKER_OPTION_FORM_SYSTEM_LIBRARY = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.systemLibrary";
	public static final String LINKER_OPTION_FORM_USER_LIBRARY = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.typeOfOutputFileOption.userLibrary";

	/**
	 * The external sub-command flag and the sub-command file path are separate IDs with no shared
	 * prefix.
	 */
	public static final String LINKER_OPTION_EXTERNAL_SUB_COMMAND_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.useExternalSubCommand";
	public static final String LINKER_OPTION_SUB_COMMAND_FILE_PATH = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.subCommandFilePath";

	/**
	 * LINKER_OPTION_MAP holds "outputSymbolAllocation", while the two choices
	 * ".dependsOnCompilerMap" and ".yes" extend LINKER_OPTION_MAP_ENUM (".map"), not
	 * LINKER_OPTION_MAP.
	 */
	public static final String LINKER_OPTION_MAP = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.outputSymbolAllocation";
	public static final String LINKER_OPTION_MAP_ENUM = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.map";
	public static final String LINKER_OPTION_MAP_DEPENDS_ON_COMPILER = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.map.dependsOnCompilerMap";
	public static final String LINKER_OPTION_MAP_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.map.yes";

	public static final String LINKER_OPTION_LINK_ORDER_LIST = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.noneLinkageOrderList";

	/**
	 * The linker optimise string is the prefix of nine dotted IDs: five choices (".all",
	 * ".speedOptimize", ".safeOptimize", ".custom", ".noOptimize") and the four flags below
	 * (symbolDelete, sameCode, shortFormat, branch). It is also the prefix of "optimizeHistory"
	 * and of "optimizeCommand", which LINKER_OPTION_OPTIMIZE_DUMMY holds, without a dot. So
	 * neither a bare prefix test nor a dotted one picks out only the five choices.
	 */
	public static final String LINKER_OPTION_OPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize";
	public static final String LINKER_OPTION_OPTIMIZE_ALL = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.all";
	public static final String LINKER_OPTION_OPTIMIZE_SPEED = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.speedOptimize";
	public static final String LINKER_OPTION_OPTIMIZE_SAFE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.safeOptimize";
	public static final String LINKER_OPTION_OPTIMIZE_CUSTOM = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.custom";
	public static final String LINKER_OPTION_OPTIMIZE_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.noOptimize";
	public static final String LINKER_OPTION_OPTIMIZE_HISTORY = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimizeHistory";

	/**
	 * The four flag IDs read as dot-children of LINKER_OPTION_OPTIMIZE, but they are separate
	 * options rather than choices of it.
	 */
	public static final String LINKER_OPTION_SYMBOL_DELETE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.symbolDelete";
	public static final String LINKER_OPTION_SAME_CODE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.sameCode";
	public static final String LINKER_OPTION_SHORT_FORMAT = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.shortFormat";
	public static final String LINKER_OPTION_BRANCH = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.branch";

	public static final String LINKER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.userBefore";
	public static final String LINKER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.userAfter";

	/**
	 * The linker message and suppress IDs end in "message" and "noMessage". The change-message IDs
	 * further down also begin with the ".message" string when their segment is "messageNumber...".
	 */
	public static final String LINKER_OPTION_MESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.message";
	public static final String LINKER_OPTION_NOMESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.noMessage";

	/**
	 * The specify-address, entry and allow-optimise-entry IDs carry no declared choices.
	 */
	public static final String LINKER_OPTION_SPECIFY_ADDRESS = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.specifyAddress";

	public static final String LINKER_OPTION_ENTRY = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.entry";
	public static final String LINKER_OPTION_ALLOW_OPTIMIZE_ENTRY = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.allowOptimizeEntry";

	/**
	 * The debug choices are ".no", ".yesOutputFile" and ".yesDbgFile". Both yes choices start with
	 * ".yes", but no plain ".yes" choice exists.
	 */
	public static final String LINKER_OPTION_DEBUG = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug";
	public static final String LINKER_OPTION_DEBUG_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug.no";
	public static final String LINKER_OPTION_DEBUG_YES_OUTPUT_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug.yesOutputFile";
	public static final String LINKER_OPTION_DEBUG_YES_DBG_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.debug.yesDbgFile";

	/**
	 * LINKER_OPTION_CFI_SHOW, further down, ends in ".list.showcfi", so it is the list string plus
	 * a dot and would be picked up by a test for list children.
	 */
	public static final String LINKER_OPTION_LIST = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.list";

	/**
	 * The show choices are ".all", ".individual" and ".default". The eight show flags below begin
	 * with "show" but not "show.", so a bare startsWith on this ID matches them too, and also
	 * "showCommand".
	 */
	public static final String LINKER_OPTION_SHOW = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.show";
	public static final String LINKER_OPTION_SHOW_ALL = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.show.all";
	public static final String LINKER_OPTION_SHOW_INDIVIDUAL = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.show.individual";
	public static final String LINKER_OPTION_SHOW_DEFAULT = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.show.default";

	/**
	 * The check-section ID stands alone.
	 */
	public static final String LINKER_OPTION_CHECK_SECTION = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.checkSection";

	/**
	 * The memory-type choices are ".autoSpecify" and ".userSpecify". LINKER_OPTION_MEMORY,
	 * declared later, ends in ".memory", which is a bare prefix of "memoryType".
	 */
	public static final String LINKER_OPTION_MEMORY_TYPE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType";
	public static final String LINKER_OPTION_MEMORY_AUTO_SPECIFY_TYPE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType.autoSpecify";
	public static final String LINKER_OPTION_MEMORY_USER_SPECIFY_TYPE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType.userSpecify";

	/**
	 * The CPU address and stride IDs have no choices.
	 */
	public static final String LINKER_OPTION_CPU_ADDRESS = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.cpuAddress";
	public static final String LINKER_OPTION_CPU_STRIDE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.cpuStride";

	/**
	 * There are eight show flags: section, vector, struct, total size, reference, cross-reference,
	 * symbol and relocation attribute. "showReference" is not a prefix of "showXreference".
	 */
	public static final String LINKER_OPTION_SHOW_SECTION = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showSection";
	public static final String LINKER_OPTION_SHOW_VECTOR = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showVector";
	public static final String LINKER_OPTION_SHOW_STRUCT = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showStruct";
	public static final String LINKER_OPTION_SHOW_TOTAL_SIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showTotalSize";
	public static final String LINKER_OPTION_SHOW_REFERENCE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showReference";
	public static final String LINKER_OPTION_SHOW_XREFERENCE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showXreference";
	public static final String LINKER_OPTION_SHOW_SYMBOL = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showSymbol";
	public static final String LINKER_OPTION_SHOW_REL_ATTRIBUTE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showRelocationAttribute";

	/**
	 * The change-message IDs end in "changeMessage", "changeMessageWarning" and
	 * "changeMessageError". Their number companions end in "messageNumber", "messageNumberWarning"
	 * and "messageNumberError", so the information pair carries no level word.
	 */
	public static final String LINKER_OPTION_CHANGE_MESSAGE_INFORMATION = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.changeMessage";
	public static final String LINKER_OPTION_CHANGE_MESSAGE_INFORMATION_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.messageNumber";
	public static final String LINKER_OPTION_CHANGE_MESSAGE_WARNING = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.changeMessageWarning";
	public static final String LINKER_OPTION_CHANGE_MESSAGE_WARNING_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.messageNumberWarning";
	public static final String LINKER_OPTION_CHANGE_MESSAGE_ERROR = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.changeMessageError";
	public static final String LINKER_OPTION_CHANGE_MESSAGE_ERROR_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.messageNumberError";

	/**
	 * The stack, hide, duplicate-module-name, vect and memory IDs have no declared choices.
	 */
	public static final String LINKER_OPTION_STACK = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.stack";

	public static final String LINKER_OPTION_HIDE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.hide";

	public static final String LINKER_OPTION_ALLOW_DUPLICATE_MODULE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.allowDuplicateModuleName";

	public static final String LINKER_OPTION_VECT = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.vect";

	public static final String LINKER_OPTION_MEMORY = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memory";

	/**
	 * The section viewer ID ends in "linkerSection", not in a name matching its constant. The
	 * compress ID stands alone.
	 */
	public static final String LINKER_OPTION_SECTION_VIEWER = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.linkerSection";
	public static final String LINKER_OPTION_COMPRESS = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.compress";

	/**
	 * The jump-table ID ends in "jumpEntries".
	 */
	public static final String LINKER_OPTION_JUMP_TABLE_CHECKBOX = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.jumpEntries";

	/**
	 * The prelinker choices are ".yes", ".no" and ".auto".
	 */
	public static final String LINKER_OPTION_PRELINKER = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker";
	public static final String LINKER_OPTION_PRELINKER_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.yes";
	public static final String LINKER_OPTION_PRELINKER_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.no";
	public static final String LINKER_OPTION_PRELINKER_AUTO = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.auto";

	/**
	 * The two disable IDs for the linker script differ only in "Checkbox" versus "TextBox".
	 */
	public static final String LINKER_OPTION_DISABLE_CHECKBOX_LINKER_SCRIPT = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.disableCheckboxLinkerScript";
	public static final String LINKER_OPTION_DISABLE_TEXTBOX_LINKER_SCRIPT = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.disableTextBoxLinkerScript";

	/**
	 * The ROM, no-logo and define IDs stand alone. The no-logo one is the lower-case "nologo".
	 */
	public static final String LINKER_OPTION_ROM = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.rom";

	public static final String LINKER_OPTION_NOLOGO = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.nologo";

	public static final String LINKER_OPTION_DEFINE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.define";

	/**
	 * "...vectn" begins with the "...vect" string of LINKER_OPTION_VECT, so a bare startsWith on
	 * the vect ID is also true for vectn.
	 */
	public static final String LINKER_OPTION_VECTN = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.vectn";

	/**
	 * The symbol-forbid, same-code-forbid and same-size IDs are separate options. "samecodeForbid"
	 * is all lower case before "Forbid", unlike the optimiser's "sameCode" flag.
	 */
	public static final String LINKER_OPTION_SYMBOL_FORBID = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.symbolForbid";

	public static final String LINKER_OPTION_SAMECODE_FORBID = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.samecodeForbid";

	public static final String LINKER_OPTION_SAME_SIZE_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.samesize";

	/**
	 * The three CFI settings sit under "output.advanced.cfi." with ".enable", ".add_func" and
	 * ".ignore_module", and use underscores rather than camel case. The CFI show flag sits under
	 * the list segment instead. CFI_VERSION_REQUIRED is declared at the end.
	 */
	public static final String LINKER_OPTION_CFI_ENABLE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.output.advanced.cfi.enable";
	public static final String LINKER_OPTION_CFI_ADD_FUNC = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.output.advanced.cfi.add_func";
	public static final String LINKER_OPTION_CFI_IGNORE_MODULE = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.output.advanced.cfi.ignore_module";
	public static final String LINKER_OPTION_CFI_SHOW = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.list.showcfi";

	/**
	 * The linker script ID ends in "linkerScript", and the disable IDs above contain
	 * "LinkerScript" with a capital L.
	 */
	public static final String LINKER_OPTION_LINKER_SCRIPT = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.linkerScript";

	// for Library Generator
	public static final String LIBRARIAN_OPTION_FILE_INLINE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fileInline";
	public static final String LIBRARIAN_OPTION_FORM_GENERATE_MODE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode";
	public static final String LIBRARIAN_OPTION_FORM_GENERATE_MODE_BUILD_EVERY_TIME = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildLibraryEveryTime";
	public static final String LIBRARIAN_OPTION_FORM_GENERATE_MODE_BUILD_ONLY = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildOnlyWhenOptionsChanged";
	public static final String LIBRARIAN_OPTION_FORM_GENERATE_MODE_USE_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.useExistingLibrary";
	public static final String LIBRARIAN_OPTION_FORM_GENERATE_MODE_NO_ADD_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.donotAddLibrary";
	/**
	 * The output-directory ID shares the "outputFileDirectory" segment with
	 * CONVERTER_OPTION_OUTPUT_DIRECTORY, and only the tool segment tells them apart. The
	 * standard-library ID ends in "userSpecifiedLibrary".
	 */
	public static final String LIBRARIAN_OPTION_OUTPUT_FILE_DIRECTORY = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.outputFileDirectory";
	public static final String LIBRARIAN_OPTION_USE_STAND_LIBRARY = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userSpecifiedLibrary";

	/**
	 * The librarian FPU choices are ".yes", ".no" and ".depend", the same suffixes as the
	 * compiler's FPU option.
	 */
	public static final String LIBRARIAN_OPTION_FPU  = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu";
	public static final String LIBRARIAN_OPTION_FPU_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu.yes";
	public static final String LIBRARIAN_OPTION_FPU_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu.no";
	public static final String LIBRARIAN_OPTION_FPU_DEPEND = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.fpu.depend";

	public static final String LIBRARIAN_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userBefore";
	public static final String LIBRARIAN_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userAfter";

	/**
	 * The six section and four no-stuff IDs use the same letters as the compiler ones, under the
	 * librarian segment.
	 */
	public static final String LIBRARIAN_OPTION_SECTION_P = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionP";
	public static final String LIBRARIAN_OPTION_SECTION_C = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionC";
	public static final String LIBRARIAN_OPTION_SECTION_D = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionD";
	public static final String LIBRARIAN_OPTION_SECTION_B = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionB";
	public static final String LIBRARIAN_OPTION_SECTION_L = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionL";
	public static final String LIBRARIAN_OPTION_SECTION_W = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionW";

	public static final String LIBRARIAN_OPTION_NOSTUFF_B = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.nostuffB";
	public static final String LIBRARIAN_OPTION_NOSTUFF_D = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.nostuffD";
	public static final String LIBRARIAN_OPTION_NOSTUFF_C = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.nostuffC";
	public static final String LIBRARIAN_OPTION_NOSTUFF_W = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.nostuffW";

	/**
	 * The librarian enumGoptimize choices match the compiler and assembler suffixes.
	 */
	public static final String LIBRARIAN_OPTION_ENUM_GOPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.enumGoptimize";
	public static final String LIBRARIAN_OPTION_ENUM_GOPTIMIZE_DEPEND_LINKER = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.enumGoptimize.dependLinker";
	public static final String LIBRARIAN_OPTION_ENUM_GOPTIMIZE_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.enumGoptimize.yes";
	public static final String LIBRARIAN_OPTION_ENUM_GOPTIMIZE_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.enumGoptimize.no";

	/**
	 * The librarian inline option declares only a ".yes" choice, unlike the compiler's
	 * ".defineVal".
	 */
	public static final String LIBRARIAN_OPTION_INLINE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.inline";
	public static final String LIBRARIAN_OPTION_INLINE_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.inline.yes";

	/**
	 * The librarian optimise choices are ".level2" and ".levelMax", and the constant for the
	 * second is spelled LEVEL_MAX.
	 */
	public static final String LIBRARIAN_OPTION_OPTIMIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.optimize";
	public static final String LIBRARIAN_OPTION_OPTIMIZE_LEVEL2 = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.optimize.level2";
	public static final String LIBRARIAN_OPTION_OPTIMIZE_LEVEL_MAX = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.optimize.levelMax";

	/**
	 * The librarian language choices are ".c89" and ".c99", with no C++ parent alongside them.
	 */
	public static final String LIBRARIAN_OPTION_LANG = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.lang";
	public static final String LIBRARIAN_OPTION_LANG_C89 = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.lang.c89";
	public static final String LIBRARIAN_OPTION_LANG_C99 = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.lang.c99";

	/**
	 * There are seventeen header IDs: eight C ones here, four C++ ones and five C99 ones below.
	 * The constant named HEAD_STYPE holds "headCtype". "headMathf" starts with "headMath", so a
	 * bare prefix test on the math ID matches both; LIBRARIAN_OPTION_HEAD_DUMMY ends in
	 * "headCommand".
	 */
	public static final String LIBRARIAN_OPTION_HEAD_RUN_TIME = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headRuntime";
	public static final String LIBRARIAN_OPTION_HEAD_STYPE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headCtype";
	public static final String LIBRARIAN_OPTION_HEAD_MATH = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headMath";
	public static final String LIBRARIAN_OPTION_HEAD_MATHF = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headMathf";
	public static final String LIBRARIAN_OPTION_HEAD_STDARG = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdarg";
	public static final String LIBRARIAN_OPTION_HEAD_STDIO = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdio";
	public static final String LIBRARIAN_OPTION_HEAD_STDLIB = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdlib";
	public static final String LIBRARIAN_OPTION_HEAD_STRING = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headString";

	/**
	 * The four C++ header IDs are ios, new, complex and string. "headComplex" and "headC99Complex"
	 * are different strings, and neither is a prefix of the other.
	 */
	public static final String LIBRARIAN_OPTION_HEAD_IOS = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headIos";
	public static final String LIBRARIAN_OPTION_HEAD_NEW = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headNew";
	public static final String LIBRARIAN_OPTION_HEAD_COMPLEX = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headComplex";
	public static final String LIBRARIAN_OPTION_HEAD_CPP_STRING = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headCppString";

	/**
	 * The five C99 header IDs are complex, fenv, inttypes, wchar and wctype. "headWcType" is not a
	 * prefix of "headWchar", nor the other way round.
	 */
	public static final String LIBRARIAN_OPTION_HEAD_C99_COMPLEX = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headC99Complex";
	public static final String LIBRARIAN_OPTION_HEAD_FENV = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headFenv";
	public static final String LIBRARIAN_OPTION_HEAD_INTTYPES = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headInttypes";
	public static final String LIBRARIAN_OPTION_HEAD_WCHAR = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headWchar";
	public static final String LIBRARIAN_OPTION_HEAD_WCTYPE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headWcType";

	/**
	 * The enable-all ID has no choices.
	 */
	public static final String LIBRARIAN_OPTION_ENABLE_ALL = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.enableAll";

	/**
	 * The perform-loop option declares only a ".yes" choice.
	 */
	public static final String LIBRARIAN_OPTION_PERFORMLOOP = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.performLoop";
	public static final String LIBRARIAN_OPTION_PERFORMLOOP_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.performLoop.yes";

	/**
	 * The librarian library choice ends in ".extract", although its constant is named
	 * ..._INSTRUNCTIONS like the compiler's ".instructions" one.
	 */
	public static final String LIBRARIAN_OPTION_LIBRARY = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.library";
	public static final String LIBRARIAN_OPTION_LIBRARY_INSTRUNCTIONS = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.library.extract";

	public static final String LIBRARIAN_OPTION_NOLOGO = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.noLogo";

	/**
	 * LIBRARIAN_OPTION_OPTIMIZATION_SIZE is the speed string plus ".size". So
	 * "...librarian.option.speed.size".startsWith("...librarian.option.speed") is true, while the
	 * compiler's size choice hangs from "optimizationType".
	 */
	public static final String LIBRARIAN_OPTION_OPTIMIZATION_SPEED = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.speed";
	public static final String LIBRARIAN_OPTION_OPTIMIZATION_SIZE = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.speed.size";

	public static final String LIBRARIAN_OPTION_OPTIMIZATION_BRANCH_CHAINING_YES = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.branchChaining.yes";
	public static final String LIBRARIAN_OPTION_OPTIMIZATION_BRANCH_CHAINING_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.branchChaining.no";

	// for Converter
	public static final String CONVERTER_OPTION_MAKEUD = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.makeUploadDataOptions";
	public static final String CONVERTER_OPTION_OUTPUT_HEX_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputHexFile";
	public static final String CONVERTER_OPTION_FORM = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOfOutputFile";
	public static final String CONVERTER_OPTION_FORM_HEX = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.hexFile";
	public static final String CONVERTER_OPTION_FORM_MOTOROLA = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.motorolaFile";
	public static final String CONVERTER_OPTION_FORM_BINARY = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.binaryFile";
	public static final String CONVERTER_OPTION_FORM_NONE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.typeOFOutputFile.none";

	/**
	 * The separated-form IDs hold hex, Motorola and binary entries under a "separated.form."
	 * segment, with no none entry and no declared parent.
	 */
	public static final String CONVERTER_OPTION_SEPARATED_FORM_HEX = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.hexFile";
	public static final String CONVERTER_OPTION_SEPARATED_FORM_MOTOROLA = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.motorolaFile";
	public static final String CONVERTER_OPTION_SEPARATED_FORM_BINARY = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.binaryFile";

	/**
	 * The hex record choices are ".no", ".h16", ".h20" and ".h32". The S-type record choices below
	 * are ".no", ".s1", ".s2" and ".s3".
	 */
	public static final String CONVERTER_OPTION_RECORDHEX = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex";
	public static final String CONVERTER_OPTION_RECORDHEX_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex.no";
	public static final String CONVERTER_OPTION_RECORDHEX_H16 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex.h16";
	public static final String CONVERTER_OPTION_RECORDHEX_H20 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex.h20";
	public static final String CONVERTER_OPTION_RECORDHEX_H32 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex.h32";
    
	public static final String CONVERTER_OPTION_RECORDSTYPE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype";
	public static final String CONVERTER_OPTION_RECORDSTYPE_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype.no";
	public static final String CONVERTER_OPTION_RECORDSTYPE_S1 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype.s1";
	public static final String CONVERTER_OPTION_RECORDSTYPE_S2 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype.s2";
	public static final String CONVERTER_OPTION_RECORDSTYPE_S3 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype.s3";

	/**
	 * The end-record choices are ".no" plus three width choices. The constants are named 32BIT,
	 * 24BIT and 16BIT, and are listed widest first.
	 */
	public static final String CONVERTER_OPTION_ENDRECORD = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord";
	public static final String CONVERTER_OPTION_ENDRECORD_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord.no";
	public static final String CONVERTER_OPTION_ENDRECORD_32BIT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord.32Bites";
	public static final String CONVERTER_OPTION_ENDRECORD_24BIT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord.24Bites";
	public static final String CONVERTER_OPTION_ENDRECORD_16BIT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord.16Bites";

	/**
	 * The space-fill choices are ".random", ".specification" and ".no". The separate "spaceValue"
	 * ID starts with the space string, so a bare prefix test on it matches that too.
	 */
	public static final String CONVERTER_OPTION_SPACE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space";
	public static final String CONVERTER_OPTION_SPACE_RANDOM = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space.random";
	public static final String CONVERTER_OPTION_SPACE_SPECIFICATION = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space.specification";
	public static final String CONVERTER_OPTION_SPACE_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space.no";

	public static final String CONVERTER_OPTION_SPACE_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.spaceValue";

	/**
	 * "...byteCountMOT" starts with "...byteCount", so the two IDs overlap under a bare
	 * startsWith. BYTE_COUNT_MOT_VERSION_REQUIRED at the end goes with the MOT one by name only.
	 */
	public static final String CONVERTER_OPTION_BYTECOUNT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCount";
	public static final String CONVERTER_OPTION_BYTECOUNT_MOT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCountMOT";

	/**
	 * The S9 record ID stands alone.
	 */
	public static final String CONVERTER_OPTION_S9RECORD = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.s9Record";

	/**
	 * There are seven CRC-mode choices: ccittAuto, ccittBig, ccittLittle, 16bitAuto, 16bitBig,
	 * 16bitLittle and none. The three CCITT ones share the "ccitt" stem, so a test for that stem
	 * matches three of the seven.
	 */
	public static final String CONVERTER_OPTION_CRCMODE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode";
	public static final String CONVERTER_OPTION_CRCMODE_CCITTAUTO = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.ccittAuto";
	public static final String CONVERTER_OPTION_CRCMODE_CCITTBIG = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.ccittBig";
	public static final String CONVERTER_OPTION_CRCMODE_CCITTLITTLE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.ccittLittle";
	public static final String CONVERTER_OPTION_CRCMODE_16BITAUTO = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.16bitAuto";
	public static final String CONVERTER_OPTION_CRCMODE_16BITBIG = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.16bitBig";
	public static final String CONVERTER_OPTION_CRCMODE_16BITLITTLE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.16bitLittle";
	public static final String CONVERTER_OPTION_CRCMODE_NONE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.none";

	/**
	 * The CRC option and CRC output IDs are distinct strings. Neither is a prefix of the other,
	 * nor of "crcMode" or "crcType".
	 */
	public static final String CONVERTER_OPTION_CRCOPTION = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOption";
	public static final String CONVERTER_OPTION_CRCOUTPUT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput";

	/**
	 * There are eight CRC-type choices. "ccittMSB" is a prefix of "ccittMSB4Bytes" and
	 * "ccittMSB2Bytes", and "ccitt" is a prefix of all five CCITT choices, so only equals() on the
	 * full string picks one.
	 */
	public static final String CONVERTER_OPTION_CRCTYPE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType";
	public static final String CONVERTER_OPTION_CRCTYPE_CCITT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccitt";
	public static final String CONVERTER_OPTION_CRCTYPE_CCITTMSB = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccittMSB";
	public static final String CONVERTER_OPTION_CRCTYPE_CCITTLSB = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccittLSB";
	public static final String CONVERTER_OPTION_CRCTYPE_CCITTMSB4B = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccittMSB4Bytes";
	public static final String CONVERTER_OPTION_CRCTYPE_CCITTMSB2B = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccittMSB2Bytes";
	public static final String CONVERTER_OPTION_CRCTYPE_16 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.16";
	public static final String CONVERTER_OPTION_CRCTYPE_SENTMSB = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.sentMSB";
	public static final String CONVERTER_OPTION_CRCTYPE_32ETHERNET = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.32Ethernet";

	/**
	 * The initial-value ID stands alone. The CRC-endian choices are ".little", ".little2",
	 * ".little4", ".big", ".big2" and ".big4", and ".little" and ".big" are each a prefix of their
	 * numbered forms.
	 */
	public static final String CONVERTER_OPTION_CRCINITIALVALUE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcInitialValue";
	public static final String CONVERTER_OPTION_CRCENDIAN = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian";
	public static final String CONVERTER_OPTION_CRCENDIAN_LITTLE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian.little";
	
	public static final String CONVERTER_OPTION_CRCENDIAN_LITTLE2 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian.little2";
	public static final String CONVERTER_OPTION_CRCENDIAN_LITTLE4 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian.little4";
	public static final String CONVERTER_OPTION_CRCENDIAN_BIG = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian.big";
	
	public static final String CONVERTER_OPTION_CRCENDIAN_BIG2 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian.big2";
	public static final String CONVERTER_OPTION_CRCENDIAN_BIG4 = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian.big4";

	/**
	 * The verbose and CRC-target IDs have no choices.
	 */
	public static final String CONVERTER_OPTION_VERBOSE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.verbose";
	public static final String CONVERTER_OPTION_CRCTARGET = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget";

	/**
	 * The converter's ".message" string, two lines down, is a bare prefix of "messageRelated". A
	 * startsWith test on the message ID therefore also matches this one.
	 */
	public static final String CONVERTER_OPTION_MESSAGERELATED = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.messageRelated";

	public static final String CONVERTER_OPTION_MESSAGE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.message";
	public static final String CONVERTER_OPTION_MESSAGE_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.noMessage";

	/**
	 * The converter declares three change-message pairs, each an ID plus a number ID, named like
	 * the compiler's but under the converter segment.
	 */
	public static final String CONVERTER_OPTION_CHANGEMESSAGE_INFORM = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageInform";
	public static final String CONVERTER_OPTION_CHANGEMESSAGE_INFORM_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageInformNum";
	public static final String CONVERTER_OPTION_CHANGEMESSAGE_WRARNING = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageWarning";
	public static final String CONVERTER_OPTION_CHANGEMESSAGE_WRARNING_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageWaringNum";
	public static final String CONVERTER_OPTION_CHANGEMESSAGE_ERROR = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageError";
	public static final String CONVERTER_OPTION_CHANGEMESSAGE_ERROR_NUM = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.changeMessageErrorNum";

	/**
	 * The converter has both a "logo" ID and, below, a "noLogo" ID, and they are separate strings.
	 */
	public static final String CONVERTER_OPTION_LOGO = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.logo";

	public static final String CONVERTER_OPTION_OUTPUT_DIRECTORY = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputFileDirectory";

	/**
	 * "divisionOutput" is a bare prefix of both "divisionOutputHexFile" and
	 * "divisionOutputBinaryFile".
	 */
	public static final String CONVERTER_OPTION_DIVISION_OUTPUT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput";
	public static final String CONVERTER_OPTION_DIVISION_HEX_OUTPUT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputHexFile";
	public static final String CONVERTER_OPTION_DIVISION_BIN_OUTPUT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputBinaryFile";

	public static final String CONVERTER_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.userBefore";
	public static final String CONVERTER_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.userAfter";

	public static final String CONVERTER_OPTION_NOLOGO = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.noLogo";

	/**
	 * The unfilled-area and CRC-format IDs stand alone.
	 */
	public static final String CONVERTER_OPTION_UNFILLED_AREA = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.createUnfilledArea";
	public static final String CONVERTER_OPTION_CRC_FORMAT = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcFormat";

	/**
	 * The two fixed-record IDs, ".enable" and ".value", share a "FixRecordLengthAndAlign" segment
	 * that begins with a capital F. No parent constant is declared for them.
	 */
	public static final String CONVERTER_OPTION_FIX_RECORD_LENGTH_AND_ALIGN_ENABLE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.FixRecordLengthAndAlign.enable";
	public static final String CONVERTER_OPTION_FIX_RECORD_LENGTH_AND_ALIGN_VALUE = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.FixRecordLengthAndAlign.value";

	//for Rtos Configuration
	public static final String RTOS_OPTION_ID = "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosId"; //$NON-NLS-1$
	public static final String RTOS_OPTION_NAME = "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosName"; //$NON-NLS-1$
	public static final String RTOS_OPTION_VERSION = "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosVersion"; //$NON-NLS-1$

	/**
	 * The RTOS path ends in "rtosPath" and the configuration file path ends in "cfgFilePath".
	 */
	public static final String RTOS_OPTION_PATH = "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosPath"; //$NON-NLS-1$
	public static final String RTOS_OPTION_CFG_PATH = "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.cfgFilePath"; //$NON-NLS-1$
	
	/**
	 * The RTOS user-define IDs end in "userDefinedBefore" and "userDefined", not in the
	 * "userBefore" and "userAfter" suffixes the other tools use. A pattern built from those
	 * suffixes would not find them.
	 */
	public static final String RTOS_OPTION_USER_DEFINE_BEFORE = "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.userDefinedBefore";
	public static final String RTOS_OPTION_USER_DEFINE_AFTER = "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.userDefined";

	/**
	 * The RTOS output ID ends in ".output" and carries no choices.
	 */
	public static final String RTOS_OPTION_OUTPUT_PATH = "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.output"; //$NON-NLS-1$

	// for MISRA-C checking
  public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC";

  public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_2012 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2012";
  public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_2004 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004";

  public static final String COMPILER_OPTION_CHECKSOURCE_MISRA_C_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.no";
  
  /**
   * The 2004 rule selector ends in "misra2004Rule" and has seven sub-values: all, applySpec,
   * ignoreSpec, applyAllRequired, applyRequiredSpec, ignoreRequiredSpec and applyAllFile. Its
   * file, apply, ignore, required-add, required-remove and command IDs drop the year, ending in
   * "misraFile", "misraApply" and so on.
   */
  public static final String COMPILER_OPTION_MISRA = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule";
  public static final String COMPILER_OPTION_MISRA_SUB_ALL = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.all";
  public static final String COMPILER_OPTION_MISRA_SUB_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applySpec";
  public static final String COMPILER_OPTION_MISRA_SUB_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.ignoreSpec";
  public static final String COMPILER_OPTION_MISRA_SUB_ALL_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applyAllRequired";
  public static final String COMPILER_OPTION_MISRA_SUB_APPLY_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applyRequiredSpec";
  public static final String COMPILER_OPTION_MISRA_SUB_IGNORE_REQUIRE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.ignoreRequiredSpec";
  public static final String COMPILER_OPTION_MISRA_SUB_ALL_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applyAllFile";
  public static final String COMPILER_OPTION_MISRA_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraFile";
  public static final String COMPILER_OPTION_MISRA_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraApply";
  public static final String COMPILER_OPTION_MISRA_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraIgnore";
  public static final String COMPILER_OPTION_MISRA_REQUIRE_ADD = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraRequiredAdd";
  public static final String COMPILER_OPTION_MISRA_REQUIRE_REMOVE= "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraRequiredRemove";
  public static final String COMPILER_OPTION_MISRA_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraCommand";

  /**
   * The 2012 family repeats the same seven sub-value suffixes under "misra2012Rule". Unlike the
   * 2004 family, its companion IDs carry the year: for example, "misra2012File" against
   * "misraFile" and "misra2012Command" against "misraCommand".
   */
  public static final String COMPILER_OPTION_MISRA2012 = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule";
  public static final String COMPILER_OPTION_MISRA2012_SUB_ALL = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.all";
  public static final String COMPILER_OPTION_MISRA2012_SUB_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applySpec";
  public static final String COMPILER_OPTION_MISRA2012_SUB_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.ignoreSpec";
  public static final String COMPILER_OPTION_MISRA2012_SUB_ALL_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applyAllRequired";
  public static final String COMPILER_OPTION_MISRA2012_SUB_APPLY_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applyRequiredSpec";
  public static final String COMPILER_OPTION_MISRA2012_SUB_IGNORE_REQUIRE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.ignoreRequiredSpec";
  public static final String COMPILER_OPTION_MISRA2012_SUB_ALL_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applyAllFile";
  public static final String COMPILER_OPTION_MISRA2012_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012File";
  public static final String COMPILER_OPTION_MISRA2012_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Apply";
  public static final String COMPILER_OPTION_MISRA2012_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Ignore";
  public static final String COMPILER_OPTION_MISRA2012_REQUIRE_ADD = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012RequiredAdd";
  public static final String COMPILER_OPTION_MISRA2012_REQUIRE_REMOVE= "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012RequiredRemove";
  public static final String COMPILER_OPTION_MISRA2012_COMMAND = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Command";


  /**
   * The language-extension, inter-module and ignore-file IDs are shared by both MISRA years. The
   * inter-module one is all lower case ("misraintermodulechecking").
   */
  public static final String COMPILER_OPTION_MISRA_CHECK_EXTENSION = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkLanguageExtension";
  public static final String COMPILER_OPTION_MISRA_INTER_MODULE_CHECKING = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraintermodulechecking";
  public static final String COMPILER_OPTION_MISRA_IGNORE_FILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.ignoreFileMisra";
  
  /**
   * The save-file choices are ".no", ".oneFile" and ".eachFile".
   */
  public static final String COMPILER_OPTION_MISRA_SAVEFILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC";
  public static final String COMPILER_OPTION_MISRA_SAVEFILE_NO = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC.no";
  public static final String COMPILER_OPTION_MISRA_SAVEFILE_ONEFILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC.oneFile";
  public static final String COMPILER_OPTION_MISRA_SAVEFILE_EACHFILE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.saveFileMisraC.eachFile";
  
  /**
   * The output-format choices are ".txt" and ".csv".
   */
  public static final String COMPILER_OPTION_MISRA_OUTPUT_FORMAT = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputFormatMisraC";
  public static final String COMPILER_OPTION_MISRA_OUTPUT_FORMAT_TXT = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputFormatMisraC.txt";
  public static final String COMPILER_OPTION_MISRA_OUTPUT_FORMAT_CSV = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputFormatMisraC.csv";
  
  /**
   * The output-directory ID for MISRA-C results stands alone.
   */
  public static final String COMPILER_OPTION_MISRA_OUTPUT_DIR = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputDirMisraC";
  
  /**
   * The display selector has five sub-values here. The two at the top of the interface,
   * ".ignoreRequiredSpec" and ".applyAllFile", bring it to the same seven suffixes as the 2004 and
   * 2012 rule selectors.
   */
  public static final String COMPILER_OPTION_MISRA_DISPLAY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule";
  public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_ALL = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.all";
  public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_APPLY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.applySpec";
  public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_IGNORE = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.ignoreSpec";
  public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_ALL_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.applyAllRequired";
  public static final String COMPILER_OPTION_MISRA_DISPLAY_SUB_APPLY_REQUIRED = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.applyRequiredSpec";

	/**
	 * The no-warning ID lives under a "miscellaneous" segment. The two ints beside it bound a
	 * numeric range: counting both ends, 10000 to 49999 covers 40000 numbers.
	 */
	public static final String COMPILER_OPTION_NO_WARNING = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.miscellaneous.noWarning";
	public static final int COMPILER_OPTION_NO_WARNING_MINID = 10000;
	public static final int COMPILER_OPTION_NO_WARNING_MAXID = 49999;
	/**
	 * The hyphen is a String, not a char. As a regular expression a lone "-" matches only itself,
	 * so passing it to String.split separates text such as "10001-10005" into "10001" and "10005".
	 */
	public static final String COMPILER_OPTION_NO_WARNING_HYPHEN = "-";

  /**
   * The compiler section, no-stuff and show handle IDs end in "sectionHandle", "noStuffHandle" and
   * "showHandle". None of them is a dot-child of the section, no-stuff or show IDs above.
   */
  public static final String COMPILER_OPTION_SECTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.sectionHandle";
  public static final String COMPILER_OPTION_NOSTUFF_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.noStuffHandle";
  
  public static final String COMPILER_OPTION_SHOW_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.showHandle";

  /**
   * The assembler and linker show IDs end in "showCommand", and the linker optimise one ends in
   * "optimizeCommand". Both linker strings begin with the bare linker show or optimise string.
   */
  public static final String ASSEMBLER_OPTION_SHOW_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showCommand";

  public static final String LINKER_OPTION_SHOW_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showCommand";
  public static final String LINKER_OPTION_OPTIMIZE_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimizeCommand";
  
  /**
   * The three librarian IDs end in "headCommand", "sectionCommand" and "stuffCommand".
   */
  public static final String LIBRARIAN_OPTION_HEAD_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headCommand";
  public static final String LIBRARIAN_OPTION_SECTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.sectionCommand";
  public static final String LIBRARIAN_OPTION_STUFF_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.stuffCommand";
  	
  /**
   * Five tools share a "commonOptions" suffix under their own segment, while the RTOS one ends in
   * "common" instead. So a test for the "commonOptions" suffix finds five of the six.
   */
  public static final String COMPILER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.commonOptions";
  public static final String ASSEMBLER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.commonOptions";
  public static final String LINKER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.commonOptions";
  public static final String LIBRARIAN_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.commonOptions";
  public static final String CONVERTER_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.commonOptions";
  public static final String RTOS_OPTION_DUMMY = "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.common"; //$NON-NLS-1$
  
  /**
   * The three "v2.08" strings are equal, and the format is a lower-case v with two numeric parts.
   * Compared as plain strings, "v3.00".compareTo("v2.08") is positive because '3' follows '2'.
   * Such a character-by-character comparison only matches numeric order while each part keeps the
   * same number of digits.
   */
  public static final String CFI_VERSION_REQUIRED="v2.08";
  public static final String FIX_RECORD_LENGTH_AND_ALIGN_VERSION_REQUIRED = "v2.08";
  public static final String BYTE_COUNT_MOT_VERSION_REQUIRED = "v2.08";
  public static final int NUM_2 = 2;
  public static final int NUM_5 = 5;
  /**
   * The UTF-8 string uses a capital V and three parts, unlike the lower-case two-part strings
   * around it. Under String.compareTo, 'V' (86) sorts before 'v' (118), so "V2.04.00" orders
   * before any "v..." string regardless of the numbers.
   */
  public static final String UTF8_CHARACTERCODE_VERSION_REQUIRED              = "V2.04.00";
  /**
   * The three RXv3 strings share the lower-case two-part form. Compared as strings they order
   * "v3.00" < "v3.02" < "v3.03", because they differ only in the last digit.
   */
  public static final String TOOLCHAIN_VERSION_ENABLE_RXV3 = "v3.00";
  public static final String TOOLCHAIN_VERSION_ENABLE_RXV302 = "v3.02";
  public static final String TOOLCHAIN_VERSION_ENABLE_RXV303 = "v3.03";
}
