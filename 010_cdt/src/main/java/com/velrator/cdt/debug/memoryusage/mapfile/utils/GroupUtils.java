/*
 * Maps a linker map-file section name to a memory-usage group label (Program, Constant,
 * Uninitialized data, Initialized data, Data, Stack or Other) from the LocalMessages fields, with
 * a separate rule table for each toolchain family. getGroupName is the only entry point: it wraps
 * the trimmed name in pipes, picks a table by toolchain ID prefix and hands off to one private
 * classifier. Most classifiers test whole-token membership in pipe-delimited constant strings.
 * Some also use precompiled Patterns or regex lists on the unwrapped name. In every classifier the
 * tests run in a fixed order and the first hit wins.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.utils;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.parsers.MapFileValidation;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static constants and stateless static methods, so calls from any thread share nothing
 * mutable.
 */
public final class GroupUtils {
	// Common section name patterns
	public static final String TEXT_NODES_REGEX = "[.]text[.]?\\S*";
	public static final String DATA_NODES_REGEX = "[.]data[.]?\\S*";
	public static final String BSS_NODES_REGEX = "[.]bss[.]?\\S*";

	// CC-RX Group strings
	public static final String RX_PROGRAM_NODES = "|P|PResetPRG|PIntPRG|PRI_KERNEL|";
	public static final String RX_CONSTANT_NODES = "|C|C_2|C_1|CRI_ROM|W|W_2|W_1|C$DSEC|C$BSEC|C$INIT|C$VTBL|C$VECT|INTERRUPT_VECTOR|L|EXCEPTVECT|RESETVECT|FIXEDVECT|FIX_INTERRUPT_VECTOR|";
	public static final String RX_UNINITIALIZED_DATA_NODES = "|B|B_2|B_1|BRI_RAM|";
	public static final String RX_INITIALIZED_DATA_NODES = "|D|D_2|D_1|";
	public static final String RX_DATA_NODES = "|R|R_2|R_1|";
	/**
	 * Tested with String.matches on the pipe-wrapped name; the leading and trailing ".*" absorb
	 * the pipes, and the name must contain "$ADDR_" followed by two non-empty parts joined by an
	 * underscore.
	 */
	public static final String RX_SUB_NODES_REGEX = ".*\\$ADDR_(.+)_(.+).*";
	public static final String RX_STACK_NODES = "|SU|SI|SURI_STACK|";

	// CC-RL Group strings
	public static final String RL_PROGRAM_NODES = "|.text|.textf|.textf_unit64kp|.RLIB|.SLIB|";
	public static final String RL_CONSTANT_NODES = "|.callt0|.const|.constf|.option_byte|.security_id|.vect|";
	public static final String RL_UNINITIALIZED_DATA_NODES = "|.bss|.bssf|.bss_bit|.sbss|.sbss_bit|";
	public static final String RL_INITIALIZED_DATA_NODES = "|.data|.dataf|.sdata|";
	public static final String RL_DATA_NODES = "|.dataR|.sdataR|";
	public static final String RL_STACK_NODES = "|.stack_bss|";

	// GNURX Group strings
	public static final String GNURX_PROGRAM_NODES = "|.text|";
	public static final String GNURX_CONSTANT_NODES = "|.fvectors|.exvectors|.rvectors|.init|.fini|.got|.rodata|.eh_frame_hdr|.eh_frame|.jcr|.tors|.ofs4|.ofs3|.ofs2|.ofs1|";
	public static final String GNURX_UNINITIALIZED_DATA_NODES = "|.bss|";
	public static final String GNURX_INITIALIZED_DATA_NODES = "|.data|";
	public static final String GNURX_DATA_NODES = "|.gcc_exc|";
	public static final String GNURX_STACK_NODES = "|.ustack|.istack|";

	// GNURL78 Group strings
	public static final String GNURL78_PROGRAM_NODES = "|.lowtext|.text|";
	public static final String GNURL78_CONSTANT_NODES = "|.vec|.vects|.option_bytes|.security_id|.tors|.init|.fini|.got|.rodata|.eh_frame_hdr|.eh_frame|.jcr|";
	public static final String GNURL78_UNINITIALIZED_DATA_NODES = "|.bss|";
	public static final String GNURL78_INITIALIZED_DATA_NODES = "|.data|";
	public static final String GNURL78_STACK_NODES = "|.stack|";

	// LLVMRL78 Group strings
	public static final String LLVMRL78_PROGRAM_NODES = "|.lowtext|.text|.init|.fini|.textf|";
	public static final String LLVMRL78_CONSTANT_NODES = "|.vec|.vects|.callt0|.option_byte|.security_id|.rodata|.frodata|.eh_frame_hdr|.eh_frame|.tors|.got|.jcr|";
	public static final String LLVMRL78_UNINITIALIZED_DATA_NODES = "|.sbss|.bss|.bssf|";
	public static final String LLVMRL78_INITIALIZED_DATA_NODES = "|.data|.dataf|.sdata|";
	public static final String LLVMRL78_DATA_NODES = "|.saddr|";
	public static final String LLVMRL78_STACK_NODES = "|.stack|";

