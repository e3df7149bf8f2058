package org.swtchart;

/**
 * Manage all axes.
 */
public interface IAxisSet {

	/**
	 * Creates a new x axis.
	 * 
	 * @return axis id
	 */
	public int createXAxis();

	/**
	 * Creates a new y axis.
	 * 
	 * @return axis id
	 */
	public int createYAxis();

	/**
	 * Gets the x axis.
	 * 
	 * @param id
	 *            axis id
	 * @return x axis
	 */
	public IAxis getXAxis(int id);

	/**
	 * Gets the y axis.
	 * 
	 * @param id
	 *            axis id
	 * @return y axis
	 */
	public IAxis getYAxis(int id);

	/**
	 * Gets x axes.
	 * 
	 * @return x axis array
	 */
	public IAxis[] getXAxes();

	/**
	 * Gets y axes.
	 * 
	 * @return y axis array
	 */
	public IAxis[] getYAxes();

	/**
	 * Gets all the axes.
	 * 
	 * @return axis array
	 */
	public IAxis[] getAxes();

	/**
	 * Gets all the IDs of the x axes.
	 * 
	 * @return id array
	 */
	public int[] getXAxisIds();

	/**
	 * Gets all the IDs of the y axes.
	 * 
	 * @return id array
	 */
	public int[] getYAxisIds();

	/**
	 * Deletes x axis.
	 * 
	 * @param id
	 *            axis id
	 */
	public void deleteXAxis(int id);

	/**
	 * Deletes y axis.
	 * 
	 * @param id
	 *            axis id
	 */
	public void deleteYAxis(int id);

	/**
	 * Auto adjusts the axis range.
	 */
	public void adjustRange();
}
