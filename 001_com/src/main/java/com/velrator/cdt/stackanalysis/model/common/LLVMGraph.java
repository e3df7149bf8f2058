package com.velrator.cdt.stackanalysis.model.common;

import java.util.regex.Pattern;

/**
 * This class is used to build a graph include all process functions from
 * disassemble file
 */
public class LLVMGraph extends AbstractGraph {

	/**
	 * This function is used to get the regex of calling functions. 
	 * Format string to be converted: 000000a <myfunc>:
	 * 
	 * @param none
	 * @retval the regex of function group address and group name
	 */
	@Override
	protected Pattern getCallerRegex() {
		// Takes either "<name>:" or "name:", e.g. "00000000 myfunc_subfunc_leaf():"; the match
		// fills Name or Name1.
		return Pattern.compile("(?<Address>\\w{8})\\s(?:<(?<Name>\\S+)>|(?<Name1>\\S+)):"); //$NON-NLS-1$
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
		// 00000000 <myfunc_subfunc_leaf>:
		// 00000000 myfunc_subfunc_leaf():
		//
		// void myfunc_subfunc_leaf(void)
		// 0: call __callt_save_registers_useES_DE
		// 4: call 0x0
		// Function pointer
		// 4: call 0x0
		// 8: call !!0x0
		// 4: call ax
		return Pattern.compile(".*\\s+call\\s(!{1,2})(0x(?<Address>\\w+)|(?<Name>\\w+))"); //$NON-NLS-1$
	}

	/**
	 * This function is used to get the regex of function pointer.
	 * 
	 * @param none
	 * @retval the regex of function pointer
	 */
	@Override
	protected Pattern getFuncPointerRegex() {
		// Needs a character other than "!" after "call ", which matches register calls such as
		// "call ax".
		return Pattern.compile(".*\\s+call ([^!])(?<Address>\\w+)"); //$NON-NLS-1$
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
