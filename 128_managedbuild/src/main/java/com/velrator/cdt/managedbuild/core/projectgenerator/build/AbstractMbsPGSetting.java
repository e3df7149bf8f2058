/*
 * Generic holder for the build setting interface: stores the base id, integer type and value given
 * at construction and returns them unchanged.
 */
package com.velrator.cdt.managedbuild.core.projectgenerator.build;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;

public class AbstractMbsPGSetting<T> implements IPGBuildSetting<T>
{
	private final String fBaseId;
	/**
	 * Every subclass shown passes 0 here.
	 */
	private final int fType;
	private final T fValue;
	
	public AbstractMbsPGSetting(String baseId, int type, T value)
	{
		fBaseId = baseId;
		fType = type;
		fValue = value;
	}
	
	@Override
	public String getBaseId()
	{
		return fBaseId;
	}

	@Override
	public int getType()
	{
		return fType;
	}

	@Override
	public T getValue()
	{
		return fValue;
	}
}
