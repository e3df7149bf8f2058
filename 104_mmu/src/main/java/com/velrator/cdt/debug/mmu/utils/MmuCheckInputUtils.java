package com.velrator.cdt.debug.mmu.utils;

import com.velrator.cdt.debug.mmu.model.RZARegisters;

public class MmuCheckInputUtils {
	
	/* Possible type of input */
	public static final int REGISTER = 0;
	public static final int ADDRESS = 1;
	public static final int SYMBOL = 2;
	public static final int INVALID = 3;

	/** 
	 * Utility class should have a private constructor
	 */
	private MmuCheckInputUtils() {
	}
	
	/**
	 * Check input type
	 * 
	 * @param userInput A line entered by the user
	 * @return type of input
	 */
	public static int checkTypeOfInput(String userInput) {
		
		// Check if input is a register
		for (  String s : RZARegisters.getRZAGeneralRegisterList() ) {
			// Register names are matched exactly and case-sensitively, and tested first, so a
			// register name never falls through to the symbol check.
			if (s.compareTo(userInput) == 0) {
				return REGISTER;
			}
		}
		
		// Check if input is a hexadecimal address
		if (isHexaDecimal(userInput)) {
			return ADDRESS;
		}

		// Check if input is a symbol
		if (isSymbol(userInput)) {
			return SYMBOL;
		}
		
		return INVALID;
	}
	
	/**
	 * Check if expression is a hexadecimal number
	 *
	 * @param input: the user input
	 * @return if input is a hexadecimal number
	 */
	public static boolean isHexaDecimal(String input) {
		// Accepts "0x" plus one to eight hex digits, e.g. "0x1F" or "0xFFFFFFFF"; a nine-digit
		// value or a bare "1F" is not an address.
		return input.matches("^0[xX][0-9a-fA-F]{1,8}");	// Only 32 bit addresses are accepted
	}

	/**
	 * Check if expression is a symbol
	 *
	 * @param input: the user input
	 * @return if input is a symbol
	 */

	public static boolean isSymbol(String input) {

		// Checked after the address test, so identifiers such as "abc" pass here while "0x10" has
		// already returned ADDRESS.
		return input.matches("^[_a-zA-Z][_0-9a-zA-Z]*$");
	}
}