	// LLVMRISCV Group strings
	public static final String LLVM_RISCV_PROGRAM_NODES = "|.eh_frame|.text|.init|.fini|";
	public static final String LLVM_RISCV_CONSTANT_NODES = "|.vec|.vects|.nvect|.rodata|";
	public static final String LLVM_RISCV_UNINITIALIZED_DATA_NODES = "|.bss_eccram|.bss|";
	public static final String LLVM_RISCV_INITIALIZED_DATA_NODES = "|.data_eccram|.data|";
	public static final String LLVM_RISCV_DATA_NODES = "|.option_ofs0|.option_ofs1|.option_frp|.option_osis|.option_secs|.option_aws|.option_uids0|.option_uids1|.option_uids2|.option_uids3|";
	public static final String LLVM_RISCV_STACK_NODES = "|.stack|";
	// LLVMARM Group strings
	public static final String LLVM_ARM_PROGRAM_NODES = "|.text|.itcm_data|";
	public static final String LLVM_ARM_UNINITIALIZED_DATA_NODES = "|.dtcm_bss|.fsp_dtc_vector_table|.tbss|.noinit|.bss|.ns_buffer|.sdram|";
	public static final String LLVM_ARM_INITIALIZED_DATA_NODES = "|.dtcm_data|.data|.tdata|.ospi_device_0_non_retentive|.ospi_device_1_non_retentive|";
	public static final String LLVM_ARM_DATA_NODES = "|.gnu.sgstubs|.got|.option_setting_ofs|.option_setting_sas|.option_setting_ns|.id_code|.data_flash|.qspi_flash|.qspi_non_retentive|.option_setting_s|.OSPI_DEVICE_0_NO_LOAD|.OSPI_DEVICE_0|.OSPI_DEVICE_1_NO_LOAD|.OSPI_DEVICE_1|";
	public static final String LLVM_ARM_STACK_NODES = "|.heap|.stack_dummy|";

	// Toolchain define position strings
	public static final String TOOLCHAIN_RXC = "ccrx"; //$NON-NLS-N$
	public static final String TOOLCHAIN_78K = "ccrl"; //$NON-NLS-N$
	public static final String TOOLCHAIN_GNURX = "gnurx"; //$NON-NLS-N$
	public static final String TOOLCHAIN_GNURL78 = "gnurl78"; //$NON-NLS-N$

	// GCCARM Program strings
	public static final String GCCARM_PROGRAM_NODES = "|.text|.ARM.extab|.ARM.exidx|";
	/**
	 * Precompiled once and matched against the name with its pipes stripped, so the regex sees the
	 * bare section name.
	 */
	public static final Pattern GCCARM_PROGRAM_TEXT_NODES_REGEX = Pattern.compile(TEXT_NODES_REGEX);
	/**
	 * The two literals join as "|.vectors" + "|.rom_registers|", so the token boundary stays
	 * delimited; the doubled "||" can only match an empty name, which getGroupName rejects before
	 * classifying.
	 */
	public static final String GCCARM_CONSTANT_NODES =
		"|.glue_7|.glue_7t|.vfp11_veneer|.v4_bx|.iplt|.rel.dyn||.data_flash|.init|.fini|.ctors|.dtors|.vectors" +
		"|.rom_registers|.eh_frame|.init_array|.igot.plt|";
	public static final Pattern GCCARM_CONSTANT_RODATA_NODES_REGEX = Pattern.compile("[.]rodata[.]?\\S*");
	public static final String GCCARM_DATA_NOTES = "|.noinit|";
	//User dependent data
	public static final String GCCARM_UNINITIALIZED_DATA_NODES = "|.heap|.sdram|";
	public static final Pattern GCCARM_UNINITIALIZEDDATA_BSS_NODES_REGEX = Pattern.compile(BSS_NODES_REGEX);
	public static final String GCCARM_INITIALIZED_DATA_NODES = "|.data|";
	public static final Pattern GCCARM_INITIALIZEDDATA_DATA_NODES_REGEX = Pattern.compile(DATA_NODES_REGEX);
	public static final String GCCARM_STACK_NODES = "|.stack_dummy|.stack|";

