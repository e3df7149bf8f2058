/*
 * Holds profiling results for one function: name, file, path, start and end addresses as strings,
 * execution count, total and average time, and the workspace IFile. It can be packed as a message
 * string.
 */
package com.velrator.cdt.debug.adm;

import org.eclipse.core.resources.IFile;

public interface IFunctionProfileData extends IMessageData {
	
	void setName(String name);
	
	void setFileName(String fileName);
	
	void setStartAddress(String addr);
	
	void setEndAddress(String addr);
	
	void setPath(String path);
	
	String getName();
	
	String getFileName();
	
	String getStartAddress();
	
	String getEndAddress();
	
	String getPath();

	/**
	 * Overrides the IMessageData method without changing its signature.
	 */
	@Override
	String getPackedString();
	
	long getExecutionCount();
	
	long getExecutionTime();
	
	void setAverageExecutionTime(long average);
	
	long getAverageExecutionTime();
	
	void setExecutionCount(long executionCount);

	void setExecutionTime(long executionTime);
	
	void setFilePath(String pathFile);
	
	String getFilePath();
	
	void setFile(IFile iFile);
	
	IFile getFile();
	
}
