package com.velrator.cdt.debug.trace.ui.model;

/**
 * 
 * Interface which represents all nodes in the Trace View tree.
 * 
 */
public interface ITraceNode {

	/**
	 * 
	 * @return the address of the Trace Node
	 */
	String getAddress();

	/**
	 * 
	 * @param address
	 *            Address of the Trace Node
	 */
	void setAddress(String address);

	/**
	 * 
	 * @return the ITraceNode which is the parent of the current Trace Node
	 */
	ITraceNode getParentNode();

	/**
	 * 
	 * @param parentNode
	 *            the ITraceNode which is to be set as the parent of the current
	 *            trace Node
	 */
	void setParentNode(ITraceNode parentNode);

	/**
	 * Sets the index of the Bus Trace Node in the Trace session
	 * 
	 * @param recordIndex
	 *            index of the Bus Trace Node in the Trace session
	 */
	void setRecordIndex(int recordIndex);

	/**
	 * Sets the trace cycle for the current trace node
	 * 
	 * @param cycle
	 *            Trace cycle for the current Trace Node
	 */
	void setCycle(String cycle);

	/**
	 * Gets the cycle associated with the current trace node
	 * 
	 * @return String Trace cycle for the current Trace Node
	 * 
	 */
	String getCycle();

	/**
	 * Gets the index of the current Bus Trace Node in the Trace session
	 * 
	 * @return int value which represents the record Index of the current trace
	 *         node
	 */
	int getRecordIndex();

}
