package com.velrator.cdt.debug.profile.model;

/**
 * Shared contract for the profile data of one function: the name, file details, execution count,
 * total time, average time and index.
 */
public interface IProfileNode {

	/**
	 * Sets the index of the function profile data.
	 */
	public void setIndex(int index);

	/**
	 * Sets the name of the function profile data.
	 * 
	 * @param name
	 *            the name of the function.
	 */
	public void setName(String name);

	/**
	 * Sets the file name of the function profile data.
	 * 
	 * @param fileName
	 *            the file name of the function.
	 */
	public void setFileName(String fileName);

	/**
	 * Sets the file display name of the function profile data.
	 * 
	 * @param fileDisplayName
	 *            the file display name of the function.
	 */
	public void setFileDisplayName(String fileDisplayName);

	/**
	 * Sets the file path of the function profile data.
	 * 
	 * @param filePath
	 *            the file path of the function.
	 */
	public void setFilePath(String filePath);

	/**
	 * Sets the execution count of the function profile data.
	 * 
	 * @param executionCount
	 *            the execution count of the function.
	 */
	public void setExecutionCount(int executionCount);

	/**
	 * Sets the total execution time of the function profile data.
	 * 
	 * @param executionTime
	 *            the execution time of the function.
	 */
	public void setExecutionTime(long executionTime);

	/**
	 * Sets the average execution time of the function profile data.
	 * 
	 * @param averageExecutionTime
	 *            the average execution time of the function.
	 */
	public void setAverageExecutionTime(long averageExecutionTime);

	/**
	 * Returns the name of the function profile data.
	 * 
	 * @return the name of the function.
	 */
	public String getName();

	/**
	 * Returns the file name of the function profile data.
	 * 
	 * @return the file name of the function.
	 */
	public String getFileName();

	/**
	 * Returns the file display name of the function profile data.
	 * 
	 * @return the file display name of the function.
	 */
	public String getFileDisplayName();

	/**
	 * Returns the file path of the function profile data.
	 * 
	 * @return the file path of the function.
	 */
	public String getFilePath();

	/**
	 * Returns the execution count of the function profile data.
	 * 
	 * @return the execution count of the function.
	 */
	public int getExecutionCount();

	/**
	 * Returns the execution time of the function profile data.
	 * 
	 * @return the execution time of the function.
	 */
	public long getExecutionTime();

	/**
	 * Returns the average execution time of the function profile data.
	 * 
	 * @return the average execution time of the function.
	 */
	public long getAverageExecutionTime();

	/**
	 * Returns the index of the function profile data.
	 * 
	 * @return the index of the function.
	 */
	public int getIndex();
}