	// GCC ARM SDA Series Section strings
	public static final String GCCARM_DA_PROGRAM_NODES = "|.isr_vector|.init_text|.text|.ARM.extab|.ARM.exidx|.ARM.exidx.text.__udivmoddi4|";
	public static final String GCCARM_DA_CONSTANT_NODES = "|.inits|.glue_7|.glue_7t|.vfp11_veneer|.v4_bx|.iplt|.rel.dyn|.copy.table|.zero.table|.igot.plt|.ipd|";
	public static final String GCCARM_DA_UNINITIALIZED_DATA_NODES = "|.ram_text|.retention_ram_uninit|.bss|._check_ram|";
	public static final String GCCARM_DA_INITIALIZED_DATA_NODES = "|.retention_text|.retention_ram_init|.non_retention_ram_init|.retention_ram_zi|.data|";
	public static final String GCCARM_DA_DATA_NODES = "|.RAM_UNUSED_THROUGH_CPU_S|.shared_section_retained_zi|.ram10_area_for_m33|.ram10_uninit_area_for_m33|.noinit|";
	public static final String GCCARM_DA_STACK_NODES = "|.stack_section|";

	// GCC RZ Series Section strings
	public static final String GCCRZ_PROGRAM_NODES = "|.text|.ARM.extab|.ARM.exidx|";
	public static final Pattern GCCRZ_PROGRAM_NODES_REGEX = Pattern.compile(TEXT_NODES_REGEX);
	/**
	 * The join "|.eh_frame_hdr|" + ".eh_frame|" yields "|.eh_frame_hdr|.eh_frame|", so both names
	 * stay separate whole tokens.
	 */
	public static final String GCCRZ_CONSTANT_NODES =
		"|.fvectors|.glue_7|.glue_7t|.vfp11_veneer|.v4_bx|.iplt|.rvectors|.init|.fini|.got|.rodata|.rel.dyn|.eh_frame_hdr|" +
		".eh_frame|.jcr|.tors|.load_param|.loader_text|.loader_text2|.igot.plt|";
	public static final String GCCRZ_INITIALIZED_DATA_NODES = "|.data|";
	public static final Pattern GCCRZ_INITIALIZED_DATA_NODES_REGEX = Pattern.compile(DATA_NODES_REGEX);
	public static final String GCCRZ_UNINITIALIZED_DATA_NODES = "|.bss|.heap|";
	public static final Pattern GCCRZ_UNINITIALIZED_DATA_NODES_REGEX = Pattern.compile(BSS_NODES_REGEX);
	/**
	 * Matches ".sys_stack", ".irq_stack" and the other listed modes, "._stack" through the empty
	 * alternative, and ".stack", ".stack_dummy" or ".stack.<anything>"; ".heap_stack" does not
	 * match.
	 */
	public static final Pattern GCCRZ_STACK_NODES_REGEX = Pattern.compile("(\\.(sys|svc|irq|fiq|und|abt|)_stack)|(\\.stack(_dummy|\\..*|))");
	public static final String GCCRZ_FLASH_NODES = "|.flash_contents|";

	// AARCH64 GCC Section strings
	public static final String AARCH64GCC_PROGRAM_NODES =
			"|.text|.non_secure_program_entry|.ARM.extab|.ARM.exidx|";
	public static final Pattern AARCH64GCC_PROGRAM_NODES_REGEX = Pattern.compile(TEXT_NODES_REGEX);
	public static final String AARCH64GCC_CONSTANT_NODES =
			"|.rela.dyn|.iplt|.igot.plt|.got|.plt|.rela.plt|";
	public static final String AARCH64GCC_INITIALIZED_DATA_NODES = "|.data|";
	public static final Pattern AARCH64GCC_INITIALIZED_DATA_NODES_REGEX = Pattern.compile(DATA_NODES_REGEX);
	public static final String AARCH64GCC_UNINITIALIZED_DATA_NODES = "|.bss2|.bss|";
	public static final Pattern AARCH64GCC_UNINITIALIZED_DATA_NODES_REGEX = Pattern.compile(BSS_NODES_REGEX);
	public static final String AARCH64GCC_DATA_NODES = "|.uncached_RAM|.sram|.heap|.header_ram|";
	public static final String AARCH64GCC_STACK_NODES = "|.stack|.stack.blinky_thred|";

