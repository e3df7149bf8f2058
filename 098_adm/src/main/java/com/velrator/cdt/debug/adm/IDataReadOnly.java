package com.velrator.cdt.debug.adm;

/**
 * A read only container for shared data, such as breakpoints and tracepoints.
 */
public interface IDataReadOnly
{	
	/**
     * Returns a reference to the element at the given index.
     * 
     * @param idx - the position index.
     * @return an object
     */
	public Object get( int idx );	

	/**
     * Returns true if this array contains no elements.
     * 
     * @return true if this array contains no elements, otherwise false.
     * 
     * @see ArrayData#size()
     */
	public boolean isEmpty();
	
	/**
     * Returns the number of elements in this array.
     * 
     * @return the number of elements in this array.
     * 
     * @see ArrayData#isEmpty()
     */
	public int size();
}
