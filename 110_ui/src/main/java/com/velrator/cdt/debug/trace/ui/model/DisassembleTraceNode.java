package com.velrator.cdt.debug.trace.ui.model;

import org.eclipse.cdt.dsf.debug.service.IInstruction;

/**
 * Class for holding disassembly nodes in Trace View table
 * 
 */
public class DisassembleTraceNode extends AbstractTraceNode {

	/**
	 * Fields are package-private and set directly by code in this package.
	 */
	String label;
	String objectCode;
	String instruction;

	ITraceNode sourceTraceNode;

	IInstruction iInstruction;

	public DisassembleTraceNode() {

	}

	/**
	 * @param parent
	 *            Parent trace node of the disassembly trace node
	 */
	public DisassembleTraceNode(final ITraceNode parent) {
		// The parent is normally the source node, whose parent is the bus node.
		this.parentNode = parent;
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            Parent trace node of the disassembly trace node
	 * @param instruction
	 *            Disassembly instruction
	 */
	public DisassembleTraceNode(final ITraceNode parent,
			final IInstruction instruction) {
		this.parentNode = parent;
		// The instruction object is kept separately from the instruction text, which is set
		// through setInstruction.
		this.iInstruction = instruction;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.debug.trace.ui.model.AbstractTraceNode#getCycle()
	 */
	@Override
	public String getCycle() {
		return cycle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.cdt.debug.trace.ui.model.AbstractTraceNode#setCycle(java
	 * .lang.String)
	 */
	@Override
	public void setCycle(final String cycle) {
		this.cycle = cycle;
	}

	/**
	 * Gets the label for the disassembly line
	 * 
	 * @return {@link String} Label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label for the disassembly line
	 * 
	 * @param label
	 *            Label
	 */
	public void setLabel(final String label) {
		this.label = label;
	}

	/**
	 * Gets the object code for the disassembly instruction
	 * 
	 * @return {@link String} object code
	 */
	public String getObjectCode() {
		return objectCode;
	}

	/**
	 * Sets the object code for the disassembly instruction
	 * 
	 * @param objectCode
	 *            Object code
	 */
	public void setObjectCode(final String objectCode) {
		this.objectCode = objectCode;

	}

	/**
	 * Gets the instruction for the disassembly instruction
	 * 
	 * @return {@link String} String
	 */
	public String getInstruction() {
		return instruction;
	}

	/**
	 * Sets the instruction for the disassembly code
	 * 
	 * @param instruction
	 *            Disassembly instruction
	 */
	public void setInstruction(final String instruction) {
		this.instruction = instruction;
	}

}