	// CCRH Program strings
	public static final String CCRH_PROGRAM_NODES = "|.text|.pctext|RESET|";
	/**
	 * Each entry must match the whole unwrapped name: "\\S*[.]text" accepts "foo.text"; the RESET
	 * entries accept "RESET_PE1" or "RESET_PE12" and a single uppercase letter such as "RESET_A".
	 */
	public static final List<String> CCRH_PROGRAM_NODES_REGEX_LIST = List.of(
			"\\S*[.]text",
			"\\S*[.]pctext",
			"^RESET_PE\\d[0-9]*$",
			"^RESET_[A-Z]$");
	/**
	 * The doubled "||" delimiters only add an empty token, which never equals a non-empty wrapped
	 * name.
	 */
	public static final String CCRH_CONSTANT_NODES =
			"|.const|.const_1|.const_2|.zconst|.zconst_1|.zconst_2|"
			+ "|.zconst23|.zconst23_1|.zconst23_2|.pcconst16|.pcconst16_1|.pcconst16_2|"
			+ ".pcconst23||.pcconst23_1|.pcconst23_2|.pcconst32|.pcconst32_1|"
			+ ".pcconst32_2|EIINTTBL|";
	/**
	 * Examples: "mod.const_2", ".zconst23_1" and ".pcconst16" match; ".pcconst" does not, because
	 * the width group (16|32|23) is mandatory.
	 */
	public static final List<String> CCRH_CONSTANT_NODES_REGEX_LIST = List.of(
			"\\S*[.]const([_][1-2])?",
			"\\S*[.]zconst(23)?([_][1-2])?",
			"\\S*[.]pcconst(16|32|23)([_][1-2])?",
			"^EIINTTBL_PE\\d[0-9]*$",
			"^EIINTTBL_[A-Z]$");
	public static final String CCRH_DATA_NODES =
			"|.data.R|.data_1.R|.data_2.R|.zdata.R|.zdata_1.R|.zdata_2.R|"
			+ "|.zdata23.R|.zdata23_1.R|.zdata23_2.R|.edata.R|.edata_1.R|"
			+ ".edata_2.R|.edata23.R|.edata23_1.R||.edata23_2.R|.edata32.R|"
			+ ".edata32_1.R|.edata32_2.R|.tdata4.R|.tdata4_1.R|.tdata4_2.R|"
			+ ".tdata5.R||.tdata5_1.R|.tdata5_2.R|.tdata7.R|.tdata7_1.R|"
			+ ".tdata7_2.R|.tdata8.R|.tdata8_1.R|.tdata8_2.R||.sdata.R|"
			+ ".sdata_1.R|.sdata_2.R|.sdata23.R|.sdata23_1.R|.sdata23_2.R|"
			+ ".sdata32.R|.sdata32_1.R||.sdata32_2.R|";
	/**
	 * Every pattern requires the trailing ".R", so ".data.R" and "x.sdata32_1.R" match while
	 * ".data" does not.
	 */
	public static final List<String> CCRH_DATA_NODES_REGEX_LIST = List.of(
			"\\S*[.]data([_][1-2])?[.]R",
			"\\S*[.]zdata(23)?([_][1-2])?[.]R",
			"\\S*[.]edata(23|32)?([_][1-2])?[.]R",
			"\\S*[.]tdata(4|5|7|8)([_][1-2])?[.]R",
			"\\S*[.]sdata(23|32)?([_][1-2])?[.]R");

	//User dependent data
	public static final String CCRH_UNINITIALIZED_DATA_NODES =
			"|.bss|.bss_1|.bss_2|.zbss|.zbss_1|.zbss_2|"
			+ "|.zbss23|.zbss23_1|.zbss23_2|.zbss32|.zbss32_1|.zbss32_2|"
			+ ".ebss|.ebss_1|.ebss_2|.ebss23||.ebss23_1|.ebss23_2|"
			+ ".tbss4|.tbss4_1|.tbss4_2|.tbss5|.tbss5_1|.tbss5_2|"
			+ ".tbss7|.tbss7_1||.tbss7_2|.tbss8|.tbss8_1|.tbss8_2|"
			+ ".sbss|.sbss_1|.sbss_2|.sbss23|.sbss23_1|.sbss23_2|"
			+ "|.sbss32|.sbss32_1|.sbss32_2|";
	/**
	 * Only the bss, zbss and ebss families have patterns; ".tbss4" or ".sbss23" are classified
	 * only when they appear verbatim in the list above.
	 */
	public static final List<String> CCRH_UNINITIALIZEDDATA_NODES_REGEX_LIST = List.of(
			"\\S*[.]bss([_][1-2])?",
			"\\S*[.]zbss(23|32)?([_][1-2])?",
			"\\S*[.]ebss(23)?([_][1-2])?");
	public static final String CCRH_INITIALIZED_DATA_NODES =
			"|.data|.data_1|.data_2|.zdata|.zdata_1|.zdata_2|"
			+ "|.zdata23|.zdata23_1|.zdata23_2|.edata|.edata_1|"
			+ ".edata_2|.edata23|.edata23_1|.edata23_2|.edata32|"
			+ "|.edata32_1|.edata32_2|.tdata4|.tdata4_1|.tdata4_2|"
			+ ".tdata5|.tdata5_1|.tdata5_2|.tdata7|.tdata7_1|"
			+ "|.tdata7_2|.tdata8|.tdata8_1|.tdata8_2|"
			+ ".sdata|.sdata_1|.sdata_2|.sdata23|.sdata23_1|"
			+ ".sdata23_2||.sdata32|.sdata32_1|.sdata32_2|";
	/**
	 * These patterns must end at the base name or a "_1"/"_2" suffix, so ".data.R" fails them and
	 * is left for the Data test.
	 */
	public static final List<String> CCRH_INITIALIZEDDATA_NODES_REGEX_LIST = List.of(
			"\\S*[.]data([_][1-2])?",
			"\\S*[.]zdata(23)?([_][1-2])?",
			"\\S*[.]edata(23|32)?([_][1-2])?",
			"\\S*[.]tdata(4|5|7|8)([_][1-2])?",
			"\\S*[.]sdata(23|32)?([_][1-2])?");
	public static final String CCRH_STACK_NODES = "|.stack.bss|";

