package com.velrator.cdt.debug.profile.model;

/**
 * Abstract class of profile node
 */
public abstract class AbstractProfileNode implements IProfileNode {
	/**
	 * Represents the index of the function profile data
	 */
	protected int index;
	/**
	 * Represents the name of the function profile data
	 */
	protected String name;
	/**
	 * Represents the file name of the function profile data
	 */
	protected String fileName;
	/**
	 * Represents the file display name of the function profile data
	 */
	protected String fileDisplayName;
	/**
	 * Represents the file path of the function profile data
	 */
	private String filePath;
	/**
	 * Represents the execution count of the function profile data
	 */
	private int executionCount;
	/**
	 * Represents the execution time of the function profile data
	 */
	private long executionTime;
	/**
	 * Represents the average executed time of the function profile data
	 */
	private long averageExecutionTime;
	/**
	 * Represents the start address of the function profile data
	 */
	private long startAddress;
	/**
	 * Represents the end execution time of the function profile data
	 */
	private long endExecutionTime;
	/**
	 * Represents the start execution time of the function profile data
	 */
	private long startExecutionTime;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFileDisplayName(String fileDisplayName) {
		this.fileDisplayName = fileDisplayName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setExecutionCount(int executionCount) {
		this.executionCount = executionCount;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setAverageExecutionTime(long averageExecutionTime) {
		this.averageExecutionTime = averageExecutionTime;
	}

	/**
	 * Unlike the other getters, this one carries no inherited doc comment, although the interface
	 * declares getIndex.
	 */
	@Override
	public int getIndex() {
		return this.index;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFileName() {
		// A null file name comes back as an empty string, so callers never need a null check; the
		// same holds for the display name and the file path.
		if (this.fileName != null) {
			return this.fileName;
		}
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFileDisplayName() {
		if (this.fileDisplayName != null) {
			return this.fileDisplayName;
		}
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFilePath() {
		if (this.filePath != null) {
			return this.filePath;
		}
		return "";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getExecutionCount() {
		return this.executionCount;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getExecutionTime() {
		return this.executionTime;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getAverageExecutionTime() {
		return this.averageExecutionTime;
	}

	/**
	 * The start address, end time and start time are not part of IProfileNode, so they can only be
	 * reached through this class's type.
	 */
	public void setStartAddress(long startAddress) {
		this.startAddress = startAddress;
	}

	public long getStartAddress() {
		return this.startAddress;
	}

	public void setEndExecutionTime(long endExecutionTime) {
		this.endExecutionTime = endExecutionTime;
	}

	public long getEndExecutionTime() {
		return this.endExecutionTime;
	}

	public long getStartExecutionTime() {
		return this.startExecutionTime;
	}

	/**
	 * This takes a boxed Long and unboxes it into a primitive field, so passing null throws a
	 * NullPointerException.
	 */
	public void setStartExecutionTime(Long startExecutionTime) {
		this.startExecutionTime = startExecutionTime;
	}
}
