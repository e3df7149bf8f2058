package com.velrator.cdt.debug.trace.ui.model;

/**
 * Base class for trace node classes
 *
 */
public abstract class AbstractTraceNode implements ITraceNode {

	/**
	 * Fields are package-private so that subclasses in this package can set them directly.
	 */
	String address;
	ITraceNode parentNode;
	int recordIndex;
	/**
	 * The cycle is kept as a string, exactly as received.
	 */
	String cycle;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.cdt.debug.trace.ui.model.ITraceNode#setAddress(java.lang.
	 * String)
	 */
	@Override
	public void setAddress(final String address) {
		this.address = address;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.debug.trace.ui.model.ITraceNode#getAddress()
	 */
	@Override
	public String getAddress() {
		return address;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.cdt.debug.trace.ui.model.ITraceNode#setParentNode(com.
	 * velrator.cdt.debug.trace.ui.model.ITraceNode)
	 */
	@Override
	public void setParentNode(final ITraceNode parentNode) {
		this.parentNode = parentNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.debug.trace.ui.model.ITraceNode#getParentNode()
	 */
	@Override
	public ITraceNode getParentNode() {
		return parentNode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.velrator.cdt.debug.trace.ui.model.ITraceNode#setRecordIndex(int)
	 */
	@Override
	public void setRecordIndex(final int recordIndex) {
		this.recordIndex = recordIndex;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.debug.trace.ui.model.ITraceNode#getRecordIndex()
	 */
	@Override
	public int getRecordIndex() {
		return recordIndex;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.debug.trace.ui.model.ITraceNode#setCycle(java.
	 * lang.String)
	 */
	@Override
	public void setCycle(final String cycle) {
		this.cycle = cycle;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.velrator.cdt.debug.trace.ui.model.ITraceNode#getCycle()
	 */
	@Override
	public String getCycle() {
		return cycle;
	}

}