	/**
	 * Private constructor keeps the class from being instantiated.
	 */
	private GroupUtils() {
	}

	/**
	 *
	 * Returns the memory group of a section for the given toolchain.
	 *
	 * @param name - input section or data section name
	 * @param toolchainId toolchain ID
	 * @return This method returns matching groups accordingly.
	 *
	 */
	public static String getGroupName(String name, String toolchainId) {
		// Fetched before the input checks; only the last dispatch branch uses it.
		ProjectUtils projectUtils = ProjectUtils.getInstance();
		// The empty string is the result for rejected input or an unrecognised toolchain, distinct
		// from the Other label returned by the classifiers.
		String groupName = "";

		if ((toolchainId == null || toolchainId.isEmpty()) || name == null || name.isEmpty()) {
			return groupName;
		}

		// Trims only the ends, then wraps for token lookup: "  .bss  " becomes "|.bss|"; inner
		// spaces are kept and will not match any table entry.
		name = "|".concat(name.trim()).concat("|");

		// Tested with startsWith in this order, and the first true branch is the only classifier
		// run, so any ID extending one of these prefixes is routed to it.
		if (toolchainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrx")) {
			groupName = getCCRXGroupName(name);
		} else if (toolchainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrl")) {
			groupName = getCCRLGroupName(name);
		} else if (toolchainId.startsWith("com.velrator.cdt.managedbuild.velrator.ccrh")) {
			groupName = getCCRHGroupName(name);
		} else if (toolchainId.startsWith("com.velrator.cdt.managedbuild.gcc.rx") && MapFileValidation.isValidKPITGNU()) {
			groupName = getGNURXGroupName(name);
		} else if (toolchainId.startsWith("com.velrator.cdt.managedbuild.gcc.rl78") && MapFileValidation.isValidKPITGNU()) {
			groupName = getGNURL78GroupName(name);
		} else if (toolchainId.startsWith("com.velrator.cdt.managedbuild.llvm.rl78")) {
			groupName = getLLVMRL78GroupName(name);
		} else if (toolchainId.startsWith("com.velrator.cdt.managedbuild.llvm.riscvmcu")) {
			groupName = getLLVMRISCVGroupName(name);
		} else if (toolchainId.startsWith("com.velrator.cdt.managedbuild.llvm.arm")) {
			groupName = getLLVMARMGroupName(name);
		} else if (toolchainId.startsWith("com.velrator.cdt.managedbuild.gcc.rz") && MapFileValidation.isValidKPITGNU()) {
			groupName = getGCCRZSeriesGroupName(toolchainId, name);
		} else if (toolchainId.startsWith("ilg.gnuarmeclipse.managedbuild.cross.toolchain.elf")) {
			groupName = getGCCARMDAGroupName(name);
		} else if (projectUtils.isGnuArmToolchain(toolchainId)) {
			groupName = getGCCARMGroupName(name);
		}

		return groupName;
	}

