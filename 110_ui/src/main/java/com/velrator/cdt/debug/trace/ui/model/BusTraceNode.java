package com.velrator.cdt.debug.trace.ui.model;

import com.velrator.cdt.debug.adm.ITraceData;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;

/**
 * 
 * Node in the Trace View tree to represent a line in the captured Bus Trace. A
 * bus line may have a source line associated with it. Also it may or may not be
 * labelled
 * 
 */
public class BusTraceNode extends AbstractTraceNode {

	/**
	 * This prefix is removed from addresses and timestamps when they are stored.
	 */
	private static final String HEX_PREFIX = "0x";
	private List<ITraceData.ITraceRecordData> traceRecordData;

	private String label;
	private String timeStamp;
	private List<ITraceNode> sourceTraceNodes;
	private List<ITraceNode> disTraceNodes;
	private List<TraceRecordColumnObject> columnObjects;
	private boolean checkForDisassembly;
	private boolean checkedForLabel;
	private int noOfInstructionsToDisplay;
	private int labelColumnIndex;
	private boolean configured;
	private IPath fileName;
	private int lineNumber;
	private long disassemblyStartAddress, disassemblyEndAddress;
	private List<Long> disasmAddressList;
	private ITraceData.TargetTraceLineType lineType;

	/**
	 * Constructor
	 * 
	 * @param traceRecordData
	 *            Bus trace record line
	 * @param index
	 *            Line number
	 */
	public BusTraceNode(final List<ITraceData.ITraceRecordData> traceRecordData,
			final int index) {
		this.traceRecordData = traceRecordData;
		sourceTraceNodes = new ArrayList<>();
		disTraceNodes = new ArrayList<>();
		columnObjects = new ArrayList<>();
		recordIndex = index;
		lineType = ITraceData.TargetTraceLineType.TLT_NORMAL;
	}

	/**
	 * Constructor
	 * 
	 * @param index
	 *            Line number
	 */
	public BusTraceNode(final int index) {
		sourceTraceNodes = new ArrayList<>();
		recordIndex = index;
		// This constructor leaves disTraceNodes and columnObjects null, so calling
		// addDisassemblyTraceNode or setLabel on such a node throws.
		lineType = ITraceData.TargetTraceLineType.TLT_NORMAL;
	}

	public BusTraceNode() {
		sourceTraceNodes = new ArrayList<>();
		disTraceNodes = new ArrayList<>();
		columnObjects = new ArrayList<>();
		lineType = ITraceData.TargetTraceLineType.TLT_NORMAL;
	}

	/**
	 * 
	 * @return List of bus trace attributes
	 */
	public List<ITraceData.ITraceRecordData> getTraceRecordData() {
		return traceRecordData;
	}

	/**
	 * 
	 * @param traceRecordData
	 *            Bus trace record line
	 */
	public void setTraceRecordData(final List<ITraceData.ITraceRecordData> traceRecordData) {
		this.traceRecordData = traceRecordData;

	}

	/**
	 * 
	 * @return {@link String} Label of the line of trace
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label for the line of trace read and updates the column object
	 * corresponding to the label column
	 * 
	 * @param label
	 *            Label of the line of trace
	 */
	public void setLabel(final String label) {
		this.label = label;
		// Index 0 is never written here, so a label column at index 0 is not updated.
		if (!columnObjects.isEmpty() && labelColumnIndex > 0) {
			columnObjects.get(labelColumnIndex).setData(label);
		}

	}

	@Override
	public String getAddress() {
		return address;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.cdt.debug.trace.ui.model.AbstractTraceNode#setAddress(java
	 * .lang.String)
	 */
	@Override
	public void setAddress(final String address) {
		// The text after the first 'x' is kept, for example "0x1F00" becomes "1F00".
		if (address.startsWith(HEX_PREFIX)) {
			this.address = address.substring(address.indexOf("x") + 1,
					address.length());
		} else {
			this.address = address;
		}

	}

