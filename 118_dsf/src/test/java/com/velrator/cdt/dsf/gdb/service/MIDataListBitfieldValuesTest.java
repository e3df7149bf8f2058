/*
 * Checks how MIDataListBitfieldValues turns a format code and register numbers into MI options and
 * parameters.
 */
package com.velrator.cdt.dsf.gdb.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class MIDataListBitfieldValuesTest {

	@Test
	void formatCodeChoosesTheLetterAndRegistersBecomeParameters() {
		// Format code 2 selects the letter "t", and registers 3 and 14 become the string
		// parameters "3" and "14".
		MIDataListBitfieldValues cmd = new MIDataListBitfieldValues(null, 2, new int[] { 3, 14 });
		assertArrayEquals(new String[] { "--with-bitfields", "t" }, cmd.getOptions());
		assertArrayEquals(new String[] { "3", "14" }, cmd.getParameters());
	}

	@Test
	void unknownFormatFallsBackToHexAndNoRegistersMeansAll() {
		// An unknown code such as 99 falls back to "x". Leaving out the register array gives no
		// parameters, so GDB lists all registers.
		MIDataListBitfieldValues cmd = new MIDataListBitfieldValues(null, 99);
		assertArrayEquals(new String[] { "--with-bitfields", "x" }, cmd.getOptions());
		assertArrayEquals(new String[0], cmd.getParameters());
	}
}
