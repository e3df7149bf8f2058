package com.velrator.cdt.stackanalysis.model.common;

import java.util.regex.Pattern;

/**
 * This class is used to build the ARM graph include all process functions from
 * disassemble file
 */
public class LLVMARMGraph extends AbstractGraph {

	/**
	 * This function is used to get the regex of calling functions. 
	 * Format string to be converted: ??000000 <func1>:
	 *                                00000200 <func2>:
	 * @param none
	 * @retval the regex of function group address and group name
	 */
	@Override
	protected Pattern getCallerRegex() {
		// Expects an 8 character address before "<name>:", e.g. "00000200 <func2>:" gives Address
		// 00000200 and Name func2.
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
		// 00000010 <func1>:
		//      0000 f000 f805  <unknown>
		// void func1(void)
		//      000a bc00          nop
		//      000c bd08          pop {r3, pc}
		// void func2(void)
		//      0012 f000 f803  <unknown> -> bl RL78M34W_Init
		return Pattern.compile(".*\\s+bl\\s+(0x(?<Address>\\w+)|<(?<Name>\\S+)>)"); //$NON-NLS-1$
	}

	/**
	 * This function is used to get the regex of function pointer.
	 * 
	 * @param none
	 * @retval the regex of function pointer
	 */
	@Override
	protected Pattern getFuncPointerRegex() {
		// Matches any bl operand, so it only counts as a function pointer when the callee pattern
		// above has failed.
		return Pattern.compile(".*\\s+bl\\s+(?<Address>\\S+)"); //$NON-NLS-1$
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