	/**
	 * 
	 * @return {@link String} Timestamp of the line of trace
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Sets the timestamp for the line of trace read; a hexadecimal value is
	 * stored as its decimal representation
	 * 
	 * @param timeStamp
	 *            Timestamp of the line of trace
	 */
	public void setTimeStamp(final String timeStamp) {
		// A hex timestamp is stored as decimal, for example "0x10" becomes "16"; text that is not
		// valid hex throws NumberFormatException.
		if (timeStamp.startsWith(HEX_PREFIX)) {
			this.timeStamp = timeStamp.substring(
					timeStamp.indexOf("x") + 1, timeStamp.length());
			final long timeStampLongValue = Long
					.parseLong(this.timeStamp, 16);
			this.timeStamp = String.valueOf(timeStampLongValue);
		} else {
			this.timeStamp = timeStamp;
		}

	}

	/**
	 * 
	 * @return List of Source nodes as children for the Bus trace node
	 */
	public List<ITraceNode> getSourceTraceNodes() {
		return sourceTraceNodes;
	}

	/**
	 * Adds the passed Source trace node to the list of Source trace node
	 * children
	 * 
	 * @param sourceNode
	 *            Source trace node
	 */
	public void addSourceNode(final SourceTraceNode sourceNode) {
		sourceTraceNodes.add(sourceNode);

	}

	/**
	 * sets the source node
	 * 
	 * @param index
	 * @param sourceNode
	 */
	public void setSourceNode(final int index, final SourceTraceNode sourceNode) {
		// An index outside the list is ignored silently.
		if (index >= 0 && index < sourceTraceNodes.size()) {
			sourceTraceNodes.set(index, sourceNode);
		}
	}

	/**
	 * Adds the passed Disassembly trace node to the list of disassembly traces
	 * 
	 * @param disassembleNode
	 *            Disassembly trace node
	 */
	public void addDisassemblyTraceNode(
			final DisassembleTraceNode disassembleNode) {
		disTraceNodes.add(disassembleNode);
	}

	/**
	 * 
	 * @return List of disassembly nodes of the line of trace on which the
	 *         function is called
	 */
	public List<ITraceNode> getDisassemblyTraceNodes() {
		return disTraceNodes;
	}

	/**
	 * 
	 * @return boolean value to indicate if the disassembly lines for the line
	 *         of trace have been checked already or not
	 */
	public boolean isCheckedForDisassembly() {
		return checkForDisassembly;
	}

	/**
	 * Sets the Checked for disassembly flag to indicate if the disassembly
	 * lines for the line of trace has been checked already or not
	 * 
	 * @param checkForDisassembly
	 *            true/false to indicate check for disassembly state
	 */
	public void setCheckedForDisassembly(final boolean checkForDisassembly) {
		this.checkForDisassembly = checkForDisassembly;
	}

	/**
	 * 
	 * @return List of column objects which include both bus trace values and
	 *         source file values
	 */
	public List<TraceRecordColumnObject> getColumnObjects() {
		return columnObjects;
	}

	/**
	 * Sets the flag to indicate range of traces have been checked for label or
	 * not
	 * 
	 * @param checkedForLabel
	 *            true/false
	 */
	public void setCheckedForLabel(final boolean checkedForLabel) {
		this.checkedForLabel = checkedForLabel;
	}

	/**
	 * Gets the flag to indicate range of traces have been checked for label or
	 * not
	 * 
	 * @return true/false
	 */
	public boolean isCheckedForLabel() {
		return checkedForLabel;
	}

	/**
	 * Sets the number of disassembly instructions corresponding to the parent
	 * line of trace
	 * 
	 * @param noOfInstructionsToDisplay
	 *            int value
	 */
	public void setNoofInstructionsToDisplay(
			final int noOfInstructionsToDisplay) {
		this.noOfInstructionsToDisplay = noOfInstructionsToDisplay;

	}

	/**
	 * Gets number of disassembly instructions corresponding to the parent line
	 * of trace
	 * 
	 * @return int value number of disassembly instructions
	 */
	public int getNoofInstructionsToDisplay() {
		return noOfInstructionsToDisplay;
	}

	/**
	 * Sets the label column index
	 * 
	 * @param labelColumnIndex
	 *            int value to indicate the index of the label column
	 */
	public void setLabelColumnIndex(final int labelColumnIndex) {
		this.labelColumnIndex = labelColumnIndex;

	}

	/**
	 * Gets the flag to indicate if all the column objects corresponding to this
	 * BusTraceNode have been configured
	 * 
	 * @return boolean value to indicate if the column objects have been
	 *         configured
	 */
	public boolean isConfigured() {
		return configured;
	}

