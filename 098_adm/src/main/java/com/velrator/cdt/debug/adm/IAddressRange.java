package com.velrator.cdt.debug.adm;

/**
 * An AddressRange is a range of addresses within a single program.
 */
public interface IAddressRange extends IRange
{
	/**
	 * The start and finish addresses bound a range inside a single program.
	 */
	public IAddress getAddressStart();
	public IAddress getAddressFinish();
}
