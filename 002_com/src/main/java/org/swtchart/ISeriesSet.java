package org.swtchart;

/**
 * Interface for set of plottable series.
 */
public interface ISeriesSet {

	/**
	 * Create an instance type of series with the specified series id.
	 * 
	 * @param type
	 *            series type
	 * @param id
	 *            series id
	 * @return series
	 */
	public ISeries createSeries(ISeries.SeriesType type, String id);

	/**
	 * Get series by series id.
	 * 
	 * @param id
	 *            series id
	 * @return series
	 */
	public ISeries getSeries(String id);

	/**
	 * Get all the series.
	 * 
	 * @return series
	 */
	public ISeries[] getSeries();

	/**
	 * Delete a series by the series id.
	 * 
	 * @param id
	 *            series id
	 */
	public void deleteSeries(String id);

	/**
	 * Move forward of a series by the series id.
	 * 
	 * @param id
	 *            series id
	 */
	public void bringForward(String id);

	/**
	 * Move to front of a series by the series id.
	 * 
	 * @param id
	 *            series id
	 */
	public void bringToFront(String id);

	/**
	 * Move backward of a series by the series id.
	 * 
	 * @param id
	 *            series id
	 */
	public void sendBackward(String id);

	/**
	 * Move to back of a series by the series id.
	 * 
	 * @param id
	 *            series id
	 */
	public void sendToBack(String id);

	/**
	 * Change the id of a series.
	 * 
	 * @param id
	 *            current series id
	 * @param newId
	 *            new series id
	 */
	public void updateNewSeriesId(String id, String newId);
	
}