	/**
	 * Creates column objects by reading the values from file trace records
	 * 
	 * @param columnHeaders
	 *            {@link List} of Strings to hold column headers
	 * @param traceRecordData
	 *            List of TraceRecordData to hold bus trace values
	 * 
	 */
	public void configureBusNodeDataFromTextFile(
			final List<String> columnHeaders,
			final List<ITraceData.ITraceRecordData> traceRecordData) {
		// Replaces any earlier column objects rather than adding to them; the configured flag is
		// not changed.
		columnObjects = new ArrayList<TraceRecordColumnObject>();

		int viewerColumnIndex = 0;
		for (final ITraceData.ITraceRecordData traceRecordField : traceRecordData) {

			final TraceRecordColumnObject columnObject = new TraceRecordColumnObject();

			// columnHeaders must have at least as many entries as traceRecordData, or get throws
			// IndexOutOfBoundsException.
			columnObject.setColumnName(columnHeaders
					.get(viewerColumnIndex));

			columnObject.setData(traceRecordField.getDataString());

			columnObjects.add(columnObject);

			viewerColumnIndex++;
		}

	}

	/**
	 * Sets the configured value to indicate if all the column objects
	 * corresponding to this BusTraceNode have been configured
	 * 
	 * @param configured
	 *            boolean value to indicate if the column objects are configured
	 * 
	 */
	public void setConfigured(final boolean configured) {
		this.configured = configured;
	}

	/**
	 * Gets the label column index in the View Table in TraceView
	 * 
	 * @return label column index
	 */
	public int getLabelColumnIndex() {
		return labelColumnIndex;

	}

	/**
	 * Initialises the column objects
	 */
	public void initialiseColumnObjects() {
		columnObjects = new ArrayList<TraceRecordColumnObject>();

	}

	/**
	 * Initializes the source trace nodes
	 */
	public void initialiseSourceNodes() {
		sourceTraceNodes = new ArrayList<ITraceNode>();

	}

	/**
	 * Initializes the dis-assembly trace nodes
	 */
	public void initialiseDisassemblyNodes() {
		disTraceNodes = new ArrayList<ITraceNode>();

	}

	public void setFileName(final IPath fileName) {
		this.fileName = fileName;

	}

	public IPath getFileName() {
		return fileName;
	}

	public void setLineNumber(final int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * This method sets the start address for disassembly
	 * 
	 * @param startAddress
	 *            long value for start address
	 */
	public void setStartDisassemblyAddress(final long startAddress) {
		disassemblyStartAddress = startAddress;
	}

	/**
	 * This method returns disassembly start address
	 * 
	 * @return long value for start address
	 */
	public long getDisassemblyStartAddress() {
		return disassemblyStartAddress;
	}

	/**
	 * This method sets the end address for disassembly
	 * 
	 * @param endAddress
	 *            long value for end address
	 */
	public void setEndDisassemblyAddress(final long endAddress) {
		disassemblyEndAddress = endAddress;
	}

	/**
	 * This method returns disassembly end address
	 * 
	 * @return long value for end address
	 */
	public long getDisassemblyEndAddress() {
		return disassemblyEndAddress;
	}

	/**
	 * This method returns List of all addresses between disassembly start and
	 * end address
	 * 
	 * @return List of all addresses between disassembly start and end address
	 */
	public List<Long> getDisasmAddressList() {
		// A missing list is returned as a new empty list each call, so changes made to it are not
		// kept.
		return disasmAddressList != null ? disasmAddressList
				: new ArrayList<Long>();
	}

	/**
	 * This method sets List of all addresses between disassembly start and end
	 * address
	 * 
	 * @param addressList
	 *            List of all addresses between disassembly start and end address
	 */
	public void setDisasmAddressList(final List<Long> addressList) {
		// A copy is stored, so later changes to the caller's list do not affect this node.
		disasmAddressList = new ArrayList<Long>(addressList);

	}

	/**
	 * Identity depends only on recordIndex, which keeps it consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		return prime + recordIndex;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof BusTraceNode)) {
			return false;
		}
		final BusTraceNode node = (BusTraceNode) obj;
		// Two bus nodes are equal when their record indexes match, whatever their contents.
		if (node.recordIndex == recordIndex) {
			return true;
		}
		return false;

	}

	public ITraceData.TargetTraceLineType getLineType() {
		return lineType;
	}

	public void setLineType(final ITraceData.TargetTraceLineType lineType) {
		this.lineType = lineType;
	}

}
