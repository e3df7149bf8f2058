package com.velrator.cdt.stackanalysis.model.common;

import java.util.regex.Pattern;

/**
 * This class is used to build the RISC-V graph include all process functions
 * from disassemble file
 */
public class LLVMRISCVGraph extends AbstractGraph {

	/**
	 * This function is used to get the regex of calling functions. 
	 * Format string to be converted: 00010190 <foo_1>:
	 * 
	 * @param none
	 * @retval the regex of function group address and group name
	 */
	@Override
	protected Pattern getCallerRegex() {
		// Header like "00010190 <foo_1>:", giving Address 00010190 and Name foo_1.
		return Pattern.compile("(?<Address>\\w{8})\\s<(?<Name>\\S+)>:"); //$NON-NLS-1$
	}

	/**
	 * 
	 * This function is used to get the regex of Called functions.
	 * 
	 * @param none
	 * @retval the regex of group address and group name
	 */
	@Override
	protected Pattern getCalleeRegex() {
		// void foo_1(void)
		//   2013e: 00000097           auipc      ra, 0 <foo_1+0x4>
		//   201d6: 00000097           auipc      ra, 0 <foo_2>
		//   10192: ebfff0ef           jal        0x10050 <HAL_RCC_EnableModuleClock>
		//   10196: e1dff0ef           jal        ra, 0xAFB4 <.text+0xAFB4>
		return Pattern.compile(".*\\s+jal\\s+(0x(?<Address>\\w+)|<(?<Name>\\S+)>)"); //$NON-NLS-1$
	}

	/**
	 * This function is used to get the regex of function pointer.
	 * 
	 * @param none
	 * @retval the regex of function pointer
	 */
	@Override
	protected Pattern getFuncPointerRegex() {
		// Indirect jump and link through a register counts as a function pointer call.
		return Pattern.compile(".*\\s+jalr\\s+(?<Address>\\S+)"); //$NON-NLS-1$
	}

	/**
	 * This function is used to get the name of disassemble tool
	 * 
	 * @param none
	 * @retval the name of disassemble tool
	 */
	@Override
	protected String getDumpApplication() {
		return "llvm-objdump"; //$NON-NLS-1$
	}
}
