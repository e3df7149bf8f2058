/*
 * Holds one function's profiling record: its identity (name, path, file name, file path, workspace
 * file), its address range and execution statistics. All of these are set from outside, either
 * through the five-argument constructor or through setters. getPackedString serializes only the
 * start and end addresses, joined by the message parameter separator.
 */
package com.velrator.cdt.debug.adm;

import com.velrator.cdt.debug.adm.messages.Message;

import org.eclipse.core.resources.IFile;

public class FunctionProfileData implements IFunctionProfileData, Comparable<FunctionProfileData>
{
	private String  name;
	private String  path;
	/**
	 * Addresses are kept as the strings given and copied verbatim into getPackedString.
	 */
	private String  startAddress;
	private String  endAddress;
	/**
	 * Statistics stay 0 until their setters run; nothing here derives averageExecutionTime from
	 * count and time.
	 */
	private long    executionCount;
	private long    executionTime;
	private long    averageExecutionTime;
	private String  fileName;
	private String  filePath;
	/**
	 * The Eclipse workspace file is stored separately; fileName and filePath are not derived from
	 * it.
	 */
	private IFile   file;


    /**
     * Note that fileName comes third, after path; statistics stay 0 and filePath and file stay
     * null.
     */
    public FunctionProfileData( String name, String path,  String fileName, String startAddress, String endAddress ) 
	{
    	this.name		  = name;
    	this.path		  = path;
    	this.fileName	  = fileName;
		this.startAddress = startAddress;
		this.endAddress   = endAddress;
	}

	/**
	 * Creates an empty record with every reference field null, to be filled through setters.
	 */
	public FunctionProfileData( )
	{
	}
	
	@Override
	public void setName( String name )
	{
		this.name = name;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public void setPath( String path )
	{
		this.path = path;
	}
	
	@Override
	public String getPath()
	{
		return path;
	}

	@Override
	public String getStartAddress( )
	{
		return startAddress;
	}

	@Override
	public void setStartAddress(String startAddress)
	{
		this.startAddress = startAddress;
	}

	@Override
	public String getEndAddress( )
	{
		return endAddress;
	}

	@Override
	public void setEndAddress(String endAddress)
	{
		this.endAddress = endAddress;
	}

	@Override
	public String getPackedString( )
	{
        // Example: start "1000" and end "10FF" produce "1000", then the separator, then "10FF"; a
        // null address is appended as the text "null".
        StringBuilder packedString = new StringBuilder(new String());

        packedString.append( this.startAddress );
        packedString.append( Message.getParameterSeparator() );
        packedString.append( this.endAddress );

        return packedString.toString();
	}

	@Override
	public IMessageData Create( String packedString ) throws EventFormatException
	{
		return null;
	}
	
	@Override
	public void setExecutionCount( long executionCount )
	{
		this.executionCount = executionCount;
	}

	@Override
	public void setExecutionTime( long executionTime )
	{
		this.executionTime = executionTime;
	}
	
	@Override
	public long getExecutionCount( )
	{
		return executionCount;
	}

	@Override
	public long getExecutionTime( )
	{
		return executionTime;
	}

	/**
	 * The caller supplies this value; it is not recomputed when count or time change.
	 */
	@Override
	public void setAverageExecutionTime( long avExecutionTime )
	{
		averageExecutionTime = avExecutionTime;
	}
	
	@Override
	public long getAverageExecutionTime( )
	{
		return averageExecutionTime;
	}

	@Override
	public int compareTo( FunctionProfileData other )
	{
		// TODO We should decide compare key.
		return 0;
	}

	@Override
	public String getFileName()
	{
		return fileName;
	}

	@Override
	public void setFileName( String fileName )
	{
		this.fileName = fileName;
	}

	@Override
	public void setFilePath( String filePath )
	{
		this.filePath = filePath;
	}

	@Override
	public String getFilePath()
	{
		return filePath;
	}

	@Override
	public void setFile( IFile file )
	{
		this.file = file;
	}

	@Override
	public IFile getFile()
	{
		return file;
	}

}
