/*
 * Carries only an address and instruction text as an IInstruction. The arguments, function name
 * and opcode are always empty strings, and the offset is always zero.
 */
package com.velrator.cdt.debug.trace.ui.model;

import java.math.BigInteger;

import org.eclipse.cdt.dsf.debug.service.IInstruction;

/**
 * Custom instruction that implements {@link IInstruction}
 */
public class TraceCustomInstruction implements IInstruction {

	/** instruction. */
	private String instruction;

	/** address. */
	private BigInteger address;

	/**
	 * Constructor
	 * 
	 * @param address
	 *            start address
	 * @param instruction
	 */
	public TraceCustomInstruction(BigInteger address, String instruction) {
		// Both values are stored as given; a null address or instruction is not rejected and is
		// returned unchanged by the getters.
		this.address = address;
		this.instruction = instruction;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.cdt.dsf.debug.service.IInstruction#getAdress()
	 */
	@Override
	public BigInteger getAdress() {
		return address;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.cdt.dsf.debug.service.IInstruction#getInstruction()
	 */
	@Override
	public String getInstruction() {
		return instruction;
	}

	/**
	 * Callers cannot tell these fixed empty values from real empty ones.
	 */
	@Override
	public String getArgs() {
		return "";
	}

	@Override
	public String getFuntionName() {
		return "";
	}

	@Override
	public long getOffset() {
		return 0;
	}

	@Override
	public String getOpcode() {
		return "";
	}

}
