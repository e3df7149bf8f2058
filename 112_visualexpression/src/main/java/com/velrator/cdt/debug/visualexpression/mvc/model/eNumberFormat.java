/*
 * Number display formats, with a name lookup that falls back to Natural for any unmatched name.
 */
package com.velrator.cdt.debug.visualexpression.mvc.model;

public enum eNumberFormat
{
	Natural,
	Decimal,
	Hex,
	Octal,
	Binary,
	String,
	Float;

	public static eNumberFormat FromStringValue(String numberFormatName)
	{
		for (eNumberFormat enumValue : eNumberFormat.values())
		{
			// The match is exact and case-sensitive, so "hex" gives Natural, and a null argument
			// throws NullPointerException.
			if(numberFormatName.equals(enumValue.name()))
				return enumValue;
		}
		
		return eNumberFormat.Natural;
	}
}
