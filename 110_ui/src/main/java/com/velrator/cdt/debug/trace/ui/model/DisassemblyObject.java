package com.velrator.cdt.debug.trace.ui.model;

import org.eclipse.cdt.dsf.debug.service.IInstruction;

/**
 * 
 * Holds a disassembly as an array of IInstruction
 * 
 */
public class DisassemblyObject {

	/**
	 * The array is stored and returned as given, with no copy.
	 */
	IInstruction[] instructions;

	/**
	 * Constructor
	 * 
	 * @param instructions
	 *            Disassembly instructions stored as an array
	 */
	public DisassemblyObject(final IInstruction[] instructions) {
		// The caller's array is shared, not copied.
		this.instructions = instructions;
	}

	/**
	 * Gets the array of Disassembly instructions {@link IInstruction}
	 * 
	 * @return {@link IInstruction} array
	 */
	public IInstruction[] getInstructions() {
		return instructions;
	}

	/**
	 * Sets the Disassembly instructions array {@link IInstruction} array
	 * 
	 * @param instructions
	 *            Sets the Disassembly instruction
	 */
	public void setInstructions(final IInstruction[] instructions) {
		this.instructions = instructions;
	}

}
