/*
 * Range kinds for image elements, with a lookup that falls back to To when no constant name
 * matches.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

public enum eImageRangeType
{
	To,
	LessThan,
	MoreThan;
	
	public static eImageRangeType FromStringValue(String imageRangeType)
	{	
		for (eImageRangeType enumValue : eImageRangeType.values())
		{
			// The match is exact and case-sensitive, and a null argument throws
			// NullPointerException.
			if(imageRangeType.equals(enumValue.name()))
				return enumValue;
		}
		
		return eImageRangeType.To;
	}
}
