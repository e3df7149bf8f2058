/*
 * Mutable result of a search: whether a match was found and on which line, exposed through
 * ITraceData.IFindResult.
 */
package com.velrator.cdt.debug.adm;

public class FindResult implements ITraceData.IFindResult {

	/**
	 * Constructor.
	 */
	public FindResult( boolean found, int lineNumber )
	{
		this.found = found;
		this.lineNumber = lineNumber;
	}

	@Override
	public boolean getFound() { return found; }

	@Override
	public int getLine() { return lineNumber; }

	public void setFound( boolean found)
	{
		this.found = found;
	}

	public void setLineNumber( int lineNumber )
	{
		this.lineNumber = lineNumber;
	}

	/**
	 * The sole constructor always overwrites these initial values.
	 */
	private boolean found = false;
	private int lineNumber = -1;
}
