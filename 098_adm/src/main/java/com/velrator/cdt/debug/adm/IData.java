/*
 * Value paired with a bit mask, both held as long.
 */
package com.velrator.cdt.debug.adm;

public interface IData 
{
	public long getData();

	public long getMask();

}
