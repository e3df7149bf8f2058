/*
 * Builds the MI command that writes raw bytes to target memory. The caller's byte array becomes
 * one hex-digit string that follows the address as the second parameter.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * -data-write-memory-bytes ADDRESS CONTENTS: writes the bytes, given as hex digits, from the
 * address on.
 */
public class MIDataWriteMemoryBytes extends MICommand<MIDataWriteMemoryBytesInfo> {

	public MIDataWriteMemoryBytes(IDMContext ctx, String address, byte[] contents) {
		super(ctx, "-data-write-memory-bytes", new String[] { address, toHex(contents) }); //$NON-NLS-1$
	}

	/**
	 * Each byte becomes two lowercase hex digits. The & 0xff step turns a negative byte such as -1
	 * into 255, so it prints as "ff" and not as a sign-extended value. For example, {0x0A, -1}
	 * gives "0aff", and an empty array gives an empty string.
	 */
	private static String toHex(byte[] contents) {
		StringBuilder hex = new StringBuilder(contents.length * 2);
		for (byte b : contents) {
			hex.append(String.format("%02x", b & 0xff)); //$NON-NLS-1$
		}
		return hex.toString();
	}

	@Override
	public MIDataWriteMemoryBytesInfo getResult(MIOutput output) {
		return new MIDataWriteMemoryBytesInfo(output);
	}
}