	/**
	 * Checks the six tables in order and returns on the first whole-token hit; only a name found
	 * in no table reaches the $ADDR_ rule, and anything else is Other.
	 */
	private static String getCCRXGroupName(String name) {

		if (RX_PROGRAM_NODES.contains(name)) {
			return LocalMessages.GroupSize_Program_GroupName;
		} else if (RX_CONSTANT_NODES.contains(name)) {
			return LocalMessages.GroupSize_Constant_GroupName;
		} else if (RX_UNINITIALIZED_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (RX_INITIALIZED_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (RX_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_Data_GroupName;
		} else if (RX_STACK_NODES.contains(name)) {
			return LocalMessages.GroupSize_Stack_GroupName;
		} else if (name.matches(RX_SUB_NODES_REGEX)) {
			return getSubCCRXGroupName(name);
		} else {
			return LocalMessages.GroupSize_Other_GroupName;
		}
	}

	/**
	 * Takes the text between the first two underscores in the wrapped name and classifies it as a
	 * base section. For "|$ADDR_B_1000|" that is "B", giving Uninitialized data. The captured text
	 * never contains an underscore, so it cannot contain "$ADDR_" and the recursion is at most one
	 * level deep.
	 */
	private static String getSubCCRXGroupName(String name) {

		// Compiled on every call; the lazy ".*?" stops at the second underscore, not the last one.
		Pattern pattern = Pattern.compile("_(.*?)_");
		Matcher matcher = pattern.matcher(name);

		if (matcher.find()) {
			// Re-wraps the captured token so getCCRXGroupName can use the same whole-token table
			// lookup.
			return getCCRXGroupName("|" + matcher.group(1) + "|");
		}
		return LocalMessages.GroupSize_Other_GroupName;
	}

	/**
	 * Pure whole-token lookup: ".sbss_bit" gives Uninitialized data, and ".dataR" gives Data
	 * rather than Initialized data because "|.dataR|" is its own entry.
	 */
	private static String getCCRLGroupName(String name) {

		if (RL_PROGRAM_NODES.contains(name)) {
			return LocalMessages.GroupSize_Program_GroupName;
		} else if (RL_CONSTANT_NODES.contains(name)) {
			return LocalMessages.GroupSize_Constant_GroupName;
		} else if (RL_UNINITIALIZED_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (RL_INITIALIZED_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (RL_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_Data_GroupName;
		} else if (RL_STACK_NODES.contains(name)) {
			return LocalMessages.GroupSize_Stack_GroupName;
		} else {
			return LocalMessages.GroupSize_Other_GroupName;
		}
	}

	/**
	 * Exact-token lookup only; for example ".gcc_exc" gives Data and ".ustack" gives Stack, and no
	 * prefix or suffix forms are recognised.
	 */
	private static String getGNURXGroupName(String name) {

		if (GNURX_PROGRAM_NODES.contains(name)) {
			return LocalMessages.GroupSize_Program_GroupName;
		} else if (GNURX_CONSTANT_NODES.contains(name)) {
			return LocalMessages.GroupSize_Constant_GroupName;
		} else if (GNURX_UNINITIALIZED_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (GNURX_INITIALIZED_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (GNURX_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_Data_GroupName;
		} else if (GNURX_STACK_NODES.contains(name)) {
			return LocalMessages.GroupSize_Stack_GroupName;
		} else {
			return LocalMessages.GroupSize_Other_GroupName;
		}
	}

	/**
	 * Tests five tables and has no Data table, so this classifier never returns the Data label.
	 */
	private static String getGNURL78GroupName(String name) {

		if (GNURL78_PROGRAM_NODES.contains(name)) {
			return LocalMessages.GroupSize_Program_GroupName;
		} else if (GNURL78_CONSTANT_NODES.contains(name)) {
			return LocalMessages.GroupSize_Constant_GroupName;
		} else if (GNURL78_UNINITIALIZED_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (GNURL78_INITIALIZED_DATA_NODES.contains(name)) {
			return LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (GNURL78_STACK_NODES.contains(name)) {
			return LocalMessages.GroupSize_Stack_GroupName;
		} else {
			return LocalMessages.GroupSize_Other_GroupName;
		}
	}

	/**
	 * All six results come from exact tokens; ".saddr" is the only name classified as Data.
	 */
	private static String getLLVMRL78GroupName(String name) {
		String groupName = "";

		if (LLVMRL78_PROGRAM_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Program_GroupName;
		} else if (LLVMRL78_CONSTANT_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Constant_GroupName;
		} else if (LLVMRL78_UNINITIALIZED_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (LLVMRL78_INITIALIZED_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (LLVMRL78_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Data_GroupName;
		} else if (LLVMRL78_STACK_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Stack_GroupName;
		} else {
			groupName = LocalMessages.GroupSize_Other_GroupName;
		}

		return groupName;
	}

	/**
	 * Combines exact tokens on the wrapped name with anchored regexes on the bare name. The order
	 * is program, constant, initialized data, uninitialized data, then stack. With "||", a regex
	 * is evaluated only when the token test fails.
	 */
	private static String getGCCRZGroupName(String name) {
		String groupName;

		// Strips every pipe so the anchored Patterns see the bare name, for example ".text.main"
		// rather than "|.text.main|".
		String originName = name.replace("|", "");
		Matcher textNodesMatcher = GCCRZ_PROGRAM_NODES_REGEX.matcher(originName);
		Matcher dataNodesMatcher = GCCRZ_INITIALIZED_DATA_NODES_REGEX.matcher(originName);
		Matcher bssNodesMatcher = GCCRZ_UNINITIALIZED_DATA_NODES_REGEX.matcher(originName);
		Matcher stackNodesMatcher = GCCRZ_STACK_NODES_REGEX.matcher(originName);

		// Match program group
		if (GCCRZ_PROGRAM_NODES.contains(name) || textNodesMatcher.matches()) {
			// Reached for listed names such as ".ARM.exidx" or any name starting with ".text".
			groupName = LocalMessages.GroupSize_Program_GroupName;
		// Match constant group
		} else if (GCCRZ_CONSTANT_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Constant_GroupName;
		// Match initialized data group
		} else if (GCCRZ_INITIALIZED_DATA_NODES.contains(name) || dataNodesMatcher.matches()) {
			// Reached for ".data" and any ".data..." variant, such as ".data.rel".
			groupName = LocalMessages.GroupSize_InitializedData_GroupName;
		// Match uninitialized data group
		} else if (GCCRZ_UNINITIALIZED_DATA_NODES.contains(name) || bssNodesMatcher.matches()) {
			// Reached for ".heap" from the list or any ".bss..." name such as ".bss.buf".
			groupName = LocalMessages.GroupSize_UninitializedData_GroupName;
		// Match stack group
		} else if (stackNodesMatcher.matches()) {
			// Only tested after every data test fails; ".svc_stack" or ".stack.main" end here.
			groupName = LocalMessages.GroupSize_Stack_GroupName;
		// Not match with any group
		} else {
			// For example ".flash_contents" ends here, because GCCRZ_FLASH_NODES is not consulted
			// by this classifier.
			groupName = LocalMessages.GroupSize_Other_GroupName;
		}

		return groupName;
	}

	/**
	 * Starts from the Other label so that a name matching nothing keeps it. Uninitialized data is
	 * tested before initialized data here, which is the reverse of the RZ order.
	 */
	private static String getGCCARMGroupName(String name) {
		String groupName = LocalMessages.GroupSize_Other_GroupName;

		if (name.isEmpty() || !name.contains("|")) {
			return groupName;
		}

		// Regexes need the bare name, because the leading pipe would make every anchored match
		// fail.
		String originName = name.replace("|", "");

		Matcher textNodesMatcher = GCCARM_PROGRAM_TEXT_NODES_REGEX.matcher(originName);
		Matcher rodataNodesMatcher = GCCARM_CONSTANT_RODATA_NODES_REGEX.matcher(originName);
		Matcher dataNodesMatcher = GCCARM_INITIALIZEDDATA_DATA_NODES_REGEX.matcher(originName);
		Matcher bssNodesMatcher = GCCARM_UNINITIALIZEDDATA_BSS_NODES_REGEX.matcher(originName);
		// First hit wins: ".data_flash" also fits the ".data..." pattern but is caught by the
		// constant list first. ".rodata.str1.1" gives Constant, ".bss.x" and ".heap" give
		// Uninitialized data, ".noinit" gives Data and ".stack" gives Stack.
		if (GCCARM_PROGRAM_NODES.contains(name) || textNodesMatcher.matches()) {
			groupName = LocalMessages.GroupSize_Program_GroupName;
		} else if (GCCARM_CONSTANT_NODES.contains(name) || rodataNodesMatcher.matches()) {
			groupName = LocalMessages.GroupSize_Constant_GroupName;
		} else if (GCCARM_UNINITIALIZED_DATA_NODES.contains(name) || bssNodesMatcher.matches()) {
			groupName = LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (GCCARM_INITIALIZED_DATA_NODES.contains(name) || dataNodesMatcher.matches()) {
			groupName = LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (GCCARM_DATA_NOTES.contains(name)) {
			groupName = LocalMessages.GroupSize_Data_GroupName;
		} else if (GCCARM_STACK_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Stack_GroupName;
		}

		// Still Other if no branch matched.
		return groupName;
	}

	/**
	 * Same structure as the RZ classifier, with a Data table added and only exact-token stack
	 * names. ".heap" is Data here, not Uninitialized data, and ".bss2" is caught by both its list
	 * entry and the ".bss..." pattern.
	 */
	private static String getAARCH64GCCGroupName(String name) {
		String groupName;

		String originName = name.replace("|", "");
		Matcher textNodesMatcher = AARCH64GCC_PROGRAM_NODES_REGEX.matcher(originName);
		Matcher dataNodesMatcher = AARCH64GCC_INITIALIZED_DATA_NODES_REGEX.matcher(originName);
		Matcher bssNodesMatcher = AARCH64GCC_UNINITIALIZED_DATA_NODES_REGEX.matcher(originName);

		// Program also covers ".non_secure_program_entry" by token and any ".text..." name by
		// pattern.
		if (AARCH64GCC_PROGRAM_NODES.contains(name) || textNodesMatcher.matches()) {
			groupName = LocalMessages.GroupSize_Program_GroupName;
		} else if (AARCH64GCC_CONSTANT_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Constant_GroupName;
		} else if (AARCH64GCC_INITIALIZED_DATA_NODES.contains(name) || dataNodesMatcher.matches()) {
			groupName = LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (AARCH64GCC_UNINITIALIZED_DATA_NODES.contains(name) || bssNodesMatcher.matches()) {
			groupName = LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (AARCH64GCC_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Data_GroupName;
		} else if (AARCH64GCC_STACK_NODES.contains(name)) {
			// ".stack.blinky_thred" counts only as that exact token; other ".stack.*" names fall
			// to Other.
			groupName = LocalMessages.GroupSize_Stack_GroupName;
		} else {
			groupName = LocalMessages.GroupSize_Other_GroupName;
		}

		return groupName;
	}

	/**
	 * The aarch64 prefix is longer than the generic RZ prefix, so it must be tested first;
	 * otherwise every aarch64 ID would go to getGCCRZGroupName.
	 */
	private static String getGCCRZSeriesGroupName(String toolchainId, String name) {
		if (toolchainId.startsWith("com.velrator.cdt.managedbuild.gcc.rz.aarch64")) {
			return getAARCH64GCCGroupName(name);
		} else {
			return getGCCRZGroupName(name);
		}
	}

	/**
	 * Exact tokens only: ".ARM.exidx.text.__udivmoddi4" is a single entry despite its dots, and
	 * other ".text.*" names give Other.
	 */
	private static String getGCCARMDAGroupName(String name) {
		String groupName = "";

		if (GCCARM_DA_PROGRAM_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Program_GroupName;
		} else if (GCCARM_DA_CONSTANT_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Constant_GroupName;
		} else if (GCCARM_DA_UNINITIALIZED_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (GCCARM_DA_INITIALIZED_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (GCCARM_DA_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Data_GroupName;
		} else if (GCCARM_DA_STACK_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Stack_GroupName;
		} else {
			groupName = LocalMessages.GroupSize_Other_GroupName;
		}
		return groupName;
	}

	// compare input value by matches each pattern from regex list
	private static boolean isInputMatchPattern(final String name, final List<String> regexList) {
		// Compiles each pattern on every call and returns true on the first whole-name match; an
		// empty list yields false.
		for (final String regex : regexList) {
			final Pattern pattern = Pattern.compile(regex);
			final Matcher patternMatcher = pattern.matcher(name);
			// matches() already anchors both ends, so the ^ and $ inside some entries do not
			// change the result.
			if (patternMatcher.matches()) {
				return true;
			}
		}
		return false;
	}

	// get group name for CC-RH input section or data section base on name of sections or data sections
	private static String getCCRHGroupName(String name) {
		String groupName = LocalMessages.GroupSize_Other_GroupName;

		// The bare name feeds the regex lists, while the wrapped name feeds the token tables.
		String originName = name.replace("|", "");
		if (CCRH_PROGRAM_NODES.contains(name) ||
				isInputMatchPattern(originName, CCRH_PROGRAM_NODES_REGEX_LIST)) {
			groupName = LocalMessages.GroupSize_Program_GroupName;
		} else if (CCRH_CONSTANT_NODES.contains(name) ||
				isInputMatchPattern(originName, CCRH_CONSTANT_NODES_REGEX_LIST)) {
			groupName = LocalMessages.GroupSize_Constant_GroupName;
		} else if (CCRH_STACK_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Stack_GroupName;
		} else if (CCRH_INITIALIZED_DATA_NODES.contains(name) ||
				isInputMatchPattern(originName, CCRH_INITIALIZEDDATA_NODES_REGEX_LIST)) {
			groupName = LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (CCRH_UNINITIALIZED_DATA_NODES.contains(name) ||
				isInputMatchPattern(originName, CCRH_UNINITIALIZEDDATA_NODES_REGEX_LIST)) {
			groupName = LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (CCRH_DATA_NODES.contains(name) ||
				isInputMatchPattern(originName, CCRH_DATA_NODES_REGEX_LIST))	{
			// Reached by the ".R"-suffixed forms, for example ".tdata4_1.R".
			groupName = LocalMessages.GroupSize_Data_GroupName;
		}

		// Names that match no table or pattern keep the Other label set at the start.
		return groupName;
	}

	/**
	 * ".eh_frame" is classified as Program in this table, while the GNU RL78 and LLVM RL78 tables
	 * list it as Constant.
	 */
	private static String getLLVMRISCVGroupName(String name) {
		String groupName = "";

		if (LLVM_RISCV_PROGRAM_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Program_GroupName;
		} else if (LLVM_RISCV_CONSTANT_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Constant_GroupName;
		} else if (LLVM_RISCV_UNINITIALIZED_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (LLVM_RISCV_INITIALIZED_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (LLVM_RISCV_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Data_GroupName;
		} else if (LLVM_RISCV_STACK_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Stack_GroupName;
		} else {
			groupName = LocalMessages.GroupSize_Other_GroupName;
		}
		return groupName;
	}

	/**
	 * No constant table is tested, so this classifier never returns the Constant label;
	 * ".itcm_data" gives Program and ".heap" gives Stack.
	 */
	private static String getLLVMARMGroupName(String name) {
		String groupName = "";

		if (LLVM_ARM_PROGRAM_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Program_GroupName;
		} else if (LLVM_ARM_UNINITIALIZED_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_UninitializedData_GroupName;
		} else if (LLVM_ARM_INITIALIZED_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_InitializedData_GroupName;
		} else if (LLVM_ARM_DATA_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Data_GroupName;
		} else if (LLVM_ARM_STACK_NODES.contains(name)) {
			groupName = LocalMessages.GroupSize_Stack_GroupName;
		} else {
			groupName = LocalMessages.GroupSize_Other_GroupName;
		}
		return groupName;
	}	
}
