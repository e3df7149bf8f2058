package com.velrator.cdt.debug.adm;

/**
 * A DataRange is a range of values.
 */
public interface IDataRange extends IRange
{
	/**
	 * The start and finish values bound the range of data values.
	 */
	public IData getDataStart();
	public IData getDataFinish();
}
