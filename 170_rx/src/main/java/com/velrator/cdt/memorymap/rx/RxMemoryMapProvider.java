package com.velrator.cdt.memorymap.rx;

import com.velrator.cdt.memorymap.providers.AbstractMemoryMapProvider;

/**
 * Memory Map provider for RX device families
 * 
 */
public class RxMemoryMapProvider extends AbstractMemoryMapProvider
{

	/**
	 * Default constructor.
	 */
	public RxMemoryMapProvider()
	{
		super( "com.velrator.cdt.memorymap.rx" );
	}

	protected String getWsDirectoryName()
	{
		return "RX";
	}

	protected String getBundleMapDirectoryPath()
	{
		return"/MapFiles/";
	}

	@Override
	protected String correctName( String devName)
	{
		// The base correction runs first, so truncation applies to its result.
		devName = super.correctName( devName );

		// RX device names are limited to their first 8 characters
		if ( devName != null && devName.length() > 8 )
		{
			// Names longer than 8 characters are cut to their first 8, e.g. a 12-character name
			// becomes 8; shorter names and null pass through unchanged.
			return devName.substring(0, 8);
		}
		else
		{
			return devName;
		}
		
	}
	
	
	
	
	
}
